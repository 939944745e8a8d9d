// Stand-in for DataFixerUpper 8's Codec: primitive codecs and the combinators the callers use, over any DynamicOps.
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

public interface Codec<A> extends Encoder<A>, Decoder<A> {
    PrimitiveCodec<Boolean> BOOL = new PrimitiveCodec<>() {
        public <T> DataResult<Boolean> read(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }

        public <T> T write(DynamicOps<T> ops, Boolean value) {
            return ops.createBoolean(value);
        }
    };
    PrimitiveCodec<Integer> INT = new PrimitiveCodec<>() {
        public <T> DataResult<Integer> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::intValue);
        }

        public <T> T write(DynamicOps<T> ops, Integer value) {
            return ops.createInt(value);
        }
    };
    PrimitiveCodec<Long> LONG = new PrimitiveCodec<>() {
        public <T> DataResult<Long> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::longValue);
        }

        public <T> T write(DynamicOps<T> ops, Long value) {
            return ops.createLong(value);
        }
    };
    PrimitiveCodec<Double> DOUBLE = new PrimitiveCodec<>() {
        public <T> DataResult<Double> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::doubleValue);
        }

        public <T> T write(DynamicOps<T> ops, Double value) {
            return ops.createDouble(value);
        }
    };
    PrimitiveCodec<String> STRING = new PrimitiveCodec<>() {
        public <T> DataResult<String> read(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }

        public <T> T write(DynamicOps<T> ops, String value) {
            return ops.createString(value);
        }
    };

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"));
    }

    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return new Codec<>() {
            public <T> DataResult<T> encode(Either<F, S> input, DynamicOps<T> ops, T prefix) {
                return input.map(l -> first.encode(l, ops, prefix), r -> second.encode(r, ops, prefix));
            }

            public <T> DataResult<Pair<Either<F, S>, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Pair<Either<F, S>, T>> l = first.decode(ops, input).map(p -> Pair.of(Either.left(p.getFirst()), p.getSecond()));
                if (l instanceof DataResult.Success) return l;
                DataResult<Pair<Either<F, S>, T>> r = second.decode(ops, input).map(p -> Pair.of(Either.right(p.getFirst()), p.getSecond()));
                if (r instanceof DataResult.Success) return r;
                DataResult.Error<?> le = l.error().get(), re = r.error().get();
                if (le.partialValue().isPresent()) return l;
                if (re.partialValue().isPresent()) return r;
                return DataResult.error(() -> "Failed to parse either. First: " + le.message() + "; Second: " + re.message());
            }
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return new Codec<>() {
            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                List<Pair<T, T>> out = new ArrayList<>();
                StringBuilder errors = new StringBuilder();
                input.forEach((k, v) -> collect(keyCodec.encodeStart(ops, k)
                        .flatMap(kt -> elementCodec.encodeStart(ops, v).map(vt -> Pair.of(kt, vt))), out, errors));
                return MapCodec.mergeMap(ops, prefix, out).flatMap(t -> withErrors(t, errors));
            }

            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(s -> {
                    List<Pair<K, V>> read = new ArrayList<>();
                    StringBuilder errors = new StringBuilder();
                    s.forEach(p -> collect(keyCodec.parse(ops, p.getFirst())
                            .flatMap(k -> elementCodec.parse(ops, p.getSecond()).map(v -> Pair.of(k, v))), read, errors));
                    Map<K, V> map = new LinkedHashMap<>();
                    read.forEach(p -> map.put(p.getFirst(), p.getSecond()));
                    return withErrors(Pair.of(Collections.unmodifiableMap(map), input), errors);
                });
            }
        };
    }

    default Codec<List<A>> listOf() {
        return sizeLimitedListOf(Integer.MAX_VALUE);
    }

    default Codec<List<A>> sizeLimitedListOf(int maxSize) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                if (input.size() > maxSize) return DataResult.error(() -> tooLong(input.size(), maxSize));
                List<T> out = new ArrayList<>();
                StringBuilder errors = new StringBuilder();
                input.forEach(a -> collect(self.encodeStart(ops, a), out, errors));
                DataResult<T> merged = Objects.equals(prefix, ops.empty()) ? DataResult.success(ops.createList(out.stream()))
                        : ops.getStream(prefix).map(s -> ops.createList(Stream.concat(s, out.stream())));
                return merged.flatMap(t -> withErrors(t, errors));
            }

            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(s -> {
                    List<T> elements = s.toList();
                    List<A> read = new ArrayList<>();
                    StringBuilder errors = new StringBuilder();
                    if (elements.size() > maxSize) errors.append(tooLong(elements.size(), maxSize));
                    elements.stream().limit(maxSize).forEach(t -> collect(self.parse(ops, t), read, errors));
                    // Pairs the decoded list with the whole input, while DataFixerUpper's list
                    // codec pairs it with a list of the elements that failed to decode or went
                    // past the size limit.
                    return withErrors(Pair.of(Collections.unmodifiableList(read), input), errors);
                });
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.error(() -> "No key " + name + " in " + input) : self.parse(ops, value);
            }

            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> out) {
                return self.encodeStart(ops, input).map(t -> {
                    out.put(name, t);
                    return out;
                });
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return optionalField(name, false);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalField(name, false).xmap(o -> o.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default MapCodec<A> lenientOptionalFieldOf(String name, A defaultValue) {
        return optionalField(name, true).xmap(o -> o.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    private MapCodec<Optional<A>> optionalField(String name, boolean lenient) {
        MapCodec<A> field = fieldOf(name);
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                if (!input.containsKey(name)) return DataResult.success(Optional.empty());
                DataResult<Optional<A>> read = field.decode(ops, input).map(Optional::of);
                return lenient && read instanceof DataResult.Error ? DataResult.success(Optional.empty()) : read;
            }

            public <T> DataResult<Map<String, T>> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> out) {
                return input.isPresent() ? field.encode(input.get(), ops, out) : DataResult.success(out);
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.<S>success(to.apply(a)), s -> DataResult.<A>success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.<A>success(from.apply(s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return from.apply(input).flatMap(a -> self.encode(a, ops, prefix));
            }

            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> to.apply(p.getFirst()).map(s -> Pair.<S, T>of(s, p.getSecond())));
            }
        };
    }

    default Codec<A> validate(Function<A, DataResult<A>> checker) {
        return flatXmap(checker, checker);
    }

    private static <E> void collect(DataResult<E> result, List<E> out, StringBuilder errors) {
        if (result instanceof DataResult.Error<E> e) {
            errors.append(errors.isEmpty() ? "" : "; ").append(e.message());
            e.partialValue().ifPresent(out::add);
        } else {
            out.add(result.getOrThrow());
        }
    }

    private static <R> DataResult<R> withErrors(R value, StringBuilder errors) {
        String message = errors.toString();
        return message.isEmpty() ? DataResult.success(value) : DataResult.error(() -> message, value);
    }

    private static String tooLong(int size, int maxSize) {
        return "List is too long: " + size + ", expected range [0-" + maxSize + "]";
    }
}
