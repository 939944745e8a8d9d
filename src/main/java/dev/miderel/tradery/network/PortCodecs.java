/*
 * Builds stream codecs for records of 7, 8, 10 or 12 fields. Each composite flattens its codec and
 * getter pairs into one argument array for of, together with a factory that casts the decoded
 * Object[] back to the field types and calls the record constructor. Encoding writes each field by
 * applying its getter and then its codec in argument order, and decoding reads the fields back in
 * that same order. Argument order is therefore the wire format, and both sides must build the
 * codec identically.
 */
package dev.miderel.tradery.network;

import com.mojang.datafixers.util.Function10;
import com.mojang.datafixers.util.Function12;
import com.mojang.datafixers.util.Function7;
import com.mojang.datafixers.util.Function8;

import java.util.function.Function;

import net.minecraft.class_9139;

/** Stream codecs of records with more fields than the game's own composites take: fields in argument order. */
@SuppressWarnings("unchecked")
public final class PortCodecs {
    private PortCodecs() {}

    /**
     * Seven fields: parts holds 14 entries, with c1 at index 0 and g1 at 1, and decoding fills
     * f[0] through f[6].
     */
    public static <B, C, T1, T2, T3, T4, T5, T6, T7> class_9139<B, C> composite(
            class_9139<? super B, T1> c1, Function<C, T1> g1, class_9139<? super B, T2> c2, Function<C, T2> g2,
            class_9139<? super B, T3> c3, Function<C, T3> g3, class_9139<? super B, T4> c4, Function<C, T4> g4,
            class_9139<? super B, T5> c5, Function<C, T5> g5, class_9139<? super B, T6> c6, Function<C, T6> g6,
            class_9139<? super B, T7> c7, Function<C, T7> g7, Function7<T1, T2, T3, T4, T5, T6, T7, C> factory) {
        // The unchecked casts hold because of decodes fields[i] with the codec of pair i+1, whose
        // type is T(i+1).
        return of(f -> factory.apply((T1) f[0], (T2) f[1], (T3) f[2], (T4) f[3], (T5) f[4], (T6) f[5], (T7) f[6]),
                c1, g1, c2, g2, c3, g3, c4, g4, c5, g5, c6, g6, c7, g7);
    }

    public static <B, C, T1, T2, T3, T4, T5, T6, T7, T8> class_9139<B, C> composite(
            class_9139<? super B, T1> c1, Function<C, T1> g1, class_9139<? super B, T2> c2, Function<C, T2> g2,
            class_9139<? super B, T3> c3, Function<C, T3> g3, class_9139<? super B, T4> c4, Function<C, T4> g4,
            class_9139<? super B, T5> c5, Function<C, T5> g5, class_9139<? super B, T6> c6, Function<C, T6> g6,
            class_9139<? super B, T7> c7, Function<C, T7> g7, class_9139<? super B, T8> c8, Function<C, T8> g8,
            Function8<T1, T2, T3, T4, T5, T6, T7, T8, C> factory) {
        return of(f -> factory.apply((T1) f[0], (T2) f[1], (T3) f[2], (T4) f[3], (T5) f[4], (T6) f[5], (T7) f[6],
                (T8) f[7]), c1, g1, c2, g2, c3, g3, c4, g4, c5, g5, c6, g6, c7, g7, c8, g8);
    }

    /**
     * Ten fields: the factory receives f[0] to f[9], decoded by c1 to c10.
     */
    public static <B, C, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> class_9139<B, C> composite(
            class_9139<? super B, T1> c1, Function<C, T1> g1, class_9139<? super B, T2> c2, Function<C, T2> g2,
            class_9139<? super B, T3> c3, Function<C, T3> g3, class_9139<? super B, T4> c4, Function<C, T4> g4,
            class_9139<? super B, T5> c5, Function<C, T5> g5, class_9139<? super B, T6> c6, Function<C, T6> g6,
            class_9139<? super B, T7> c7, Function<C, T7> g7, class_9139<? super B, T8> c8, Function<C, T8> g8,
            class_9139<? super B, T9> c9, Function<C, T9> g9, class_9139<? super B, T10> c10, Function<C, T10> g10,
            Function10<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, C> factory) {
        return of(f -> factory.apply((T1) f[0], (T2) f[1], (T3) f[2], (T4) f[3], (T5) f[4], (T6) f[5], (T7) f[6],
                (T8) f[7], (T9) f[8], (T10) f[9]), c1, g1, c2, g2, c3, g3, c4, g4, c5, g5, c6, g6, c7, g7, c8, g8,
                c9, g9, c10, g10);
    }

    /**
     * Twelve fields give a 24-entry parts array, and f[11] comes from c12.
     */
    public static <B, C, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> class_9139<B, C> composite(
            class_9139<? super B, T1> c1, Function<C, T1> g1, class_9139<? super B, T2> c2, Function<C, T2> g2,
            class_9139<? super B, T3> c3, Function<C, T3> g3, class_9139<? super B, T4> c4, Function<C, T4> g4,
            class_9139<? super B, T5> c5, Function<C, T5> g5, class_9139<? super B, T6> c6, Function<C, T6> g6,
            class_9139<? super B, T7> c7, Function<C, T7> g7, class_9139<? super B, T8> c8, Function<C, T8> g8,
            class_9139<? super B, T9> c9, Function<C, T9> g9, class_9139<? super B, T10> c10, Function<C, T10> g10,
            class_9139<? super B, T11> c11, Function<C, T11> g11, class_9139<? super B, T12> c12, Function<C, T12> g12,
            Function12<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, C> factory) {
        return of(f -> factory.apply((T1) f[0], (T2) f[1], (T3) f[2], (T4) f[3], (T5) f[4], (T6) f[5], (T7) f[6],
                (T8) f[7], (T9) f[8], (T10) f[9], (T11) f[10], (T12) f[11]), c1, g1, c2, g2, c3, g3, c4, g4, c5, g5,
                c6, g6, c7, g7, c8, g8, c9, g9, c10, g10, c11, g11, c12, g12);
    }

    /** {@code parts} alternates codec and getter. */
    @SuppressWarnings("rawtypes")
    private static <B, C> class_9139<B, C> of(Function<Object[], C> factory, Object... parts) {
        // Both directions walk the same parts array, so encode and decode stay in step.
        return class_9139.method_56437((buf, value) -> {
            // Even indices hold codecs and odd ones their getters; the raw casts are sound because
            // the types were matched at the composite call.
            for (int i = 0; i < parts.length; i += 2) {
                ((class_9139) parts[i]).encode(buf, ((Function) parts[i + 1]).apply(value));
            }
        }, buf -> {
            // Half the parts length: 14 parts give 7 fields.
            Object[] fields = new Object[parts.length / 2];
            // Fields are read strictly in argument order before the factory runs, so a decode
            // failure in any field stops construction.
            for (int i = 0; i < fields.length; i++) fields[i] = ((class_9139) parts[2 * i]).decode(buf);
            return factory.apply(fields);
        });
    }
}
