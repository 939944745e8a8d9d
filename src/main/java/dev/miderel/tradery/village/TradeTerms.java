package dev.miderel.tradery.village;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;

/**
 * A villager offer with its plain emeralds turned into money: emerald costs become the
 * price and an emerald result becomes the payout.
 *
 * @param price     what the buyer pays for the emerald costs.
 * @param basePrice the price taken from the offer's original first cost.
 * @param payout    money paid in place of an emerald result.
 */
public record TradeTerms(long price, long basePrice, class_1799 costA, class_1799 costB, long payout, class_1799 result) {
    /**
     * Emerald slots are replaced with empty stacks. Callers read an empty cost or result as
     * settled in money.
     */
    public static TradeTerms of(class_1914 offer, long emeraldValue) {
        class_1799 costA = offer.method_19272();
        class_1799 costB = offer.method_8247();
        class_1799 result = offer.method_8250();
        long price = 0;
        long basePrice = 0;

        if (isEmerald(costA)) {
            price = money(costA.method_7947(), emeraldValue);
            // basePrice comes from the offer's original first cost rather than the current one.
            // With emeraldValue 100, a current cost of 5 and an original cost of 8 give price 500
            // and basePrice 800.
            basePrice = money(offer.method_8246().method_7947(), emeraldValue);
            costA = class_1799.field_8037;
        }

        if (isEmerald(costB)) {
            // Emeralds in the second slot add to the price.
            long more = money(costB.method_7947(), emeraldValue);
            // Overflow saturates at Long.MAX_VALUE, which valid() rejects.
            price = saturatedAdd(price, more);
            basePrice = saturatedAdd(basePrice, more);
            costB = class_1799.field_8037;
        }

        long payout = 0;

        if (isEmerald(result)) {
            payout = money(result.method_7947(), emeraldValue);
            result = class_1799.field_8037;
        }

        return new TradeTerms(price, basePrice, costA, costB, payout, result);
    }

    public static boolean isEmerald(class_1799 stack) {
        // Only plain emeralds count. An emerald stack with extra data stays an item cost.
        return stack.method_31574(class_1802.field_8687) && stack.method_57380().method_57848();
    }

    /** False when the price or payout overflowed. */
    public boolean valid() {
        // A true total of exactly Long.MAX_VALUE is also treated as overflowed.
        return price != Long.MAX_VALUE && payout != Long.MAX_VALUE;
    }

    private static long money(int emeralds, long emeraldValue) {
        try {
            return Math.multiplyExact(emeralds, emeraldValue);
        } catch (ArithmeticException e) {
            return Long.MAX_VALUE;
        }
    }

    private static long saturatedAdd(long a, long b) {
        try {
            return Math.addExact(a, b);
        } catch (ArithmeticException e) {
            return Long.MAX_VALUE;
        }
    }
}
