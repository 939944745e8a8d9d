package dev.miderel.tradery.village;

import net.minecraft.class_1646;
import net.minecraft.class_3852;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/** Professions as registry entries, the form the market data and tags work with. */
public final class VillagerCompat {
    private VillagerCompat() {
    }

    public static class_6880<class_3852> holder(class_3852 profession) {
        return class_7923.field_41195.method_47983(profession);
    }

    public static class_6880<class_3852> profession(class_1646 villager) {
        return holder(villager.method_7231().method_16924());
    }
}
