// Stand-in for Minecraft 1.21.1's NbtCompound (class_2487): NBT elements by key; reads of missing keys give 0, "" or empty.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class class_2487 implements class_2520 {
    public static final class_4614<class_2487> field_21029 = new class_4615.Simple<>("COMPOUND", (in, t) -> {
        t.method_48004(48);
        class_2487 c = new class_2487();
        for (byte type; (type = in.readByte()) != 0; ) {
            String key = in.readUTF();
            // Counts 28 plus two per key character only; the game's reader also adds 36 for each
            // new key and tracks nesting depth, so larger or deeper data passes here.
            t.method_48004(28 + 2L * key.length());
            c.method_10566(key, class_4615.method_23265(type).method_23262(in, t));
        }
        return c;
    });
    public static final Codec<class_2487> field_25128 = new Codec<>() {
        public <T> DataResult<T> encode(class_2487 input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(class_2509.field_11560.convertTo(ops, input));
        }

        public <T> DataResult<Pair<class_2487, T>> decode(DynamicOps<T> ops, T input) {
            return class_2509.field_11560.convertFrom(ops, input) instanceof class_2487 c ? DataResult.success(Pair.of(c, ops.empty()))
                    : DataResult.error(() -> "Not a compound tag: " + input);
        }
    };
    /**
     * Insertion order drives writing and toString here, whereas the game's compound keeps a
     * HashMap with hash order.
     */
    private final Map<String, class_2520> field_11515 = new LinkedHashMap<>();

    public byte method_10711() { return 10; }
    public class_4614<class_2487> method_23258() { return field_21029; }
    public Set<String> method_10541() { return field_11515.keySet(); }
    public int method_10546() { return field_11515.size(); }
    public class_2520 method_10566(String key, class_2520 element) { return field_11515.put(key, element); }
    public void method_10567(String key, byte v) { method_10566(key, class_2481.method_23233(v)); }
    public void method_10569(String key, int v) { method_10566(key, class_2497.method_23247(v)); }
    public void method_10582(String key, String v) { method_10566(key, class_2519.method_23256(v)); }
    public void method_10556(String key, boolean v) { method_10566(key, class_2481.method_23234(v)); }
    /**
     * Writes the UUID as a string, while the game writes a four-int array, so neither reads the
     * other's stored UUIDs.
     */
    public void method_25927(String key, UUID v) { method_10582(key, v.toString()); }
    public class_2520 method_10580(String key) { return field_11515.get(key); }
    public void method_10551(String key) { field_11515.remove(key); }
    public boolean method_10545(String key) { return field_11515.containsKey(key); }

    public byte method_10540(String key) {
        class_2520 e = field_11515.get(key);
        return e == null ? 0 : e.method_10711();
    }

    public boolean method_10573(String key, int type) {
        int t = method_10540(key);
        return t == type || type == 99 && t >= 1 && t <= 6;
    }

    private class_2514 number(String key) {
        return field_11515.get(key) instanceof class_2514 n ? n : class_2481.method_23233((byte) 0);
    }

    public byte method_10571(String key) { return number(key).method_10698(); }
    public short method_10568(String key) { return number(key).method_10696(); }
    public int method_10550(String key) { return number(key).method_10701(); }
    public boolean method_10577(String key) { return method_10571(key) != 0; }

    public String method_10558(String key) {
        return field_11515.get(key) instanceof class_2519 s ? s.method_10714() : "";
    }

    public boolean method_25928(String key) {
        return method_25926(key) != null;
    }

    /**
     * A missing or unparseable value gives null, where the game's method throws.
     */
    public UUID method_25926(String key) {
        try {
            return UUID.fromString(method_10558(key));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public class_2487 method_10562(String key) {
        return field_11515.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    public class_2499 method_10554(String key, int type) {
        return field_11515.get(key) instanceof class_2499 l && (l.isEmpty() || l.method_10601() == type) ? l : new class_2499();
    }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        field_11515.forEach((k, v) -> copy.method_10566(k, v.method_10707()));
        return copy;
    }

    public class_2487 method_10707() {
        return method_10553();
    }

    public class_2487 method_10543(class_2487 other) {
        other.field_11515.forEach((k, v) -> {
            if (v instanceof class_2487 c && field_11515.get(k) instanceof class_2487 mine) mine.method_10543(c);
            else method_10566(k, v.method_10707());
        });
        return this;
    }

    public int method_47988() {
        int size = 48;
        for (Map.Entry<String, class_2520> e : field_11515.entrySet())
            size += 28 + 2 * e.getKey().length() + 36 + e.getValue().method_47988();
        return size;
    }

    public void method_10713(DataOutput output) throws IOException {
        for (Map.Entry<String, class_2520> e : field_11515.entrySet()) {
            output.writeByte(e.getValue().method_10711());
            output.writeUTF(e.getKey());
            e.getValue().method_10713(output);
        }
        output.writeByte(0);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 c && c.field_11515.equals(field_11515);
    }

    @Override
    public int hashCode() {
        return field_11515.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        field_11515.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v));
        return b.append('}').toString();
    }
}
