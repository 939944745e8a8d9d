// Stand-in for Minecraft 1.21.1's SoundEvents (class_3417): the sound events the callers name.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_15008 = of("entity.villager.no");
    public static final class_3414 field_17750 = of("entity.wandering_trader.no");

    private class_3417() {}

    private static class_3414 of(String id) {
        return class_3414.method_47908(class_2960.method_60656(id));
    }
}
