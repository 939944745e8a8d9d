// Stand-in for Minecraft 1.21.1's CraftingResultSlot (class_1734): the output slot of a crafting grid; taking from it uses up the inputs.
package net.minecraft;

public class class_1734 extends class_1735 {
    private final class_8566 field_7870;
    private final class_1657 field_7868;
    private int field_7869;

    public class_1734(class_1657 player, class_8566 input, class_1263 inventory, int index, int x, int y) {
        super(inventory, index, x, y);
        this.field_7868 = player;
        this.field_7870 = input;
    }

    @Override
    public boolean method_7680(class_1799 stack) {
        return false;
    }

    @Override
    public class_1799 method_7671(int amount) {
        if (method_7681()) field_7869 += Math.min(amount, method_7677().method_7947());
        return super.method_7671(amount);
    }

    @Override
    protected void method_7669(class_1799 stack) {
        if (field_7869 > 0) stack.method_7982(field_7868.method_37908(), field_7868, field_7869);
        field_7869 = 0;
    }

    @Override
    public void method_7667(class_1657 player, class_1799 stack) {
        method_7669(stack);
        // Takes one item from each filled input and puts back no recipe remainders, unlike
        // Minecraft, which returns them to the grid.
        for (int i = 0; i < field_7870.method_5439(); i++) {
            if (!field_7870.method_5438(i).method_7960()) field_7870.method_5434(i, 1);
        }
        super.method_7667(player, stack);
    }
}
