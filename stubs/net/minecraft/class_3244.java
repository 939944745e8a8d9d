// Stand-in for Minecraft 1.21.1's ServerPlayNetworkHandler (class_3244): a player's play connection; the stand-in's has no network behind it.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3244 {
    public final MinecraftServer field_14148;
    public class_3222 field_14140;

    public class_3244(MinecraftServer server, class_3222 player) {
        this.field_14148 = server;
        this.field_14140 = player;
    }
}
