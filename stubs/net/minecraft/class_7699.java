// Stand-in for Minecraft 1.21.1's FeatureSet (class_7699): feature flags are not modelled, every set is empty.
package net.minecraft;

public final class class_7699 {
    public static final class_7699 field_40173 = new class_7699();

    private class_7699() {}
}
