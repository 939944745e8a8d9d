package dev.miderel.tradery.village;

import dev.miderel.tradery.api.Reason;
import dev.miderel.tradery.api.Reasons;
import dev.miderel.tradery.api.TransactionResult;
import dev.miderel.tradery.command.Messages;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.config.VillagesConfig;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.util.Money;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import net.minecraft.class_1297;
import net.minecraft.class_1646;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3850;
import net.minecraft.class_3852;
import net.minecraft.class_4139;
import net.minecraft.class_4140;
import net.minecraft.class_4208;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Villages around bells: founding, census, level, the daily catch-up of income and decay, and the
 * treasury with its week of history. Money is in minor units of the default currency.
 */
public final class Villages {
    private static final String[] LEVEL_NAMES = {"Hamlet", "Village", "Town", "City"};
    private static final String[] NAME_STARTS = {"Oak", "Ash", "Elm", "Stone", "Mill", "Green", "Red", "Fair", "Wheat",
            "Brook"};
    private static final String[] NAME_ENDS = {"field", "ford", "dale", "wick", "stead", "haven", "bury", "ton"};
    private static final int HISTORY_DAYS = 7;
    private static final int GOSSIP = 5;

    private Villages() {
    }

    public static VillagesConfig config() {
        return TraderyConfig.server().villages();
    }

    public static String key(class_5321<class_1937> dimension, class_2338 bell) {
        return dimension.method_29177() + "@" + bell.method_10263() + "," + bell.method_10264() + "," + bell.method_10260();
    }

    /** The village at this bell, founded on first use. */
    public static VillageState at(MinecraftServer server, class_5321<class_1937> dimension, class_2338 bell) {
        String key = key(dimension, bell);
        return VillageEconomy.get(server).getOrCreate(key, () -> new VillageState(key,
                new class_4208(dimension, bell.method_10062()), VillagerPurchases.today(server)));
    }

    public static @Nullable VillageState byKey(MinecraftServer server, String key) {
        return VillageEconomy.get(server).get(key);
    }

    /** The village of the nearest bell around the position, founded if new; null without a bell in reach. */
    public static @Nullable VillageState near(class_3218 level, class_2338 pos) {
        int radius = config().boardRadius();
        return class_2338.method_25997(pos, radius, radius, p -> level.method_8320(p).method_27852(class_2246.field_16332))
                .map(bell -> at(level.method_8503(), level.method_27983(), bell)).orElse(null);
    }

    static Optional<class_4208> meetingPoint(class_1646 villager) {
        return villager.method_18868().method_18904(class_4140.field_18440);
    }

    /** The village of the villager's meeting point, founded if new. */
    public static @Nullable VillageState of(class_1646 villager) {
        if (!(villager.method_37908() instanceof class_3218 level)) return null;
        return meetingPoint(villager).map(gp -> at(level.method_8503(), gp.comp_2207(), gp.comp_2208())).orElse(null);
    }

    /** The loaded villagers whose meeting point is this village's bell. */
    static List<class_1646> villagers(MinecraftServer server, VillageState village) {
        List<class_1646> found = new ArrayList<>();
        class_3218 level = server.method_3847(village.dimension());
        if (level == null) return found;
        for (class_1297 entity : level.method_27909()) {
            if (entity instanceof class_1646 villager && entity.method_5805() && meetingPoint(villager)
                    .filter(gp -> gp.comp_2207().equals(village.dimension()) && gp.comp_2208().equals(village.bell()))
                    .isPresent()) {
                found.add(villager);
            }
        }
        return found;
    }

    /** The village's villagers hear of what the player did for it. */
    static void gossip(MinecraftServer server, VillageState village, class_3222 player, class_4139 type) {
        villagers(server, village).forEach(v -> v.method_21651().method_19072(player.method_5667(), type, GOSSIP));
    }

    /** This world's villages whose bell is in a loaded chunk. */
    static List<VillageState> loaded(class_3218 level) {
        return VillageEconomy.get(level.method_8503()).all().stream()
                .filter(v -> v.dimension().equals(level.method_27983()) && level.method_22340(v.bell())).toList();
    }

    /** Counts this world's villagers anew, by the bell each remembers. */
    public static void census(class_3218 level) {
        MinecraftServer server = level.method_8503();
        Map<class_2338, List<class_1646>> byBell = new HashMap<>();
        for (class_1297 entity : level.method_27909()) {
            if (entity instanceof class_1646 villager && entity.method_5805()) {
                meetingPoint(villager).filter(gp -> gp.comp_2207().equals(level.method_27983()))
                        .ifPresent(gp -> byBell.computeIfAbsent(gp.comp_2208(), k -> new ArrayList<>()).add(villager));
            }
        }
        byBell.keySet().forEach(bell -> at(server, level.method_27983(), bell));
        for (VillageState village : loaded(level)) {
            int employed = 0;
            Map<String, Integer> professions = new TreeMap<>();
            Map<String, Integer> types = new HashMap<>();
            List<class_1646> found = byBell.getOrDefault(village.bell(), List.of());
            for (class_1646 villager : found) {
                class_3850 data = villager.method_7231();
                types.merge(class_7923.field_41194.method_10221(data.method_16919()).toString(), 1, Integer::sum);
                class_3852 profession = data.method_16924();
                if (profession != class_3852.field_17051 && profession != class_3852.field_17062) {
                    employed++;
                    professions.merge(class_7923.field_41195.method_10221(profession).toString(), 1, Integer::sum);
                }
            }
            village.census = new VillageState.Census(found.size(), employed, professions, types.entrySet().stream()
                    .max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(""));
        }
        changed(server);
    }

    /** The census, and once a day for each loaded village: income, orders and the next building. */
    public static void tick(class_3218 level) {
        if (level.method_8510() % Math.max(1, config().censusIntervalTicks()) != 0) return;
        census(level);
        MinecraftServer server = level.method_8503();
        long today = VillagerPurchases.today(server);
        for (VillageState village : loaded(level)) {
            if (village.lastDay >= today) continue;
            touch(server, village);
            VillageOrders.refresh(server, village);
            VillageBuildings.tryBuild(level, village, VillageProjects.RADIUS,
                    VillageProjects.around(village, VillageProjects.RADIUS));
        }
        if (level == server.method_30002()) VillageEconomy.get(server).prune(today);
    }

    static void changed(MinecraftServer server) {
        VillageEconomy.get(server).method_80();
    }

    /** Sets prosperity and treasury outright: no history, and the village counts as caught up today. */
    public static void set(MinecraftServer server, VillageState village, double prosperity, long treasury) {
        village.prosperity = prosperity;
        village.treasury = treasury;
        village.lastDay = VillagerPurchases.today(server);
        changed(server);
    }

    public static void addProsperity(MinecraftServer server, VillageState village, double amount) {
        village.prosperity += amount;
        changed(server);
    }

    public static void setEvents(MinecraftServer server, VillageState village, VillageState.Events events) {
        village.events = events;
        changed(server);
    }

    public static void setSavings(MinecraftServer server, VillageState village, long savings) {
        village.savings = savings;
        changed(server);
    }

    public static void startRestoration(MinecraftServer server, VillageState village, int days) {
        VillageState.Events e = village.events;
        setEvents(server, village, new VillageState.Events(e.ordersDay(), e.nextOrderId(), e.nextMarketDay(),
                e.caravanDay(), VillagerPurchases.today(server) + days, e.raidActive()));
    }

    public static boolean restorationDue(MinecraftServer server, VillageState village) {
        return VillagerPurchases.today(server) < village.events.restorationUntil();
    }

    /** Levels count from 1; level n starts at the n-th threshold. */
    public static int level(VillageState village) {
        int level = 0;
        for (double threshold : config().levels().thresholds()) {
            if (village.prosperity >= threshold) level++;
        }
        return Math.max(1, level);
    }

    /** The prosperity of the next level; -1 at the top. */
    public static double nextThreshold(VillageState village) {
        List<Double> thresholds = config().levels().thresholds();
        int level = level(village);
        return level < thresholds.size() ? thresholds.get(level) : -1.0;
    }

    /** The entry of a per-level list for the village's level, the last one past its end. */
    static <T> T perLevel(List<T> values, VillageState village) {
        return values.get(Math.min(level(village), values.size()) - 1);
    }

    public static class_2561 levelName(int level) {
        return Messages.tr("tradery.village.level." + level,
                LEVEL_NAMES[Math.min(Math.max(level, 1), LEVEL_NAMES.length) - 1]);
    }

    /** The council's name, or one made from the key. */
    public static class_2561 displayName(VillageState village) {
        if (!village.name.isEmpty()) return class_2561.method_43470(village.name);
        int hash = village.key().hashCode();
        return class_2561.method_43470(NAME_STARTS[Math.floorMod(hash, NAME_STARTS.length)]
                + NAME_ENDS[Math.floorMod(hash / NAME_STARTS.length, NAME_ENDS.length)]);
    }

    /** Wages and income: the level's multiplier, raised by a crafts village. */
    public static double wageFactor(VillageState village) {
        return perLevel(config().levels().wageMultiplier(), village)
                * VillageCouncil.factor(village, VillageSpecialization.CRAFTS);
    }

    public static long dailyIncome(VillageState village) {
        return Math.round(village.census.population() * config().treasuryPerVillager() * wageFactor(village)
                * Money.unit(EconomyService.INSTANCE.defaultCurrency().decimals()));
    }

    /** How far daily income fills the treasury; other money may go past it. */
    public static long treasuryCap(VillageState village) {
        return dailyIncome(village) * config().treasuryDays();
    }

    public static void backdate(MinecraftServer server, VillageState village, int days) {
        village.lastDay -= days;
        changed(server);
    }

    /** Applies every whole day since the last catch-up: income, less the building savings, and decay. */
    public static void touch(MinecraftServer server, VillageState village) {
        long today = VillagerPurchases.today(server);
        long days = today - village.lastDay;
        if (days <= 0) return;
        long total = days * dailyIncome(village);
        long saved = VillageBuildings.next(village) == null ? 0
                : (long) (total * config().buildings().savingsShare());
        village.savings += saved;
        long cap = treasuryCap(village);
        if (village.treasury < cap) {
            long added = Math.min(cap - village.treasury, total - saved);
            village.treasury += added;
            recordFlow(server, village, today, added, 0);
        }
        village.prosperity *= Math.pow(1 - config().prosperityDecayPerDay(), days);
        village.lastDay = today;
        changed(server);
    }

    public static void addToTreasury(MinecraftServer server, VillageState village, long amount) {
        if (amount <= 0) return;
        village.treasury += amount;
        recordFlow(server, village, VillagerPurchases.today(server), amount, 0);
    }

    public static boolean takeFromTreasury(MinecraftServer server, VillageState village, long amount) {
        if (amount < 0 || amount > village.treasury) return false;
        village.treasury -= amount;
        recordFlow(server, village, VillagerPurchases.today(server), 0, amount);
        return true;
    }

    /** Loses that share of the treasury; returns what was lost. */
    public static long loseTreasury(MinecraftServer server, VillageState village, double fraction) {
        long lost = Math.max(0, Math.min(village.treasury, (long) (village.treasury * fraction)));
        village.treasury -= lost;
        recordFlow(server, village, VillagerPurchases.today(server), 0, lost);
        return lost;
    }

    /** Adds a day's flow to the history; a day at or before the newest entry folds into it. */
    public static void recordFlow(MinecraftServer server, VillageState village, long day, long in, long out) {
        if (in == 0 && out == 0) return;
        List<VillageState.DayFlow> history = village.history;
        if (!history.isEmpty() && day <= history.getLast().day()) {
            VillageState.DayFlow last = history.removeLast();
            history.add(new VillageState.DayFlow(last.day(), last.in() + in, last.out() + out));
        } else {
            history.add(new VillageState.DayFlow(day, in, out));
            while (history.size() > HISTORY_DAYS) history.removeFirst();
        }
        changed(server);
    }

    /**
     * Settles the tax of a villager's trade: the treasury gets it, less the patron's share, and the
     * village prospers. Returns the whole tax; 0 for a villager without a village.
     */
    public static long onWindowTrade(class_1646 villager, long paid, long payout) {
        VillageState village = of(villager);
        if (village == null) return 0;
        MinecraftServer server = villager.method_5682();
        long tax = Money.percentOf(paid, config().tradeTaxPercent());
        long share = village.patron == null ? 0
                : Money.percentOf(tax, config().council().patronTaxSharePercent());
        EconomyService economy = EconomyService.INSTANCE;
        if (share > 0 && !(economy.transfer(economy.serverAccount(), economy.account(village.patron), share, 0,
                Reason.of(Reasons.VILLAGE_PATRON, village.key())) instanceof TransactionResult.Success)) {
            share = 0;
        }
        addToTreasury(server, village, tax - share);
        addProsperity(server, village, major(paid + payout));
        return tax;
    }

    /** Minor units as major units of the default currency. */
    static double major(long minor) {
        return minor / (double) Money.unit(EconomyService.INSTANCE.defaultCurrency().decimals());
    }
}
