// Stand-in for Minecraft 1.21.1's VillagerType (class_3854): a registered villager look tied to a biome kind.
package net.minecraft;

public final class class_3854 {
    public static final class_3854 field_17071 = method_16931("desert");
    public static final class_3854 field_17073 = method_16931("plains");
    private final String field_26690;

    public class_3854(String name) {
        this.field_26690 = name;
    }

    private static class_3854 method_16931(String id) {
        return class_2378.method_10230(class_7923.field_41194, class_2960.method_60656(id), new class_3854(id));
    }

    @Override
    public String toString() {
        return field_26690;
    }
}
