// Stand-in for Minecraft 1.21.1's NbtOps (class_2509): DynamicOps over NBT elements.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.List;
import java.util.stream.Stream;

public class class_2509 implements DynamicOps<class_2520> {
    public static final class_2509 field_11560 = new class_2509();

    protected class_2509() {}

    public class_2520 empty() { return class_2491.field_21033; }
    public class_2520 createByte(byte v) { return class_2481.method_23233(v); }
    public class_2520 createShort(short v) { return class_2516.method_23254(v); }
    public class_2520 createInt(int v) { return class_2497.method_23247(v); }
    public class_2520 createLong(long v) { return class_2503.method_23251(v); }
    public class_2520 createFloat(float v) { return class_2494.method_23244(v); }
    public class_2520 createDouble(double v) { return class_2489.method_23241(v); }
    public class_2520 createBoolean(boolean v) { return class_2481.method_23234(v); }
    public class_2520 createString(String v) { return class_2519.method_23256(v); }

    public class_2520 createNumeric(Number v) {
        return v instanceof Byte b ? createByte(b) : v instanceof Short s ? createShort(s) : v instanceof Integer i ? createInt(i)
                : v instanceof Long l ? createLong(l) : v instanceof Float f ? createFloat(f) : createDouble(v.doubleValue());
    }

    public DataResult<Number> getNumberValue(class_2520 input) {
        return input instanceof class_2514 n ? DataResult.success(n.method_10702()) : DataResult.error(() -> "Not a number: " + input);
    }

    public DataResult<String> getStringValue(class_2520 input) {
        return input instanceof class_2519 s ? DataResult.success(s.method_10714()) : DataResult.error(() -> "Not a string: " + input);
    }

    /** Elements of mixed types are each wrapped in a compound under the empty key. */
    public class_2520 createList(Stream<class_2520> elements) {
        // Always builds a class_2499 list here, while Minecraft's NbtOps turns a list made only of
        // bytes, only of ints or only of longs into its byte, int or long array element.
        List<class_2520> all = elements.toList();
        boolean mixed = all.stream().map(class_2520::method_10711).distinct().count() > 1
                || all.stream().anyMatch(e -> e instanceof class_2487 c && c.method_10546() == 1 && c.method_10545(""));
        class_2499 list = new class_2499();
        for (class_2520 e : all) {
            if (mixed) {
                class_2487 wrapper = new class_2487();
                wrapper.method_10566("", e);
                e = wrapper;
            }
            list.add(e);
        }
        return list;
    }

    public DataResult<Stream<class_2520>> getStream(class_2520 input) {
        if (!(input instanceof class_2483<?> list)) return DataResult.error(() -> "Not a list: " + input);
        return DataResult.success(list.stream().map(e -> e instanceof class_2487 c && c.method_10546() == 1 && c.method_10545("")
                ? c.method_10580("") : e));
    }

    public class_2520 createMap(Stream<Pair<class_2520, class_2520>> entries) {
        class_2487 compound = new class_2487();
        entries.forEach(p -> compound.method_10566(p.getFirst().method_10714(), p.getSecond()));
        return compound;
    }

    public DataResult<Stream<Pair<class_2520, class_2520>>> getMapValues(class_2520 input) {
        if (!(input instanceof class_2487 c)) return DataResult.error(() -> "Not a map: " + input);
        return DataResult.success(c.method_10541().stream().map(k -> Pair.of(createString(k), c.method_10580(k))));
    }

    @SuppressWarnings("unchecked")
    public <U> U convertTo(DynamicOps<U> ops, class_2520 input) {
        if (ops == this) return (U) input;
        return switch (input) {
            case class_2487 c -> ops.createMap(c.method_10541().stream().map(k -> Pair.of(ops.createString(k), convertTo(ops, c.method_10580(k)))));
            case class_2483<?> l -> ops.createList(l.stream().map(e -> convertTo(ops, e)));
            case class_2519 s -> ops.createString(s.method_10714());
            case class_2481 b -> ops.createByte(b.method_10698());
            case class_2516 s -> ops.createShort(s.method_10696());
            case class_2497 i -> ops.createInt(i.method_10701());
            case class_2503 l -> ops.createLong(l.method_10699());
            case class_2494 f -> ops.createFloat(f.method_10700());
            case class_2514 d -> ops.createDouble(d.method_10697());
            default -> ops.empty();
        };
    }

    /** The NBT form of a value of any ops: maps, lists, numbers and strings, in that order of trial. */
    public <U> class_2520 convertFrom(DynamicOps<U> ops, U input) {
        if (input instanceof class_2520 nbt) return nbt;
        var map = ops.getMapValues(input).result();
        if (map.isPresent()) return createMap(map.get().map(p -> Pair.of(createString(ops.getStringValue(p.getFirst()).getOrThrow()), convertFrom(ops, p.getSecond()))));
        var list = ops.getStream(input).result();
        if (list.isPresent()) return createList(list.get().map(e -> convertFrom(ops, e)));
        var number = ops.getNumberValue(input).result();
        if (number.isPresent()) return createNumeric(number.get());
        return ops.getStringValue(input).result().map(this::createString).orElse(empty());
    }
}
