// Stand-in for Minecraft 1.21.1's VillagerData (class_3850): a villager's type, profession and level (1 to 5), with the experience each level needs.
package net.minecraft;

public final class class_3850 {
    private static final int[] field_18540 = {0, 10, 70, 150, 250};
    private final class_3854 field_17048;
    private final class_3852 field_17049;
    private final int field_17050;

    public class_3850(class_3854 type, class_3852 profession, int level) {
        this.field_17048 = type;
        this.field_17049 = profession;
        this.field_17050 = Math.max(1, level);
    }

    public class_3854 method_16919() {
        return field_17048;
    }

    public class_3852 method_16924() {
        return field_17049;
    }

    public int method_16925() {
        return field_17050;
    }

    public class_3850 method_16922(class_3854 type) {
        return new class_3850(type, field_17049, field_17050);
    }

    public class_3850 method_16921(class_3852 profession) {
        return new class_3850(field_17048, profession, field_17050);
    }

    public class_3850 method_16920(int level) {
        return new class_3850(field_17048, field_17049, level);
    }

    public static int method_19194(int level) {
        return method_19196(level) ? field_18540[level - 1] : 0;
    }

    public static int method_19195(int level) {
        return method_19196(level) ? field_18540[level] : 0;
    }

    public static boolean method_19196(int level) {
        return level >= 1 && level < 5;
    }
}
