// Stand-in for Minecraft 1.21.1's Direction (class_2350): the six block faces, with their axes and horizontal order.
package net.minecraft;

import java.util.Iterator;
import java.util.List;

public enum class_2350 {
    field_11033(-1, "down", 0, -1, 0),
    field_11036(-1, "up", 0, 1, 0),
    field_11043(2, "north", 0, 0, -1),
    field_11035(0, "south", 0, 0, 1),
    field_11039(1, "west", -1, 0, 0),
    field_11034(3, "east", 1, 0, 0);

    private static final class_2350[] field_11041 = {field_11035, field_11039, field_11043, field_11034};
    private final int field_11030;
    private final String field_11046;
    private final class_2382 field_11042;

    class_2350(int idHorizontal, String name, int x, int y, int z) {
        this.field_11030 = idHorizontal;
        this.field_11046 = name;
        this.field_11042 = new class_2382(x, y, z);
    }

    public static class_2350 method_10139(int horizontal) {
        return field_11041[Math.floorMod(horizontal, 4)];
    }

    public class_2350 method_10153() { return values()[ordinal() ^ 1]; }
    public int method_10148() { return field_11042.method_10263(); }
    public int method_10164() { return field_11042.method_10264(); }
    public int method_10165() { return field_11042.method_10260(); }
    public String method_15434() { return field_11046; }
    public float method_10144() { return (float) ((field_11030 & 3) * 90); }

    public class_2350.class_2351 method_10166() {
        return method_10148() != 0 ? class_2351.field_11048 : method_10164() != 0 ? class_2351.field_11052 : class_2351.field_11051;
    }

    public class_2350 method_10170() {
        if (field_11030 < 0) throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        return method_10139(field_11030 + 1);
    }

    public class_2350 method_10160() {
        if (field_11030 < 0) throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        return method_10139(field_11030 + 3);
    }

    @Override
    public String toString() {
        return field_11046;
    }

    public enum class_2351 {
        field_11048, field_11052, field_11051
    }

    /**
     * Only the horizontal group exists here, and it can only be iterated; vanilla also has a
     * vertical group and lets each group test a direction as a predicate.
     */
    public enum class_2353 implements Iterable<class_2350> {
        field_11062;

        public Iterator<class_2350> iterator() { return List.of(field_11043, field_11034, field_11035, field_11039).iterator(); }
    }
}
