// Stand-in for Minecraft 1.21.1's PlayerManager (class_3324): the players on the server, and the saved data of each (kept in memory).
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;

/**
 * Players join through connect and leave through method_14611, which stores their NBT before it
 * removes them from the list.
 */
public class class_3324 {
    private final MinecraftServer field_14360;
    private final List<class_3222> field_14351 = new CopyOnWriteArrayList<>();
    private final Map<UUID, class_2487> saved = new HashMap<>();

    public class_3324(MinecraftServer server) {
        this.field_14360 = server;
    }

    public List<class_3222> method_14571() {
        return field_14351;
    }

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 p : field_14351) {
            if (p.method_5667().equals(uuid)) {
                return p;
            }
        }
        return null;
    }

    /** The player joins: in its world, in the list, and Fabric's JOIN fires. */
    public void connect(class_3222 player) {
        player.method_51469().method_18213(player);
        field_14351.add(player);
        if (player.field_13987 == null) player.field_13987 = new class_3244(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987,
                payload -> ServerPlayNetworking.send(player, payload), field_14360);
    }

    public void method_14611(class_3222 player) {
        method_14577(player);
        field_14351.remove(player);
        player.method_31472();
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, field_14360);
    }

    protected void method_14577(class_3222 player) {
        // Minecraft writes this data to the world's playerdata files and reads it back when a
        // player joins; here it only fills the map.
        saved.put(player.method_5667(), player.method_5647(new class_2487()));
    }

    public void method_14617() {
        field_14351.forEach(this::method_14577);
    }
}
