// Stand-in for Minecraft 1.21.1's VillagerEntity (class_1646): villager data, gossip, trade experience and levelling, and the trade flow from interaction to the merchant window.
package net.minecraft;

public class class_1646 extends class_3988 implements class_3851 {
    private class_3850 villagerData = new class_3850(class_3854.field_17073, class_3852.field_17051, 1);
    private final class_4136 field_18534 = new class_4136();
    private int field_18536;
    private int field_18528;

    public class_1646(class_1299<? extends class_1646> type, class_1937 world) {
        super(type, world);
    }

    @Override
    @SuppressWarnings("unchecked")
    public class_4095<class_1646> method_18868() {
        return (class_4095<class_1646>) super.method_18868();
    }

    @Override
    public class_3850 method_7231() {
        return villagerData;
    }

    @Override
    public void method_7195(class_3850 data) {
        if (villagerData.method_16924() != data.method_16924()) {
            field_17721 = null;
        }
        this.villagerData = data;
    }

    public class_4136 method_21651() {
        return field_18534;
    }

    public int method_20594(class_1657 player) {
        return field_18534.method_19073(player.method_5667(), type -> true);
    }

    @Override
    public int method_19269() {
        return field_18536;
    }

    public void method_19625(int experience) {
        this.field_18536 = experience;
    }

    @Override
    protected class_2561 method_23315() {
        class_3852 profession = villagerData.method_16924();
        return profession == class_3852.field_17051 ? super.method_23315()
                : class_2561.method_43471(method_5864().method_5882() + "." + profession.comp_818());
    }

    @Override
    public class_1269 method_5992(class_1657 player, class_1268 hand) {
        if (!method_5805() || method_18009() || method_6113()) {
            return super.method_5992(player, hand);
        }
        boolean client = method_37908().method_8608();
        if (!method_6109() && !client && !method_8264().isEmpty()) {
            method_19191(player);
        }
        return class_1269.method_29236(client);
    }

    private void method_19191(class_1657 customer) {
        method_19192(customer);
        method_8259(customer);
        method_17449(customer, method_5476(), villagerData.method_16925());
    }

    private void method_19192(class_1657 player) {
        int reputation = method_20594(player);
        // Only reputation changes prices here; Minecraft also discounts for the Hero of the
        // Village effect.
        if (reputation != 0) {
            for (class_1914 offer : method_8264()) {
                offer.method_8245(-(int) Math.floor(reputation * offer.method_19278()));
            }
        }
    }

    @Override
    public void method_8259(class_1657 customer) {
        boolean leaving = method_8257() != null && customer == null;
        super.method_8259(customer);
        if (leaving && field_17721 != null) {
            field_17721.forEach(class_1914::method_19276);
        }
    }

    @Override
    protected void method_18008(class_1914 offer) {
        // No experience orb is spawned for the trade, unlike Minecraft.
        field_18536 += offer.method_19279();
        if (method_19188()) {
            field_18528 = 40;
        }
    }

    public boolean method_19188() {
        int level = villagerData.method_16925();
        return class_3850.method_19196(level) && field_18536 >= class_3850.method_19195(level);
    }

    @Override
    protected void method_5958() {
        if (!method_18009() && field_18528 > 0 && --field_18528 == 0) {
            // The level rises with no new trades and no Regeneration effect, both of which
            // Minecraft's level-up gives.
            method_7195(villagerData.method_16920(villagerData.method_16925() + 1));
        }
    }

    @Override
    protected void method_7237() {
    }
}
