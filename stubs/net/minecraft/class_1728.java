// Stand-in for Minecraft 1.21.1's MerchantScreenHandler (class_1728): the vanilla trading window's slots; no offer is picked here, so its output stays empty.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_1728 extends class_1703 {
    private final class_1915 field_7863;
    private final class_1277 field_7861 = new class_1277(3);

    public class_1728(int syncId, class_1661 playerInventory) {
        this(syncId, playerInventory, new ClientMerchant());
    }

    public class_1728(int syncId, class_1661 playerInventory, class_1915 merchant) {
        super(class_3917.field_17340, syncId);
        this.field_7863 = merchant;
        method_7621(new class_1735(field_7861, 0, 136, 37));
        method_7621(new class_1735(field_7861, 1, 162, 37));
        method_7621(new class_1735(field_7861, 2, 220, 37) {
            @Override
            public boolean method_7680(class_1799 stack) {
                return false;
            }
        });
        for (int i = 0; i < 27; i++) method_7621(new class_1735(playerInventory, 9 + i, 108 + i % 9 * 18, 84 + i / 9 * 18));
        for (int i = 0; i < 9; i++) method_7621(new class_1735(playerInventory, i, 108 + i * 18, 142));
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return field_7863.method_8257() == player;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1735 slot = field_7761.get(index);
        if (!slot.method_7681()) return class_1799.field_8037;
        class_1799 stack = slot.method_7677();
        class_1799 original = stack.method_7972();
        // From the player's inventory a shift-click moves the stack into the two trade inputs,
        // unlike Minecraft, which moves it between main inventory and hotbar; trade inputs here
        // also fill the inventory from the last slot.
        if (!(index < 3 ? method_7616(stack, 3, 39, true) : method_7616(stack, 0, 2, false))) return class_1799.field_8037;
        if (stack.method_7960()) slot.method_53512(class_1799.field_8037);
        else slot.method_7668();
        slot.method_7667(player, stack);
        return original;
    }

    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        field_7863.method_8259(null);
        if (!player.method_37908().method_8608()) method_7607(player, field_7861);
    }

    private static final class ClientMerchant implements class_1915 {
        private final class_1916 offers = new class_1916();
        @Nullable
        private class_1657 customer;

        public void method_8259(@Nullable class_1657 customer) {
            this.customer = customer;
        }

        @Nullable
        public class_1657 method_8257() {
            return customer;
        }

        public class_1916 method_8264() {
            return offers;
        }

        public void method_8262(class_1914 offer) {
            offer.method_8244();
        }

        public int method_19269() {
            return 0;
        }

        public boolean method_19270() {
            return true;
        }

        public class_3414 method_18010() {
            return class_3417.field_15008;
        }
    }
}
