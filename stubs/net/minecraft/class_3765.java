// Stand-in for Minecraft 1.21.1's Raid (class_3765): a raid's id, centre and how it ended (no raiders are simulated; status constant ids guessed).
package net.minecraft;

public class class_3765 {
    private final int field_16625;
    private final class_2338 field_16613;
    private class_4259 field_19023 = class_4259.field_19026;

    public class_3765(int id, class_3218 world, class_2338 center) {
        this.field_16625 = id;
        this.field_16613 = center;
    }

    public boolean method_16504() {
        return field_19023 == class_4259.field_19026;
    }

    public boolean method_20022() {
        return field_19023 == class_4259.field_19029;
    }

    public boolean method_20023() {
        return field_19023 == class_4259.field_19027;
    }

    public boolean method_20024() {
        return field_19023 == class_4259.field_19028;
    }

    public void method_16506() {
        field_19023 = class_4259.field_19029;
    }

    public enum class_4259 {
        field_19026,
        field_19027,
        field_19028,
        field_19029
    }
}
