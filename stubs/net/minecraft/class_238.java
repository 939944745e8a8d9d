// Stand-in for Minecraft 1.21.1's Box (class_238): an axis-aligned box of doubles.
package net.minecraft;

public class class_238 {
    public final double field_1323, field_1322, field_1321, field_1320, field_1325, field_1324;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.field_1323 = Math.min(x1, x2);
        this.field_1322 = Math.min(y1, y2);
        this.field_1321 = Math.min(z1, z2);
        this.field_1320 = Math.max(x1, x2);
        this.field_1325 = Math.max(y1, y2);
        this.field_1324 = Math.max(z1, z2);
    }

    public class_238(class_2338 pos) {
        this(pos.method_10263(), pos.method_10264(), pos.method_10260(), pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1);
    }

    public class_238(class_243 a, class_243 b) {
        this(a.field_1352, a.field_1351, a.field_1350, b.field_1352, b.field_1351, b.field_1350);
    }

    public class_238 method_1009(double x, double y, double z) {
        return new class_238(field_1323 - x, field_1322 - y, field_1321 - z, field_1320 + x, field_1325 + y, field_1324 + z);
    }

    public class_238 method_1014(double d) { return method_1009(d, d, d); }

    public boolean method_994(class_238 b) {
        return field_1323 < b.field_1320 && field_1320 > b.field_1323 && field_1322 < b.field_1325 && field_1325 > b.field_1322
                && field_1321 < b.field_1324 && field_1324 > b.field_1321;
    }

    @Override
    public boolean equals(Object o) {
        // Compares with ==, so unlike the game's Box, which uses Double.compare, 0.0 equals -0.0
        // and a box with a NaN coordinate is unequal to itself.
        return o instanceof class_238 b && b.field_1323 == field_1323 && b.field_1322 == field_1322 && b.field_1321 == field_1321
                && b.field_1320 == field_1320 && b.field_1325 == field_1325 && b.field_1324 == field_1324;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(field_1323, field_1322, field_1321, field_1320, field_1325, field_1324);
    }

    @Override
    public String toString() {
        return "AABB[" + field_1323 + ", " + field_1322 + ", " + field_1321 + "] -> [" + field_1320 + ", " + field_1325 + ", " + field_1324 + "]";
    }
}
