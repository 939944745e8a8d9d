// Stand-in for DataFixerUpper's MapCodec: reads and writes some named fields of a map (record fields, field codecs).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * Reads and writes the named fields of one map, and codec() turns it into a whole-value Codec that
 * merges those fields into the prefix map. Unlike DataFixerUpper's MapCodec, this stub passes
 * fields as a Java Map with String keys instead of MapLike and RecordBuilder, and it has no keys()
 * or compressed form.
 */
public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    public abstract <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> out);

    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                return DataResult.success(value);
            }

            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> out) {
                return DataResult.success(out);
            }
        };
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<S> decode(DynamicOps<T> ops, Map<String, T> input) {
                return self.decode(ops, input).map(to);
            }

            public <T> DataResult<Map<String, T>> encode(S input, DynamicOps<T> ops, Map<String, T> out) {
                return self.encode(from.apply(input), ops, out);
            }
        };
    }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return self.encode(input, ops, new LinkedHashMap<>()).flatMap(m -> mergeMap(ops, prefix,
                        m.entrySet().stream().map(e -> Pair.of(ops.createString(e.getKey()), e.getValue())).toList()));
            }

            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(s -> {
                    Map<String, T> map = new LinkedHashMap<>();
                    for (Pair<T, T> p : s.toList()) {
                        DataResult<String> key = ops.getStringValue(p.getFirst());
                        if (key.result().isEmpty()) return DataResult.<Pair<A, T>>error(() -> "Key is not a string: " + p.getFirst());
                        map.put(key.result().get(), p.getSecond());
                    }
                    return self.decode(ops, map).map(a -> Pair.of(a, input));
                });
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    static <T> DataResult<T> mergeMap(DynamicOps<T> ops, T prefix, List<Pair<T, T>> entries) {
        if (Objects.equals(prefix, ops.empty())) return DataResult.success(ops.createMap(entries.stream()));
        return ops.getMapValues(prefix).map(s -> ops.createMap(Stream.concat(s, entries.stream())));
    }
}
