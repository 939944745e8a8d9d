package dev.miderel.tradery.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Money arithmetic in whole minor units. */
public final class Money {
    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

    private Money() {}

    /**
     * {@code percent} % of {@code amount}, rounded down and kept within 0..amount: 2 % of 300 is 6,
     * 2 % of 49 is 0.
     */
    public static long percentOf(long amount, double percent) {
        if (amount <= 0 || !(percent > 0)) return 0;
        if (percent >= 100) return amount;
        // Exact decimal arithmetic: 0.29 % taken as a double product could land just below a
        // whole unit and lose it to the rounding.
        return BigDecimal.valueOf(amount).multiply(BigDecimal.valueOf(percent))
                .divide(HUNDRED, 0, RoundingMode.FLOOR).longValueExact();
    }

    /** Major units to minor units, half up; throws ArithmeticException if the result does not fit a long. */
    public static long toMinor(BigDecimal major, int decimals) {
        return major.movePointRight(decimals).setScale(0, RoundingMode.HALF_UP).longValueExact();
    }

    /** 10^decimals, the minor units in one major unit. */
    public static long unit(int decimals) {
        return BigDecimal.ONE.movePointRight(decimals).longValueExact();
    }
}
