// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a record codec from fields with getters (group(...).apply(i, ctor)).
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> built = builder.apply(new Instance<>());
        return built.codec;
    }

    public static <O> RecordCodecBuilder<O, O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
        return new RecordCodecBuilder<>(Function.identity(), new MapCodec<>() {
            public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
                Object[] values = new Object[fields.size()];
                StringBuilder errors = new StringBuilder();
                boolean complete = true;
                for (int k = 0; k < values.length; k++) {
                    DataResult<?> field = fields.get(k).codec.decode(ops, input);
                    if (field instanceof DataResult.Error<?> e) {
                        errors.append(errors.isEmpty() ? "" : "; ").append(e.message());
                        complete &= e.partialValue().isPresent();
                        values[k] = e.partialValue().orElse(null);
                    } else {
                        values[k] = field.getOrThrow();
                    }
                }
                if (errors.isEmpty()) return DataResult.success(constructor.apply(values));
                String message = errors.toString();
                return complete ? DataResult.error(() -> message, constructor.apply(values)) : DataResult.error(() -> message);
            }

            public <T> DataResult<Map<String, T>> encode(O input, DynamicOps<T> ops, Map<String, T> out) {
                StringBuilder errors = new StringBuilder();
                for (RecordCodecBuilder<O, ?> field : fields) {
                    if (field.encodeField(input, ops, out) instanceof DataResult.Error<?> e) {
                        errors.append(errors.isEmpty() ? "" : "; ").append(e.message());
                    }
                }
                String message = errors.toString();
                return message.isEmpty() ? DataResult.success(out) : DataResult.error(() -> message, out);
            }
        });
    }

    private <T> DataResult<Map<String, T>> encodeField(O input, DynamicOps<T> ops, Map<String, T> out) {
        return codec.encode(getter.apply(input), ops, out);
    }

    /**
     * Offers group only for 1 to 7, 13 and 16 fields, whereas DataFixerUpper's Instance has an
     * overload for every count from 1 to 16; a record of 8 to 12, 14 or 15 fields therefore cannot
     * be grouped with this stub.
     */
    public static final class Instance<O> {

        public <T1> Products.P1<O, T1> group(RecordCodecBuilder<O, T1> t1) {
            return new Products.P1<>(List.of(t1));
        }

        public <T1, T2> Products.P2<O, T1, T2> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            return new Products.P2<>(List.of(t1, t2));
        }

        public <T1, T2, T3> Products.P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3) {
            return new Products.P3<>(List.of(t1, t2, t3));
        }

        public <T1, T2, T3, T4> Products.P4<O, T1, T2, T3, T4> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4) {
            return new Products.P4<>(List.of(t1, t2, t3, t4));
        }

        public <T1, T2, T3, T4, T5> Products.P5<O, T1, T2, T3, T4, T5> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5) {
            return new Products.P5<>(List.of(t1, t2, t3, t4, t5));
        }

        public <T1, T2, T3, T4, T5, T6> Products.P6<O, T1, T2, T3, T4, T5, T6> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6) {
            return new Products.P6<>(List.of(t1, t2, t3, t4, t5, t6));
        }

        public <T1, T2, T3, T4, T5, T6, T7> Products.P7<O, T1, T2, T3, T4, T5, T6, T7> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7) {
            return new Products.P7<>(List.of(t1, t2, t3, t4, t5, t6, t7));
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13> Products.P13<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11, RecordCodecBuilder<O, T12> t12, RecordCodecBuilder<O, T13> t13) {
            return new Products.P13<>(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13));
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16> Products.P16<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11, RecordCodecBuilder<O, T12> t12, RecordCodecBuilder<O, T13> t13, RecordCodecBuilder<O, T14> t14, RecordCodecBuilder<O, T15> t15, RecordCodecBuilder<O, T16> t16) {
            return new Products.P16<>(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14, t15, t16));
        }
    }
}
