// Stand-in for Minecraft 1.21.1's ItemScatterer (class_1264): drops an inventory's stacks as item entities.
package net.minecraft;

public final class class_1264 {
    private class_1264() {}

    public static void method_5451(class_1937 world, class_2338 pos, class_1263 inventory) {
        method_5450(world, pos.method_10263(), pos.method_10264(), pos.method_10260(), inventory);
    }

    public static void method_5450(class_1937 world, double x, double y, double z, class_1263 inventory) {
        for (int i = 0; i < inventory.method_5439(); i++) {
            method_5449(world, x, y, z, inventory.method_5438(i));
        }
    }

    /**
     * Unlike Minecraft, which breaks the stack into parts of a random size from 10 to 30 and drops
     * them at randomized spots inside the block with a random velocity, this stub drops parts of
     * up to the stack's maximum count, all at the block centre and with no motion.
     */
    public static void method_5449(class_1937 world, double x, double y, double z, class_1799 stack) {
        while (!stack.method_7960()) {
            class_1799 part = stack.method_7971(Math.min(stack.method_7947(), stack.method_7914()));
            world.method_8649(new class_1542(world, x + 0.5, y + 0.5, z + 0.5, part));
        }
    }
}
