// Stand-in for Minecraft 1.21.1's Vec3i (class_2382): an integer x, y, z with value equality.
package net.minecraft;

public class class_2382 {
    private int field_11175;
    private int field_11174;
    private int field_11173;

    public class_2382(int x, int y, int z) {
        this.field_11175 = x;
        this.field_11174 = y;
        this.field_11173 = z;
    }

    public int method_10263() { return field_11175; }
    public int method_10264() { return field_11174; }
    public int method_10260() { return field_11173; }

    protected class_2382 method_20787(int x) {
        this.field_11175 = x;
        return this;
    }

    protected class_2382 method_10099(int y) {
        this.field_11174 = y;
        return this;
    }

    protected class_2382 method_20788(int z) {
        this.field_11173 = z;
        return this;
    }

    public double method_10262(class_2382 other) {
        double dx = field_11175 - other.field_11175, dy = field_11174 - other.field_11174, dz = field_11173 - other.field_11173;
        return dx * dx + dy * dy + dz * dz;
    }

    public int method_19455(class_2382 other) {
        return Math.abs(other.field_11175 - field_11175) + Math.abs(other.field_11174 - field_11174) + Math.abs(other.field_11173 - field_11173);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_2382 v && v.field_11175 == field_11175 && v.field_11174 == field_11174 && v.field_11173 == field_11173;
    }

    @Override
    public int hashCode() {
        return (field_11174 + field_11173 * 31) * 31 + field_11175;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{x=" + field_11175 + ", y=" + field_11174 + ", z=" + field_11173 + "}";
    }
}
