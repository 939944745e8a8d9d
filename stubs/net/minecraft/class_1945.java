// Stand-in for Minecraft 1.21.1's ModifiableWorld (intermediary class_1945): setting and breaking blocks, spawning entities.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public interface class_1945 {
    boolean method_8652(class_2338 pos, class_2680 state, int flags);

    boolean method_30093(class_2338 pos, boolean drop, @Nullable class_1297 breakingEntity, int maxUpdateDepth);

    default boolean method_22352(class_2338 pos, boolean drop) { return method_30093(pos, drop, null, 512); }
    default boolean method_8649(class_1297 entity) { return false; }
}
