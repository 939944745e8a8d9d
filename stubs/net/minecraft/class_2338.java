// Stand-in for Minecraft 1.21.1's BlockPos (class_2338): an immutable block position, with its Mutable variant.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

public class class_2338 extends class_2382 {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);
    /**
     * Encodes a position as a list of three ints, whereas Minecraft's codec goes through an int
     * stream, which NBT stores as an int array rather than a list.
     */
    public static final Codec<class_2338> field_25064 = Codec.INT.listOf().comapFlatMap(
            l -> l.size() == 3 ? DataResult.success(new class_2338(l.get(0), l.get(1), l.get(2))) : DataResult.error(() -> "Block position needs 3 ints: " + l),
            p -> List.of(p.method_10263(), p.method_10264(), p.method_10260()));
    public static final class_9139<ByteBuf, class_2338> field_48404 =
            class_9139.method_56437((buf, p) -> buf.writeLong(p.method_10063()), buf -> method_10092(buf.readLong()));

    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    public class_2338(class_2382 pos) {
        this(pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

    public static long method_10064(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL;
    }

    public static class_2338 method_10092(long packed) {
        return new class_2338((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public long method_10063() { return method_10064(method_10263(), method_10264(), method_10260()); }
    public class_2338 method_10069(int x, int y, int z) { return x == 0 && y == 0 && z == 0 ? this : new class_2338(method_10263() + x, method_10264() + y, method_10260() + z); }
    public class_2338 method_10081(class_2382 v) { return method_10069(v.method_10263(), v.method_10264(), v.method_10260()); }
    public class_2338 method_10059(class_2382 v) { return method_10069(-v.method_10263(), -v.method_10264(), -v.method_10260()); }
    public class_2338 method_10079(class_2350 d, int n) { return method_10069(d.method_10148() * n, d.method_10164() * n, d.method_10165() * n); }
    public class_2338 method_10093(class_2350 d) { return method_10079(d, 1); }
    public class_2338 method_10084() { return method_10079(class_2350.field_11036, 1); }
    public class_2338 method_10086(int n) { return method_10079(class_2350.field_11036, n); }
    public class_2338 method_10074() { return method_10079(class_2350.field_11033, 1); }
    public class_2338 method_10095() { return method_10079(class_2350.field_11043, 1); }
    public class_2338 method_10067() { return method_10079(class_2350.field_11039, 1); }
    public class_2338 method_10078() { return method_10079(class_2350.field_11034, 1); }
    public class_2338 method_10062() { return this; }

    /** Every position of the inclusive box, x fastest, then y, then z; each one a fresh immutable position. */
    public static Iterable<class_2338> method_10094(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        // Minecraft's iterate instead hands out one mutable position that it resets at each step,
        // so a caller there must copy a position to keep it.
        return () -> new java.util.Iterator<>() {
            private final int dx = maxX - minX + 1, dy = maxY - minY + 1;
            private final long total = (long) dx * dy * (maxZ - minZ + 1);
            private long index;

            public boolean hasNext() {
                return index < total && dx > 0 && dy > 0;
            }

            public class_2338 next() {
                if (!hasNext()) throw new java.util.NoSuchElementException();
                long i = index++;
                return new class_2338(minX + (int) (i % dx), minY + (int) (i / dx % dy), minZ + (int) (i / dx / dy));
            }
        };
    }

    /** The positions of the box around center, nearest (by Manhattan distance) first. */
    public static Iterable<class_2338> method_25996(class_2338 center, int rx, int ry, int rz) {
        // Builds and sorts the whole box up front, and the stable sort keeps the x, y, z order
        // among equal distances. Minecraft's version walks outward lazily, with its own order
        // among ties, reusing one mutable position.
        List<class_2338> all = new ArrayList<>();
        method_10094(center.method_10263() - rx, center.method_10264() - ry, center.method_10260() - rz,
                center.method_10263() + rx, center.method_10264() + ry, center.method_10260() + rz).forEach(all::add);
        all.sort(Comparator.comparingInt(center::method_19455));
        return all;
    }

    public static Optional<class_2338> method_25997(class_2338 pos, int horizontalRange, int verticalRange, Predicate<class_2338> condition) {
        for (class_2338 p : method_25996(pos, horizontalRange, verticalRange, horizontalRange)) if (condition.test(p)) return Optional.of(p);
        return Optional.empty();
    }

    public static class class_2339 extends class_2338 {
        public class_2339() {
            super(0, 0, 0);
        }

        public class_2338.class_2339 method_10103(int x, int y, int z) {
            method_20787(x);
            method_10099(y);
            method_20788(z);
            return this;
        }

        @Override
        public class_2338 method_10069(int x, int y, int z) {
            return new class_2338(method_10263() + x, method_10264() + y, method_10260() + z);
        }

        @Override
        public class_2338 method_10062() {
            return new class_2338(this);
        }
    }
}
