/*
 * Checks that CounterSettings survives an encode to NBT and back, and that an empty compound
 * decodes to its defaults.
 */
package dev.miderel.tradery.vending;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2520;

import org.junit.jupiter.api.Test;

class CounterSettingsTest {

    @Test
    void codecRoundTripsThroughNbtAndDefaultsMissingFields() {
        // An empty offer beside a real one, with false as the last argument, so the round trip
        // covers both kinds of offer and a false flag.
        CounterSettings settings = new CounterSettings(List.of(CounterOffer.EMPTY,
                new CounterOffer(new class_1799(class_1802.field_8229, 4), 120)), false);
        class_2520 tag = CounterSettings.CODEC.encodeStart(class_2509.field_11560, settings).getOrThrow();
        assertTrue(settings.sameAs(CounterSettings.CODEC.parse(class_2509.field_11560, tag).getOrThrow()));

        // An empty compound has no fields, so every field takes its codec default: villagers on
        // and nothing configured.
        CounterSettings empty = CounterSettings.CODEC.parse(class_2509.field_11560, new class_2487()).getOrThrow();
        assertTrue(empty.villagers());
        assertFalse(empty.isConfigured());
    }
}
