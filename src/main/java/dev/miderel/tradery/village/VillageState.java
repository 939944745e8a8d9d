/*
 * Holds the saved record of one village in its stored and network forms. BASE decodes the thirteen
 * core fields through the private constructor, and CODEC decodes BASE together with six later
 * fields, which it then writes onto the object already built. Fields are package-private and
 * mutable, and the getters hand out the live collections, so other classes in this package change
 * a village by editing this object in place. holdsNothing tells whether a record carries anything
 * that pruning would lose.
 */
package dev.miderel.tradery.village;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_4208;
import net.minecraft.class_4844;
import net.minecraft.class_5321;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

import org.jetbrains.annotations.Nullable;

/** The saved record of one village, keyed by its bell; changed through {@link Villages} and its neighbours. */
public final class VillageState {

    /**
     * The census is stored as its own object under "census"; EMPTY, with no population and an
     * empty type, is used for a new village and when that key is absent.
     */
    public record Census(int population, int employed, Map<String, Integer> professions, String type) {
        static final Census EMPTY = new Census(0, 0, Map.of(), "");
        /**
         * Once a census object is present, all four of its keys are required, so a missing one
         * fails the decode instead of taking a default.
         */
        static final Codec<Census> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("population").forGetter(Census::population),
                Codec.INT.fieldOf("employed").forGetter(Census::employed),
                Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("professions").forGetter(Census::professions),
                Codec.STRING.fieldOf("type").forGetter(Census::type)).apply(i, Census::new));
    }

    /** A delivery the board asks for; its open reward ({@code count - delivered} items) is held back from the treasury. */
    public record Order(int id, class_2960 item, int count, int delivered, long rewardPerItem, long expiresDay,
            boolean restoration) {
        /**
         * The saved keys "reward" and "expires" differ from the component names, so renaming a
         * component changes nothing on disk, but renaming a key stops existing saves from
         * decoding.
         */
        static final Codec<Order> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("id").forGetter(Order::id),
                class_2960.field_25139.fieldOf("item").forGetter(Order::item),
                Codec.INT.fieldOf("count").forGetter(Order::count),
                Codec.INT.fieldOf("delivered").forGetter(Order::delivered),
                Codec.LONG.fieldOf("reward").forGetter(Order::rewardPerItem),
                Codec.LONG.fieldOf("expires").forGetter(Order::expiresDay),
                Codec.BOOL.fieldOf("restoration").forGetter(Order::restoration)).apply(i, Order::new));

        /**
         * The int difference is widened to long by the multiplication with rewardPerItem: 10
         * ordered and 4 delivered at 25 each gives 6 × 25 = 150.
         */
        long openReward() {
            return (count - delivered) * rewardPerItem;
        }
    }

    /** Days of the village's events; -1 means none. */
    public record Events(long ordersDay, int nextOrderId, long nextMarketDay, long caravanDay, long restorationUntil,
            boolean raidActive) {
        /**
         * Every event day is -1, raidActive is false and order ids start at 1; a new village gets
         * this, as does a save without "events".
         */
        static final Events NONE = new Events(-1, 1, -1, -1, -1, false);
        /**
         * Inside a present events object every key is required, including "raid", which holds
         * raidActive.
         */
        static final Codec<Events> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.LONG.fieldOf("orders_day").forGetter(Events::ordersDay),
                Codec.INT.fieldOf("next_order").forGetter(Events::nextOrderId),
                Codec.LONG.fieldOf("market_day").forGetter(Events::nextMarketDay),
                Codec.LONG.fieldOf("caravan_day").forGetter(Events::caravanDay),
                Codec.LONG.fieldOf("restoration_until").forGetter(Events::restorationUntil),
                Codec.BOOL.fieldOf("raid").forGetter(Events::raidActive)).apply(i, Events::new));
    }

    /** Money into and out of the treasury on one day. */
    public record DayFlow(long day, long in, long out) {
        /**
         * The network form writes day, in and out in that order, each through
         * class_9135.field_48551; the reading side has to use this same codec.
         */
        public static final class_9139<class_9129, DayFlow> STREAM_CODEC = class_9139.method_56436(
                class_9135.field_48551, DayFlow::day, class_9135.field_48551, DayFlow::in,
                class_9135.field_48551, DayFlow::out, DayFlow::new);
        /**
         * The saved form of the same three values, used for the history list.
         */
        static final Codec<DayFlow> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.LONG.fieldOf("day").forGetter(DayFlow::day),
                Codec.LONG.fieldOf("in").forGetter(DayFlow::in),
                Codec.LONG.fieldOf("out").forGetter(DayFlow::out)).apply(i, DayFlow::new));
    }

    /**
     * One player's contribution; the contributions map is keyed by player, so each player has at
     * most one entry, which carries the name and amount.
     */
    public record Contribution(UUID player, String name, long amount) {
        static final Codec<Contribution> CODEC = RecordCodecBuilder.create(i -> i.group(
                class_4844.field_41525.fieldOf("player").forGetter(Contribution::player),
                Codec.STRING.fieldOf("name").forGetter(Contribution::name),
                Codec.LONG.fieldOf("amount").forGetter(Contribution::amount)).apply(i, Contribution::new));
    }

    /**
     * This is a MapCodec, so its keys sit flat in the same object as CODEC's other keys. Only
     * "key" and "bell" are required, and every other key falls back to a default, with last_day at
     * -1. The sets are copied to lists for encoding, and on decoding the constructor turns them
     * back into insertion-ordered sets, which drops repeated ids.
     */
    private static final MapCodec<VillageState> BASE = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.fieldOf("key").forGetter(VillageState::key),
            class_4208.field_25066.fieldOf("bell").forGetter(s -> s.pos),
            Codec.STRING.optionalFieldOf("name", "").forGetter(VillageState::name),
            Codec.DOUBLE.optionalFieldOf("prosperity", 0.0).forGetter(VillageState::prosperity),
            Codec.LONG.optionalFieldOf("treasury", 0L).forGetter(VillageState::treasury),
            Codec.LONG.optionalFieldOf("savings", 0L).forGetter(VillageState::savings),
            Codec.LONG.optionalFieldOf("last_day", -1L).forGetter(s -> s.lastDay),
            Census.CODEC.optionalFieldOf("census", Census.EMPTY).forGetter(VillageState::census),
            Order.CODEC.listOf().optionalFieldOf("orders", List.of()).forGetter(VillageState::orders),
            Events.CODEC.optionalFieldOf("events", Events.NONE).forGetter(VillageState::events),
            DayFlow.CODEC.listOf().optionalFieldOf("history", List.of()).forGetter(VillageState::history),
            Codec.STRING.listOf().optionalFieldOf("projects", List.of()).forGetter(s -> List.copyOf(s.projects)),
            Codec.STRING.listOf().optionalFieldOf("buildings", List.of()).forGetter(s -> List.copyOf(s.buildings))
    ).apply(i, VillageState::new));

    /**
     * These fields are kept apart from BASE because all nineteen together exceed the sixteen that
     * one RecordCodecBuilder group takes. Decoding builds the object from BASE first and then
     * assigns the six later values to it, while encoding passes the object itself to BASE. No
     * specialization is written as an empty string.
     */
    static final Codec<VillageState> CODEC = RecordCodecBuilder.create(i -> i.group(
            BASE.forGetter(s -> s),
            Codec.LONG.optionalFieldOf("build_day", -1L).forGetter(s -> s.buildDay),
            Codec.LONG.optionalFieldOf("festival_day", -1L).forGetter(VillageState::festivalDay),
            Contribution.CODEC.listOf().optionalFieldOf("contributions", List.of())
                    .forGetter(s -> List.copyOf(s.contributions.values())),
            class_4844.field_41525.optionalFieldOf("patron").forGetter(VillageState::patron),
            Codec.STRING.optionalFieldOf("specialization", "")
                    .forGetter(s -> s.specialization().map(VillageSpecialization::id).orElse("")),
            Codec.LONG.optionalFieldOf("specialization_day", -1L).forGetter(s -> s.specializationDay)
    ).apply(i, (s, buildDay, festivalDay, contributions, patron, specialization, specializationDay) -> {
        s.buildDay = buildDay;
        s.festivalDay = festivalDay;
        // Contributions are keyed again by player; if a save lists one player twice, the later
        // entry replaces the value while the map keeps the first position.
        contributions.forEach(c -> s.contributions.put(c.player(), c));
        // An absent patron key loads as null, and a null patron is left out when encoding.
        s.patron = patron.orElse(null);
        // An id that no VillageSpecialization matches, such as the empty string written for none,
        // loads as null.
        s.specialization = VillageSpecialization.byId(specialization).orElse(null);
        s.specializationDay = specializationDay;
        return s;
    }));

    private final String key;
    private final class_4208 pos;
    String name;
    double prosperity;
    long treasury;
    long savings;
    /** The last day whose income and decay are applied; also when the village was last seen. */
    long lastDay;
    Census census;
    /**
     * The list is final but mutable: the constructor copies into an ArrayList so it can change in
     * place, and orders() hands out this same list.
     */
    final List<Order> orders;
    /**
     * Events is a record, so it is replaced as a whole; changing one day means building a new
     * Events with the other values copied over, as VillageRaids does for raidActive.
     */
    Events events;
    final List<DayFlow> history;
    /**
     * Project ids. VillageStreets looks here for tradery:paved_streets before it counts paved
     * blocks as streets.
     */
    final Set<String> projects;
    final Set<String> buildings;
    /**
     * These three days start at -1 and load as -1 when absent from a save.
     */
    long buildDay = -1;
    long festivalDay = -1;
    /**
     * Insertion-ordered, so contributions are encoded in the order players were first added.
     */
    final Map<UUID, Contribution> contributions = new LinkedHashMap<>();
    @Nullable UUID patron;
    @Nullable VillageSpecialization specialization;
    long specializationDay = -1;

    /**
     * Each list is copied into a mutable collection because decoded lists, and the List.of()
     * defaults, cannot be changed in place.
     */
    private VillageState(String key, class_4208 pos, String name, double prosperity, long treasury, long savings,
            long lastDay, Census census, List<Order> orders, Events events, List<DayFlow> history,
            List<String> projects, List<String> buildings) {
        this.key = key;
        this.pos = pos;
        this.name = name;
        this.prosperity = prosperity;
        this.treasury = treasury;
        this.savings = savings;
        this.lastDay = lastDay;
        this.census = census;
        this.orders = new ArrayList<>(orders);
        this.events = events;
        this.history = new ArrayList<>(history);
        this.projects = new LinkedHashSet<>(projects);
        this.buildings = new LinkedHashSet<>(buildings);
    }

    /**
     * A new village starts empty, with lastDay set to today, so no earlier day is waiting to have
     * its income and decay applied.
     */
    VillageState(String key, class_4208 pos, long today) {
        this(key, pos, "", 0, 0, 0, today, Census.EMPTY, List.of(), Events.NONE, List.of(), List.of(), List.of());
    }

    public String key() {
        return key;
    }

    /**
     * bell() and dimension() both read from the single pos value that is saved under "bell".
     */
    public class_2338 bell() {
        return pos.comp_2208();
    }

    public class_5321<class_1937> dimension() {
        return pos.comp_2207();
    }

    public String name() {
        return name;
    }

    public double prosperity() {
        return prosperity;
    }

    public long treasury() {
        return treasury;
    }

    public long savings() {
        return savings;
    }

    public Census census() {
        return census;
    }

    /**
     * Returns the live list, so a caller's edits change the village itself.
     */
    public List<Order> orders() {
        return orders;
    }

    public Events events() {
        return events;
    }

    /** Oldest first, at most seven days. */
    public List<DayFlow> history() {
        // This is also the live list.
        return history;
    }

    public Collection<String> projects() {
        return projects;
    }

    public Collection<String> buildings() {
        return buildings;
    }

    public Optional<UUID> patron() {
        return Optional.ofNullable(patron);
    }

    /** The council's pick, kept even while the village is too small for it to count. */
    public Optional<VillageSpecialization> specialization() {
        return Optional.ofNullable(specialization);
    }

    public long festivalDay() {
        return festivalDay;
    }

    /** Nothing here that pruning could lose. */
    boolean holdsNothing() {
        // Only these eight checks count: prosperity, events, history, a patron, a specialization
        // and the festival day are ignored. For example, prosperity 40 with an empty treasury, no
        // name, no orders and population 0 returns true.
        return treasury == 0 && savings == 0 && name.isEmpty() && orders.isEmpty() && projects.isEmpty()
                && buildings.isEmpty() && contributions.isEmpty() && census.population() == 0;
    }
}
