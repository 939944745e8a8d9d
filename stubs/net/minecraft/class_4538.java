// Stand-in for Minecraft 1.21.1's WorldView (intermediary class_4538): a block view with chunks, height limits and registries.
package net.minecraft;

public interface class_4538 extends class_1922 {
    boolean method_8608();

    class_5455 method_30349();

    boolean method_8393(int chunkX, int chunkZ);

    class_2791 method_8392(int chunkX, int chunkZ);

    default boolean method_22340(class_2338 pos) { return method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4); }
    default class_2791 method_22350(class_2338 pos) { return method_8392(pos.method_10263() >> 4, pos.method_10260() >> 4); }
    default int method_31607() { return -64; }
    default int method_31600() { return 320; }
    default boolean method_31606(class_2338 pos) { return pos.method_10264() < method_31607() || pos.method_10264() >= method_31600(); }
}
