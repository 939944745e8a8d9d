// Stand-in for Minecraft 1.21.1's WanderingTraderEntity (class_3989): a merchant with a few emerald trades, a wander target and a despawn countdown.
package net.minecraft;

import java.util.Optional;

public class class_3989 extends class_3988 {
    private int field_17725;
    private class_2338 field_17758;

    public class_3989(class_1299<? extends class_3989> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public class_1269 method_5992(class_1657 player, class_1268 hand) {
        // Unlike the game, a villager spawn egg in hand does not fall through to the default
        // handling, and no talked-to statistic is counted.
        if (!method_5805() || method_18009() || method_6109()) {
            return super.method_5992(player, hand);
        }
        boolean client = method_37908().method_8608();
        if (!client && !method_8264().isEmpty()) {
            method_8259(player);
            method_17449(player, method_5476(), 1);
        }
        return class_1269.method_29236(client);
    }

    @Override
    protected void method_7237() {
        // Two fixed offers replace the game's random picks from its wandering-trader trade table.
        field_17721.add(new class_1914(new class_9306(class_1802.field_8687), Optional.empty(), new class_1799(class_1802.field_8858, 8), 0, 8, 1, 0.05F));
        field_17721.add(new class_1914(new class_9306(class_1802.field_8687, 3), Optional.empty(), new class_1799(class_1802.field_8463), 0, 4, 1, 0.05F));
    }

    @Override
    protected void method_18008(class_1914 offer) {
    }

    @Override
    public boolean method_19270() {
        return false;
    }

    @Override
    public class_3414 method_18010() {
        return class_3414.method_47908(class_2960.method_60656("entity.wandering_trader.yes"));
    }

    public int method_18014() {
        return field_17725;
    }

    public void method_18013(int delay) {
        this.field_17725 = delay;
    }

    public void method_18069(class_2338 target) {
        this.field_17758 = target;
    }

    @Override
    protected void method_5958() {
        if (field_17725 > 0 && !method_18009() && --field_17725 == 0) {
            method_31472();
        }
    }
}
