// Stand-in for Minecraft 1.21.1's ServerWorldAccess (intermediary class_5425): a world access backed by a ServerWorld.
package net.minecraft;

public interface class_5425 extends class_1936 {
    class_3218 method_8410();

    default void method_30771(class_1297 entity) { entity.method_24204().forEach(this::method_8649); }
}
