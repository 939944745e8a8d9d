// Stand-in for Minecraft 1.21.1's PlayerScreenHandler (class_1723): the player's own inventory menu (no recipes, so the 2x2 grid crafts nothing).
package net.minecraft;

public class class_1723 extends class_1703 {
    private final class_8566 field_7831 = new Grid();
    private final class_1277 field_7830 = new class_1277(1);

    public class_1723(class_1661 inventory, boolean onServer, class_1657 owner) {
        super(null, 0);
        method_7621(new class_1734(owner, field_7831, field_7830, 0, 154, 28));
        for (int i = 0; i < 4; i++) method_7621(new class_1735(field_7831, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        // These are plain slots, so any item fits, unlike Minecraft's armor slots, which take only
        // matching equipment.
        for (int i = 0; i < 4; i++) method_7621(new class_1735(inventory, 39 - i, 8, 8 + i * 18));
        for (int i = 0; i < 27; i++) method_7621(new class_1735(inventory, 9 + i, 8 + i % 9 * 18, 84 + i / 9 * 18));
        for (int i = 0; i < 9; i++) method_7621(new class_1735(inventory, i, 8 + i * 18, 142));
        method_7621(new class_1735(inventory, class_1661.field_30639, 77, 62));
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1735 slot = field_7761.get(index);
        if (!slot.method_7681()) return class_1799.field_8037;
        class_1799 stack = slot.method_7677();
        class_1799 original = stack.method_7972();
        boolean moved;
        // Shift-clicks never move an item into armor or the offhand, unlike Minecraft.
        if (index >= 9 && index < 36) moved = method_7616(stack, 36, 45, false);
        else if (index >= 36 && index < 45) moved = method_7616(stack, 9, 36, false);
        else moved = method_7616(stack, 9, 45, index == 0);
        if (!moved) return class_1799.field_8037;
        if (stack.method_7960()) slot.method_53512(class_1799.field_8037);
        else slot.method_7668();
        slot.method_7667(player, stack);
        return original;
    }

    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        field_7830.method_5448();
        if (!player.method_37908().method_8608()) method_7607(player, field_7831);
    }

    private static final class Grid extends class_1277 implements class_8566 {
        Grid() {
            super(4);
        }
    }
}
