// Stand-in for Minecraft 1.21.1's WorldAccess (intermediary class_1936): a world seen by blocks and entities.
package net.minecraft;

import net.minecraft.server.MinecraftServer;
import org.jetbrains.annotations.Nullable;

public interface class_1936 extends class_1924, class_4538, class_1945 {
    class_1266 method_8404(class_2338 pos);

    class_5819 method_8409();

    @Nullable MinecraftServer method_8503();
}
