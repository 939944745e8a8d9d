package dev.miderel.tradery.village;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DayCounterTest {

    @Test
    void countsDaysAndClocksSetBack() {
        DayCounter days = new DayCounter();
        assertEquals(0, days.today(23000));
        assertEquals(1, days.today(25000));
        // Set back from evening to morning: a new day.
        assertEquals(1, days.today(42000));
        assertEquals(2, days.today(1000));
        // Set back from morning to morning: the same day.
        assertEquals(2, days.today(6000));
        assertEquals(2, days.today(1000));
    }
}
