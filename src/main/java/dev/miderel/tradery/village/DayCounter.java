package dev.miderel.tradery.village;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.miderel.tradery.util.CodecSavedData;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * Counts elapsed in-game days (24000 ticks each) and persists the count, so that
 * it keeps counting forward even when the raw clock is set back.
 */
public final class DayCounter extends class_18 {
    static final String NAME = "tradery_days";

    private static final long DAY = 24000L;
    private static final long EVENING = 12000L;

    /**
     * Missing fields load as -1, the same value a new counter starts with, so today() reseeds from
     * the raw clock.
     */
    record State(long day, long lastDayTime) {
        static final Codec<State> CODEC = RecordCodecBuilder.create(instance -> instance
                .group(
                        Codec.LONG.optionalFieldOf("day", -1L).forGetter(State::day),
                        Codec.LONG.optionalFieldOf("last_day_time", -1L).forGetter(State::lastDayTime))
                .apply(instance, State::new));
    }

    static final Codec<DayCounter> CODEC = State.CODEC
            .xmap(DayCounter::new, counter -> new State(counter.day, counter.lastDayTime));

    public static final class_18.class_8645<DayCounter> FACTORY = CodecSavedData.factory(NAME, CODEC, DayCounter::new);

    private long day = -1;
    private long lastDayTime = -1;

    public DayCounter() {
    }

    private DayCounter(State state) {
        this.day = state.day();
        this.lastDayTime = state.lastDayTime();
    }

    public static DayCounter get(MinecraftServer server) {
        return CodecSavedData.get(server, FACTORY, NAME);
    }

    /**
     * Returns the counted day for a raw day time. Once seeded it never goes down. Going from 23000
     * to 25000 adds one day. A clock set back from 18000 to 1000 adds one day, but from 6000 to
     * 1000 adds nothing.
     */
    public long today(long dayTime) {
        if (this.day < 0 || this.lastDayTime < 0) {
            // A negative clock is clamped, so the first day is never below 0.
            this.day = Math.max(0L, dayTime / DAY);
        } else if (dayTime >= this.lastDayTime) {
            // Full in-game days elapsed since the last sample.
            this.day += dayTime / DAY - this.lastDayTime / DAY;
        } else if (this.lastDayTime % DAY >= EVENING && dayTime % DAY < EVENING) {
            // The clock went back from the evening half to the morning half: count a new day.
            this.day++;
        }
        // Saved state is only touched when the sample changes, so repeated calls at the same time
        // cost no write.
        if (dayTime != this.lastDayTime) {
            this.lastDayTime = dayTime;
            this.method_80();
        }
        return this.day;
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
        return CodecSavedData.save(CODEC, this, nbt, registries);
    }
}
