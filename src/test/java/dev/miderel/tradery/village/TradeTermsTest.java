/*
 * Checks that TradeTerms.of turns the emerald costs and emerald results of a villager offer into
 * money at a given price per emerald, and that a price which overflows makes the terms invalid.
 */
package dev.miderel.tradery.village;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_9306;

import org.junit.jupiter.api.Test;

class TradeTermsTest {

    @Test
    void emeraldsBecomeMoney() {
        // The offer costs 5 emeralds plus 2 more as the second cost. At 100 each the price is 700,
        // both item costs become empty, and only the 3-item result is left.
        class_1914 buy = new class_1914(new class_9306(class_1802.field_8687, 5), Optional.of(new class_9306(class_1802.field_8687, 2)),
                new class_1799(class_1802.field_8229, 3), 12, 1, 0.05f);
        TradeTerms terms = TradeTerms.of(buy, 100);
        assertEquals(700, terms.price());
        assertTrue(terms.costA().method_7960() && terms.costB().method_7960());
        assertEquals(3, terms.result().method_7947());
        assertTrue(terms.valid());

        // Selling 20 items for 2 emeralds: the emerald result becomes a payout of 200, and the 20
        // items stay as the cost.
        TradeTerms sell = TradeTerms.of(new class_1914(new class_9306(class_1802.field_8861, 20),
                new class_1799(class_1802.field_8687, 2), 12, 1, 0.05f), 100);
        assertEquals(200, sell.payout());
        assertEquals(20, sell.costA().method_7947());
    }

    @Test
    void overflowIsNotValid() {
        class_1914 offer = new class_1914(new class_9306(class_1802.field_8687, 3), new class_1799(class_1802.field_8229), 12, 1, 0.05f);
        // 3 emeralds at half of Long.MAX_VALUE each exceed a long, so the terms are marked invalid
        // instead of wrapping around.
        assertFalse(TradeTerms.of(offer, Long.MAX_VALUE / 2).valid());
    }
}
