package dev.miderel.tradery.village;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.util.CodecSavedData;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.LongSupplier;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_4844;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * The villagers' side of the economy: wallets, customer cooldowns, produce, and per village the
 * demand for goods, the day's spending and the trade licences players rent there.
 */
public final class VillagerLedger extends class_18 {
    static final String NAME = "tradery_villagers";

    /** An amount and the day it was last brought up to date. */
    record Dated(long amount, long day) {
        static final Codec<Dated> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.LONG.fieldOf("amount").forGetter(Dated::amount),
                Codec.LONG.fieldOf("day").forGetter(Dated::day)).apply(i, Dated::new));
    }

    record Demand(double value, long day) {
        static final Codec<Demand> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.DOUBLE.fieldOf("value").forGetter(Demand::value),
                Codec.LONG.fieldOf("day").forGetter(Demand::day)).apply(i, Demand::new));
    }

    static final Codec<VillagerLedger> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.unboundedMap(class_4844.field_41525, Dated.CODEC).optionalFieldOf("wallets", Map.of()).forGetter(l -> l.wallets),
            Codec.unboundedMap(class_4844.field_41525, Codec.LONG).optionalFieldOf("cooldowns", Map.of()).forGetter(l -> l.cooldowns),
            Codec.unboundedMap(Codec.STRING, Demand.CODEC).optionalFieldOf("demand", Map.of()).forGetter(l -> l.demand),
            Codec.unboundedMap(Codec.STRING, Dated.CODEC).optionalFieldOf("spent", Map.of()).forGetter(l -> l.spent),
            Codec.unboundedMap(Codec.STRING, Dated.CODEC).optionalFieldOf("stock", Map.of()).forGetter(l -> l.stock),
            Codec.unboundedMap(Codec.STRING, Codec.LONG).optionalFieldOf("licences", Map.of()).forGetter(l -> l.licences)
    ).apply(i, VillagerLedger::new));

    public static final class_18.class_8645<VillagerLedger> FACTORY = CodecSavedData.factory(NAME, CODEC, VillagerLedger::new);

    private final Map<UUID, Dated> wallets;
    /** The tick each villager's last visit started its cooldown. */
    private final Map<UUID, Long> cooldowns;
    /** By village and item id, {@code "village|item"}. */
    private final Map<String, Demand> demand;
    private final Map<String, Dated> spent;
    /** By villager and product key, {@code "uuid|product"}. */
    private final Map<String, Dated> stock;
    /** The last day of a licence, by village and player, {@code "village|uuid"}. */
    private final Map<String, Long> licences;

    public VillagerLedger() {
        this(Map.of(), Map.of(), Map.of(), Map.of(), Map.of(), Map.of());
    }

    private VillagerLedger(Map<UUID, Dated> wallets, Map<UUID, Long> cooldowns, Map<String, Demand> demand,
                           Map<String, Dated> spent, Map<String, Dated> stock, Map<String, Long> licences) {
        this.wallets = new HashMap<>(wallets);
        this.cooldowns = new HashMap<>(cooldowns);
        this.demand = new HashMap<>(demand);
        this.spent = new HashMap<>(spent);
        this.stock = new HashMap<>(stock);
        this.licences = new HashMap<>(licences);
    }

    public static VillagerLedger get(MinecraftServer server) {
        return CodecSavedData.get(server, FACTORY, NAME);
    }

    public void setWallet(UUID villager, long amount, long day) {
        wallets.put(villager, new Dated(amount, day));
        method_80();
    }

    /**
     * The amount under {@code key} as of {@code today}: {@code perDay} for each day since it was last
     * brought up to date, up to {@code days} days' worth; more than that, already held, is not cut.
     */
    private <K> long accrue(Map<K, Dated> map, K key, LongSupplier perDay, int days, long today) {
        Dated d = map.get(key);
        if (d != null && d.day() >= today) {
            return d.amount();
        }
        long daily = perDay.getAsLong();
        long amount = d == null ? daily
                : Math.max(d.amount(), Math.min(daily * days, d.amount() + daily * Math.min(today - d.day(), days)));
        map.put(key, new Dated(amount, today));
        method_80();
        return amount;
    }

    long wallet(UUID villager, LongSupplier wage, int days, long today) {
        return accrue(wallets, villager, wage, days, today);
    }

    /** Adds to the wallet, with no cap; callers bring the wallet up to date first. */
    public void receive(UUID villager, long amount, long today) {
        Dated wallet = wallets.get(villager);
        setWallet(villager, wallet == null ? amount : wallet.amount() + amount, wallet == null ? today : wallet.day());
    }

    public void pay(UUID villager, long amount) {
        Dated wallet = wallets.get(villager);
        if (wallet != null) {
            setWallet(villager, wallet.amount() - amount, wallet.day());
        }
    }

    /** Whether a visit started within the last {@code customerCooldownTicks} before {@code now}. */
    public boolean onCooldown(UUID villager, long now) {
        Long start = cooldowns.get(villager);
        return start != null && start <= now && now < start + TraderyConfig.server().villagers().customerCooldownTicks();
    }

    void startCooldown(UUID villager, long now) {
        cooldowns.values().removeIf(start -> start + TraderyConfig.server().villagers().customerCooldownTicks() <= now);
        cooldowns.put(villager, now);
        method_80();
    }

    /** The village's demand for an item, 1.0 when untouched, recovering by {@code recoveryPerDay}. */
    public double demand(String village, String item, long today, double recoveryPerDay) {
        Demand d = demand.get(village + "|" + item);
        return d == null ? 1.0 : Math.min(1.0, d.value() + recoveryPerDay * Math.max(0, today - d.day()));
    }

    public void setDemand(String village, String item, double value, long day) {
        if (value >= 1.0) {
            demand.remove(village + "|" + item);
        } else {
            demand.put(village + "|" + item, new Demand(value, day));
        }
        method_80();
    }

    public long spentToday(String village, long today) {
        Dated day = spent.get(village);
        return day != null && day.day() == today ? day.amount() : 0;
    }

    void spend(String village, long today, long amount) {
        spent.put(village, new Dated(spentToday(village, today) + amount, today));
        method_80();
    }

    /** The stored produce, as last brought up to date. */
    public int stock(UUID villager, String product) {
        Dated d = stock.get(villager + "|" + product);
        return d == null ? 0 : (int) d.amount();
    }

    int stock(UUID villager, String product, LongSupplier daily, int days, long today) {
        return (int) accrue(stock, villager + "|" + product, daily, days, today);
    }

    public void setStock(UUID villager, String product, int amount, long day) {
        stock.put(villager + "|" + product, new Dated(amount, day));
        method_80();
    }

    /** Drops the villager's produce of anything but {@code products}, e.g. after a new profession. */
    void keepStock(UUID villager, Set<String> products) {
        String prefix = villager + "|";
        if (stock.keySet().removeIf(k -> k.startsWith(prefix) && !products.contains(k.substring(prefix.length())))) {
            method_80();
        }
    }

    /** Forgets a villager that is gone: its wallet, produce and cooldown. */
    public void forget(UUID villager) {
        wallets.remove(villager);
        cooldowns.remove(villager);
        keepStock(villager, Set.of());
        method_80();
    }

    @Nullable
    Long licence(String village, UUID player) {
        return licences.get(village + "|" + player);
    }

    /** Sets a licence and prunes every licence that has run out by {@code today}. */
    void setLicence(String village, UUID player, long until, long today) {
        licences.put(village + "|" + player, until);
        licences.values().removeIf(day -> day <= today);
        method_80();
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
        return CodecSavedData.save(CODEC, this, nbt, registries);
    }
}
