// Stand-in for Minecraft 1.21.1's Raid (class_3765): how a raid stands (no raids are simulated; status constant ids guessed).
package net.minecraft;

public class class_3765 {
    private class_4259 field_19023 = class_4259.field_19026;

    public boolean method_16504() {
        return field_19023 == class_4259.field_19026;
    }

    public boolean method_20023() {
        return field_19023 == class_4259.field_19027;
    }

    public boolean method_20024() {
        return field_19023 == class_4259.field_19028;
    }

    public enum class_4259 {
        field_19026,
        field_19027,
        field_19028
    }
}
