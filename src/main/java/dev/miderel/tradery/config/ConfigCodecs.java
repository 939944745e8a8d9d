package dev.miderel.tradery.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.PrimitiveCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Function;

/** Codecs for config files and for data saved by name. */
public final class ConfigCodecs {
    private ConfigCodecs() {}

    /** A number of at least 0, read from its written digits (1.10 stays 1.10) and written as a number. */
    public static final Codec<BigDecimal> NON_NEGATIVE = new PrimitiveCodec<>() {
        @Override
        public <T> DataResult<BigDecimal> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).flatMap(number -> {
                try {
                    BigDecimal value = new BigDecimal(number.toString());
                    if (value.signum() >= 0) return DataResult.success(value);
                } catch (NumberFormatException notFinite) {
                    // reported below
                }
                return DataResult.error(() -> "Not a number of 0 or more: " + number);
            });
        }

        @Override
        public <T> T write(DynamicOps<T> ops, BigDecimal value) {
            return ops.createNumeric(value);
        }
    };

    /** An enum constant by its name in lower case; any case is read back. */
    public static <E extends Enum<E>> Codec<E> enumCodec(Class<E> type) {
        return Codec.STRING.comapFlatMap(name -> {
            for (E constant : type.getEnumConstants()) {
                if (constant.name().equalsIgnoreCase(name)) return DataResult.success(constant);
            }
            return DataResult.error(() -> "Unknown " + type.getSimpleName() + ": " + name);
        }, constant -> constant.name().toLowerCase(Locale.ROOT));
    }

    /** A config entry that is always written and, when left out, read as its value in {@code defaults}. */
    static <R, T> RecordCodecBuilder<R, T> field(String name, Codec<T> codec, Function<R, T> getter, R defaults) {
        T fallback = getter.apply(defaults);
        return codec.optionalFieldOf(name).xmap(value -> value.orElse(fallback), Optional::of).forGetter(getter);
    }
}
