// Stand-in for Minecraft 1.21.1's BlockBox (class_3341): an inclusive box of block positions.
package net.minecraft;

/**
 * An axis-aligned box whose bounds are inclusive at both ends; the constructor sorts the corners,
 * so a box built from x 5 and x 3 still contains x 3.
 */
public class class_3341 {
    private final int field_14380, field_14379, field_14378, field_14377, field_14376, field_14381;

    public class_3341(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.field_14380 = Math.min(minX, maxX);
        this.field_14379 = Math.min(minY, maxY);
        this.field_14378 = Math.min(minZ, maxZ);
        this.field_14377 = Math.max(minX, maxX);
        this.field_14376 = Math.max(minY, maxY);
        this.field_14381 = Math.max(minZ, maxZ);
    }

    public static class_3341 method_34390(class_2382 a, class_2382 b) {
        return new class_3341(a.method_10263(), a.method_10264(), a.method_10260(), b.method_10263(), b.method_10264(), b.method_10260());
    }

    public int method_35415() { return field_14380; }
    public int method_35416() { return field_14379; }
    public int method_35417() { return field_14378; }
    public int method_35418() { return field_14377; }
    public int method_35419() { return field_14376; }
    public int method_35420() { return field_14381; }

    public boolean method_47593(int x, int y, int z) {
        return x >= field_14380 && x <= field_14377 && y >= field_14379 && y <= field_14376 && z >= field_14378 && z <= field_14381;
    }

    public boolean method_14662(class_2382 v) { return method_47593(v.method_10263(), v.method_10264(), v.method_10260()); }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_3341 b && b.field_14380 == field_14380 && b.field_14379 == field_14379 && b.field_14378 == field_14378
                && b.field_14377 == field_14377 && b.field_14376 == field_14376 && b.field_14381 == field_14381;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(field_14380, field_14379, field_14378, field_14377, field_14376, field_14381);
    }

    @Override
    public String toString() {
        return "BlockBox[" + field_14380 + ", " + field_14379 + ", " + field_14378 + "] -> [" + field_14377 + ", " + field_14376 + ", " + field_14381 + "]";
    }
}
