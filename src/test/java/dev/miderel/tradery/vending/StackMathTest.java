/*
 * Checks how StackMath takes items out of a list of slots and puts items into it, including the
 * order in which it visits the slots.
 */
package dev.miderel.tradery.vending;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;

import org.junit.jupiter.api.Test;

class StackMathTest {

    private static List<class_1799> slots(class_1799... stacks) {
        return new ArrayList<>(List.of(stacks));
    }

    @Test
    void takeDrainsFromTheLastSlot() {
        List<class_1799> slots = slots(new class_1799(class_1802.field_8229, 10), class_1799.field_8037,
                new class_1799(class_1802.field_8229, 3));
        // Taking 5 first empties the 3 in the last slot, then takes 2 from the first slot, which
        // leaves 8 there. A later request for 20 gets only those 8.
        assertEquals(5, StackMath.take(slots, new class_1799(class_1802.field_8229), 5));
        assertEquals(8, slots.get(0).method_7947());
        assertEquals(true, slots.get(2).method_7960());
        assertEquals(8, StackMath.take(slots, new class_1799(class_1802.field_8229), 20));
    }

    @Test
    void insertTopsUpPartialStacksBeforeEmptySlots() {
        List<class_1799> slots = slots(class_1799.field_8037, new class_1799(class_1802.field_8229, 60),
                class_1799.field_8037);
        // Space counts the room left in partial stacks plus a full stack of 64 for each empty
        // slot: 4 + 64 + 64.
        assertEquals(4 + 64 + 64, StackMath.space(slots, new class_1799(class_1802.field_8229)));
        // Inserting 10 first tops up the partial stack from 60 to 64. The remaining 6 go into the
        // first empty slot, and the last slot stays empty.
        assertEquals(10, StackMath.insert(slots, new class_1799(class_1802.field_8229), 10));
        assertEquals(6, slots.get(0).method_7947());
        assertEquals(64, slots.get(1).method_7947());
        assertEquals(true, slots.get(2).method_7960());
    }
}
