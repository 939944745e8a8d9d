// Stand-in for Minecraft 1.21.1's Registry (class_2378): ids, keys and raw ids of the values of one kind.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

public interface class_2378<T> extends Iterable<T> {
    class_5321<? extends class_2378<T>> method_30517();

    class_2960 method_10221(T value);

    Optional<class_5321<T>> method_29113(T value);

    T method_10223(class_2960 id);

    T method_29107(class_5321<T> key);

    Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key);

    Stream<class_6880.class_6883<T>> method_40270();

    class_6880<T> method_47983(T value);

    class_2378<T> method_40276();

    void method_40257(Map<class_6862<T>, List<class_6880<T>>> tags);

    class_6880.class_6883<T> method_47984(class_5321<T> key, T value);

    class_7225.class_7226<T> method_46771();

    default Optional<T> method_17966(class_2960 id) {
        return method_55841(id).map(class_6880::comp_349);
    }

    default boolean method_10250(class_2960 id) {
        return method_55841(id).isPresent();
    }

    default Optional<class_6880.class_6883<T>> method_55841(class_2960 id) {
        return method_40264(class_5321.method_29179(method_30517(), id));
    }

    default class_6880.class_6883<T> method_40290(class_5321<T> key) {
        return method_40264(key).orElseThrow(() -> new IllegalStateException("Missing key in " + method_30517() + ": " + key));
    }

    default Iterable<class_6880<T>> method_40286(class_6862<T> tag) {
        return method_40270().filter(e -> e.method_40220(tag)).<class_6880<T>>map(e -> e).toList();
    }

    default Codec<T> method_39673() {
        return class_2960.field_25139.flatXmap(id -> method_17966(id).map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + method_30517() + ": " + id)),
                v -> method_29113(v).map(k -> DataResult.success(k.method_29177()))
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry element in " + method_30517() + ": " + v)));
    }

    default Codec<class_6880<T>> method_40294() {
        return method_39673().xmap(this::method_47983, class_6880::comp_349);
    }

    static <V, T extends V> T method_10226(class_2378<V> registry, String id, T value) {
        return method_10230(registry, class_2960.method_60654(id), value);
    }

    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        return method_39197(registry, class_5321.method_29179(registry.method_30517(), id), value);
    }

    static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T value) {
        registry.method_47984(key, value);
        return value;
    }

}
