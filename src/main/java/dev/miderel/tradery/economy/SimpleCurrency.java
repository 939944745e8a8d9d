package dev.miderel.tradery.economy;

import dev.miderel.tradery.api.Currency;
import dev.miderel.tradery.util.Money;

import java.math.BigDecimal;

import net.minecraft.class_2960;

/** A currency with a fixed number of decimals and a symbol written before the amount. */
public record SimpleCurrency(class_2960 id, int decimals, String symbol) implements Currency {

    /** Major units to minor units, rounded half up. */
    public long toMinor(BigDecimal major) {
        return Money.toMinor(major, decimals);
    }

    /** Minor units to major units, exact, at the currency's decimals. */
    public BigDecimal toMajor(long minor) {
        return BigDecimal.valueOf(minor, decimals);
    }

    /** Plain text, e.g. "$3.00" or "-$0.50". */
    public String formatPlain(long minor) {
        BigDecimal major = toMajor(minor);
        return (major.signum() < 0 ? "-" : "") + symbol + major.abs().toPlainString();
    }
}
