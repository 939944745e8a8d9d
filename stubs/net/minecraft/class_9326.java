// Stand-in for Minecraft 1.21.1's ComponentChanges (class_9326): the data components a stack sets over its item's defaults.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class class_9326 {
    public static final class_9326 field_49588 = new class_9326(Map.of());
    public static final Codec<class_9326> field_49589 = new Codec<>() {
        public <T> DataResult<T> encode(class_9326 input, DynamicOps<T> ops, T prefix) {
            List<Pair<T, T>> entries = new ArrayList<>();
            for (Map.Entry<class_9331<?>, Object> e : input.field_49591.entrySet()) {
                DataResult<T> value = encodeValue(e.getKey(), e.getValue(), ops);
                if (value.result().isEmpty()) return value;
                entries.add(Pair.of(ops.createString(class_7923.field_49658.method_10221(e.getKey()).toString()), value.result().get()));
            }
            return DataResult.success(ops.createMap(entries.stream()));
        }

        public <T> DataResult<Pair<class_9326, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMapValues(input).flatMap(stream -> {
                Map<class_9331<?>, Object> map = new LinkedHashMap<>();
                for (Pair<T, T> p : stream.toList()) {
                    String key = ops.getStringValue(p.getFirst()).result().orElse("");
                    class_2960 id = class_2960.method_12829(key);
                    class_9331<?> type = id == null ? null : class_7923.field_49658.method_17966(id).orElse(null);
                    if (type == null || type.method_57875() == null) return DataResult.error(() -> "Unknown component: " + key);
                    DataResult<?> value = type.method_57875().parse(ops, p.getSecond());
                    if (value.result().isEmpty()) return DataResult.error(() -> "Bad component " + key + ": " + value);
                    map.put(type, value.result().get());
                }
                return DataResult.success(Pair.of(new class_9326(map), ops.empty()));
            });
        }
    };

    /**
     * Holds only components set to a value. The game's changes can also remove a default
     * component, written under its id with a leading "!", and decoding here reports such a key as
     * an unknown component.
     */
    final Map<class_9331<?>, Object> field_49591;

    class_9326(Map<class_9331<?>, Object> changes) {
        this.field_49591 = Collections.unmodifiableMap(new LinkedHashMap<>(changes));
    }

    @SuppressWarnings("unchecked")
    private static <T, O> DataResult<O> encodeValue(class_9331<T> type, Object value, DynamicOps<O> ops) {
        Codec<T> codec = type.method_57875();
        return codec == null ? DataResult.error(() -> "Component " + type + " has no codec") : codec.encodeStart(ops, (T) value);
    }

    public boolean method_57848() {
        return field_49591.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9326 c && c.field_49591.equals(field_49591);
    }

    @Override
    public int hashCode() {
        return field_49591.hashCode();
    }

    @Override
    public String toString() {
        return field_49591.toString();
    }
}
