package dev.miderel.tradery.vending;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.miderel.tradery.config.ConfigCodecs;
import dev.miderel.tradery.network.TraderyPayloads;
import dev.miderel.tradery.util.CodecSavedData;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_4844;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * The durable notification outbox: sales and supply events an owner missed, kept until taken
 * (bounded — the oldest line falls off past {@value #MAX_LINES}). All counters saturate instead
 * of overflowing.
 */
public final class NotificationsData extends class_18 {
    /**
     * One feed entry: a kind, a key and string arguments, stored as they were given.
     */
    public record Line(TraderyPayloads.NotificationKind kind, String key, List<String> args) {
        static final Codec<Line> CODEC = RecordCodecBuilder.create(i -> i.group(
                ConfigCodecs.enumCodec(TraderyPayloads.NotificationKind.class).fieldOf("kind").forGetter(Line::kind),
                Codec.STRING.fieldOf("key").forGetter(Line::key),
                Codec.STRING.listOf().fieldOf("args").forGetter(Line::args)
        ).apply(i, Line::new));
    }

    /** One owner's not-yet-delivered history. */
    public static final class Pending {
        /**
         * Every field is optional and defaults to zero or empty, so partial entries still load.
         * Lines are copied to a list for encoding.
         */
        static final Codec<Pending> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.optionalFieldOf("sales", 0).forGetter(p -> p.sales),
                Codec.INT.optionalFieldOf("villager_sales", 0).forGetter(p -> p.villagerSales),
                Codec.LONG.optionalFieldOf("earned", 0L).forGetter(p -> p.earned),
                Line.CODEC.listOf().optionalFieldOf("lines", List.of()).forGetter(p -> new ArrayList<>(p.lines)),
                Codec.INT.optionalFieldOf("supplies", 0).forGetter(p -> p.supplies),
                Codec.LONG.optionalFieldOf("supply_spent", 0L).forGetter(p -> p.supplySpent)
        ).apply(i, Pending::new));

        int sales;
        int villagerSales;
        long earned;
        /**
         * Oldest entry first. Capped at MAX_LINES by add and addSupply.
         */
        final Deque<Line> lines;
        int supplies;
        long supplySpent;

        Pending() {
            this(0, 0, 0L, List.of(), 0, 0L);
        }

        private Pending(int sales, int villagerSales, long earned, List<Line> lines, int supplies, long supplySpent) {
            this.sales = sales;
            this.villagerSales = villagerSales;
            this.earned = earned;
            this.lines = new ArrayDeque<>(lines);
            this.supplies = supplies;
            this.supplySpent = supplySpent;
        }

        public int sales() {
            return sales;
        }

        public int villagerSales() {
            return villagerSales;
        }

        public long earned() {
            return earned;
        }

        public int supplies() {
            return supplies;
        }

        public long supplySpent() {
            return supplySpent;
        }

        public List<Line> lines() {
            // Returns a copy, so callers cannot change the stored feed.
            return List.copyOf(lines);
        }
    }

    /**
     * Example: appending a 101st line drops the oldest one.
     */
    public static final int MAX_LINES = 100;

    static final Codec<NotificationsData> CODEC = Codec
            .unboundedMap(class_4844.field_41525, Pending.CODEC)
            .optionalFieldOf("pending", Map.of())
            .xmap(NotificationsData::new, d -> d.pending)
            .codec();
    public static final String NAME = "tradery_notifications";

    public static final class_18.class_8645<NotificationsData> FACTORY = CodecSavedData.factory(NAME, CODEC, NotificationsData::new);

    /**
     * Holds one entry per owner with undelivered events. The entry is created on the first event
     * and removed by take.
     */
    private final Map<UUID, Pending> pending = new HashMap<>();

    public NotificationsData() {
    }

    private NotificationsData(Map<UUID, Pending> loaded) {
        pending.putAll(loaded);
    }

    public static NotificationsData get(MinecraftServer server) {
        return CodecSavedData.get(server, FACTORY, NAME);
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        return CodecSavedData.save(CODEC, this, tag, registries);
    }

    public void add(UUID owner, Line line, boolean sale, long earned) {
        add(owner, line, sale, earned, false);
    }

    /**
     * Records one event. {@code line} is appended to the bounded feed; sales additionally bump the
     * counters. {@code villager} marks a trade with a villager — it still counts as a sale (and in
     * the earned total) and is also counted in the villager sales.
     */
    public void add(UUID owner, Line line, boolean sale, long earned, boolean villager) {
        // Non-sale lines are still recorded in the feed, but they leave the counters untouched.
        Pending p = pending.computeIfAbsent(owner, k -> new Pending());
        if (sale) {
            p.sales = saturatedIncrement(p.sales);
            if (villager) p.villagerSales = saturatedIncrement(p.villagerSales);
            // Negative amounts count as zero, so the earned total never goes down.
            p.earned = saturatedAdd(p.earned, Math.max(0L, earned));
        }
        p.lines.addLast(line);
        while (p.lines.size() > MAX_LINES) p.lines.pollFirst(); // oldest falls off the bounded feed
        // Every recorded event marks the data for saving.
        method_80();
    }

    /** Records one supply event: a feed line plus the amount spent. Supplies never add to {@code sales}. */
    public void addSupply(UUID owner, Line line, long spent) {
        Pending p = pending.computeIfAbsent(owner, k -> new Pending());
        p.supplies = saturatedIncrement(p.supplies);
        p.supplySpent = saturatedAdd(p.supplySpent, Math.max(0L, spent));
        p.lines.addLast(line);
        while (p.lines.size() > MAX_LINES) p.lines.pollFirst();
        method_80();
    }

    private static int saturatedIncrement(int value) {
        return value == Integer.MAX_VALUE ? value : value + 1;
    }

    private static long saturatedAdd(long a, long b) {
        // Both inputs are zero or more, so the only possible overflow wraps to a negative sum,
        // which is less than a. Example: Long.MAX_VALUE - 5 plus 10 stays at Long.MAX_VALUE.
        long sum = a + b;
        return sum < a ? Long.MAX_VALUE : sum; // overflowed → pin at max
    }

    /** Removes and returns the drain snapshot — after delivery, nothing is pending. */
    public Optional<Pending> take(UUID owner) {
        Pending p = pending.remove(owner);
        // The data is marked for saving only when something was actually removed.
        if (p != null) method_80();
        return Optional.ofNullable(p);
    }
}
