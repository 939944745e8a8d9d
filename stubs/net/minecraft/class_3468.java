// Stand-in for Minecraft 1.21.1's Stats (class_3468): the custom stat ids the callers name.
package net.minecraft;

public final class class_3468 {
    public static final class_2960 field_15378 = class_2960.method_60656("traded_with_villager");

    private class_3468() {}
}
