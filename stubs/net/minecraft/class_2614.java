// Stand-in for Minecraft 1.21.1's HopperBlockEntity (intermediary class_2614): five slots; every 8 ticks pushes an item toward its facing and pulls one from above, or takes items dropped onto it.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_2614 extends class_2586 implements class_1263 {
    private class_2371<class_1799> field_12024 = class_2371.method_10213(5, class_1799.field_8037);
    private int field_12023 = -1;
    private class_2350 field_49101;

    public class_2614(class_2338 pos, class_2680 state) {
        super(class_2591.field_11888, pos, state);
        this.field_49101 = state.method_11654(class_2377.field_11129);
    }

    @Override
    public void method_31664(class_2680 state) { super.method_31664(state); this.field_49101 = state.method_11654(class_2377.field_11129); }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11014(nbt, registries);
        field_12024 = class_2371.method_10213(method_5439(), class_1799.field_8037);
        class_1262.method_5429(nbt, field_12024, registries);
        field_12023 = nbt.method_10550("TransferCooldown");
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11007(nbt, registries);
        class_1262.method_5426(nbt, field_12024, registries);
        nbt.method_10569("TransferCooldown", field_12023);
    }

    @Override
    public int method_5439() { return field_12024.size(); }

    @Override
    public boolean method_5442() { for (class_1799 s : field_12024) if (!s.method_7960()) return false; return true; }

    @Override
    public class_1799 method_5438(int slot) { return field_12024.get(slot); }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        class_1799 removed = class_1262.method_5430(field_12024, slot, amount);
        if (!removed.method_7960()) method_5431();
        return removed;
    }

    @Override
    public class_1799 method_5441(int slot) { return class_1262.method_5428(field_12024, slot); }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        field_12024.set(slot, stack);
        stack.method_58408(method_58350(stack));
        method_5431();
    }

    @Override
    public boolean method_5443(class_1657 player) { return class_1263.method_49105(this, player); }

    @Override
    public void method_5448() { field_12024.clear(); }

    public static void method_31692(class_1937 world, class_2338 pos, class_2680 state, class_2614 hopper) {
        if (--hopper.field_12023 > 0 || !state.method_11654(class_2377.field_11126)) return;
        hopper.field_12023 = 0;
        class_1263 target = method_11250(world, pos.method_10093(hopper.field_49101));
        class_1263 source = method_11250(world, pos.method_10084());
        // The target gets no cooldown here, while Minecraft's hopper delays a receiving hopper
        // that was empty before the move.
        boolean moved = target != null && move(hopper, null, target, hopper.field_49101.method_10153());
        // Item pickup runs here even under any solid block, while Minecraft skips it when the
        // block above is a full cube that blocks hoppers.
        if (source != null) moved |= move(source, class_2350.field_11033, hopper, null);
        else moved |= pickUp(world, pos, hopper);
        if (moved) {
            hopper.field_12023 = 8;
            method_31663(world, pos, state);
        }
    }

    /** Moves one item out of from (through side fromSide) into to (through side toSide). */
    private static boolean move(class_1263 from, @Nullable class_2350 fromSide, class_1263 to, @Nullable class_2350 toSide) {
        for (int slot : slots(from, fromSide)) {
            class_1799 stack = from.method_5438(slot);
            if (stack.method_7960() || fromSide != null && from instanceof class_1278 sided && !sided.method_5493(slot, stack, fromSide)) continue;
            for (int into : slots(to, toSide)) {
                class_1799 there = to.method_5438(into);
                if (!to.method_5437(into, stack) || to instanceof class_1278 sided && !sided.method_5492(into, stack, toSide)) continue;
                if (there.method_7960()) to.method_5447(into, stack.method_46651(1));
                else if (there.method_7947() < there.method_7914() && class_1799.method_31577(there, stack)) there.method_7933(1);
                else continue;
                from.method_5434(slot, 1);
                from.method_5431();
                to.method_5431();
                return true;
            }
        }
        return false;
    }

    /** Takes what fits of the first item entity lying in the hopper's input area (its top and the block above) that has anything to fit. */
    private static boolean pickUp(class_1937 world, class_2338 pos, class_2614 hopper) {
        int x = pos.method_10263(), y = pos.method_10264(), z = pos.method_10260();
        for (class_1542 item : world.method_8390(class_1542.class, new class_238(x, y + 11 / 16.0, z, x + 1, y + 2, z + 1), e -> true)) {
            class_1799 stack = item.method_6983();
            int count = stack.method_7947();
            for (int slot = 0; slot < hopper.method_5439() && !stack.method_7960(); slot++) {
                class_1799 there = hopper.method_5438(slot);
                if (there.method_7960()) hopper.method_5447(slot, stack.method_7971(count));
                else if (class_1799.method_31577(there, stack)) there.method_7933(stack.method_7971(there.method_7914() - there.method_7947()).method_7947());
            }
            // An emptied item entity is left in the world here, while Minecraft's hopper discards
            // it.
            if (stack.method_7947() < count) return true;
        }
        return false;
    }

    private static int[] slots(class_1263 inv, @Nullable class_2350 side) {
        if (inv instanceof class_1278 sided && side != null) return sided.method_5494(side);
        int[] all = new int[inv.method_5439()];
        for (int i = 0; i < all.length; i++) all[i] = i;
        return all;
    }

    @Nullable
    public static class_1263 method_11250(class_1937 world, class_2338 pos) {
        // Only the block entity at pos is checked here, while Minecraft's hopper also finds
        // inventories provided by blocks, joins double chests and finds inventory entities such as
        // chest minecarts.
        return world.method_8321(pos) instanceof class_1263 inventory ? inventory : null;
    }
}
