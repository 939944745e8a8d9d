// Stand-in for Minecraft 1.21.1's DimensionOptions (intermediary class_5363): a dimension's type and generator; only the overworld's key is used here.
package net.minecraft;

public final class class_5363 {
    public static final class_5321<class_5363> field_25412 = class_5321.method_29179(class_7924.field_41224, class_2960.method_60656("overworld"));

    private class_5363() {}
}
