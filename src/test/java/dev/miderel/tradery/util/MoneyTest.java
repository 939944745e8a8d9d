/*
 * Pins down the rounding and the edge cases of Money.percentOf and Money.toMinor.
 */
package dev.miderel.tradery.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class MoneyTest {

    @Test
    void percentOfRoundsDownWithinTheAmount() {
        // 2 % of 49 is 0.98 and 2 % of 50 is 1.0; the result is floored, giving 0 and 1.
        assertEquals(0, Money.percentOf(49, 2));
        assertEquals(1, Money.percentOf(50, 2));
        // 2.3 % of 3000 is exactly 69; a double product lands just below it.
        assertEquals(69, Money.percentOf(3000, 2.3));
        // Huge amounts do not overflow: 50 % halves Long.MAX_VALUE, and 150 % stops at
        // Long.MAX_VALUE. A negative or NaN percent gives 0.
        assertEquals(Long.MAX_VALUE / 2, Money.percentOf(Long.MAX_VALUE, 50));
        assertEquals(Long.MAX_VALUE, Money.percentOf(Long.MAX_VALUE, 150));
        assertEquals(0, Money.percentOf(1000, -5));
        assertEquals(0, Money.percentOf(1000, Double.NaN));
    }

    @Test
    void toMinorRoundsHalfUpAndRefusesOverflow() {
        // Rounds half up at the cut, away from zero: 1.005 becomes 101 and -1.005 becomes -101.
        // One unit past Long.MAX_VALUE minor units throws.
        assertEquals(101, Money.toMinor(new BigDecimal("1.005"), 2));
        assertEquals(100, Money.toMinor(new BigDecimal("1.00499"), 2));
        assertEquals(-101, Money.toMinor(new BigDecimal("-1.005"), 2));
        assertEquals(Long.MAX_VALUE, Money.toMinor(new BigDecimal(Long.MAX_VALUE).movePointLeft(2), 2));
        assertThrows(ArithmeticException.class, () -> Money.toMinor(new BigDecimal("92233720368547758.08"), 2));
    }
}
