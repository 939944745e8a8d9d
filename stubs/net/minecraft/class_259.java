// Stand-in for Minecraft 1.21.1's VoxelShapes (intermediary class_259): makes and joins shapes.
package net.minecraft;

public final class class_259 {
    private static final class_265 EMPTY = new class_265(new double[0]);
    private static final class_265 FULL = new class_265(new double[] {0, 0, 0, 1, 1, 1});

    private class_259() {}
    public static class_265 method_1073() { return EMPTY; }
    public static class_265 method_1077() { return FULL; }

    public static class_265 method_1081(double x1, double y1, double z1, double x2, double y2, double z2) {
        if (x1 > x2 || y1 > y2 || z1 > z2) throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        return x1 == x2 || y1 == y2 || z1 == z2 ? EMPTY : new class_265(new double[] {x1, y1, z1, x2, y2, z2});
    }

    public static class_265 method_1084(class_265 a, class_265 b) {
        // Joins the box arrays without merging them, unlike Minecraft's VoxelShapes.union, which
        // combines the two shapes into one simplified shape.
        double[] joined = new double[a.boxes.length + b.boxes.length];
        System.arraycopy(a.boxes, 0, joined, 0, a.boxes.length);
        System.arraycopy(b.boxes, 0, joined, a.boxes.length, b.boxes.length);
        return new class_265(joined);
    }

    public static class_265 method_17786(class_265 first, class_265... others) {
        for (class_265 s : others) first = method_1084(first, s);
        return first;
    }
}
