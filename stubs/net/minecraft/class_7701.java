// Stand-in for Minecraft 1.21.1's FeatureFlags (class_7701).
package net.minecraft;

public final class class_7701 {
    public static final class_7699 field_40182 = class_7699.field_40173;

    private class_7701() {}
}
