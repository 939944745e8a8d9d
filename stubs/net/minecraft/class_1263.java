// Stand-in for Minecraft 1.21.1's Inventory (class_1263): a fixed number of item stack slots.
package net.minecraft;

public interface class_1263 extends class_3829 {
    float field_48319 = 4.0F;

    int method_5439();

    boolean method_5442();

    class_1799 method_5438(int slot);

    class_1799 method_5434(int slot, int amount);

    class_1799 method_5441(int slot);

    void method_5447(int slot, class_1799 stack);

    default int method_5444() {
        return 99;
    }

    default int method_58350(class_1799 stack) {
        return Math.min(method_5444(), stack.method_7914());
    }

    void method_5431();

    boolean method_5443(class_1657 player);

    default boolean method_5437(int slot, class_1799 stack) {
        return true;
    }

    default int method_18861(class_1792 item) {
        int count = 0;
        for (int i = 0; i < method_5439(); i++) {
            class_1799 stack = method_5438(i);
            if (stack.method_7909().equals(item)) count += stack.method_7947();
        }
        return count;
    }

    static boolean method_49105(class_2586 blockEntity, class_1657 player) {
        return method_49106(blockEntity, player, field_48319);
    }

    static boolean method_49106(class_2586 blockEntity, class_1657 player, float range) {
        class_1937 world = blockEntity.method_10997();
        class_2338 pos = blockEntity.method_11016();
        return world != null && world.method_8321(pos) == blockEntity && player.method_56093(pos, range);
    }
}
