package dev.miderel.tradery.village;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.api.vending.PriceMode;
import dev.miderel.tradery.config.ServerConfig;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.vending.CounterOffer;
import dev.miderel.tradery.vending.CounterSettings;
import dev.miderel.tradery.vending.CounterTrades;
import dev.miderel.tradery.vending.MarketCounterBlockEntity;
import dev.miderel.tradery.vending.VendingBlockEntity;
import dev.miderel.tradery.vending.VendingSettings;
import dev.miderel.tradery.vending.VendingTrades;

import java.math.BigDecimal;
import java.util.Optional;
import java.util.UUID;
import java.util.function.IntFunction;

import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_4139;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * The day count, villagers' wallets and wages, and villagers buying at player shops: a fair
 * price, the village's demand, the wallet and the village's daily cap decide what they buy.
 */
public final class VillagerPurchases {
    private VillagerPurchases() {
    }

    public enum Result { BOUGHT, NOT_SERVED, NOT_WANTED, NO_FAIR_PRICE, NO_STOCK, DECLINED, NO_MONEY, DAILY_CAP, FAILED }

    /** How a visit went; {@code ratio} is the price against the village's fair price. */
    public record Visit(Result result, int lots, long paid, double ratio) {
        public boolean bought() {
            return result == Result.BOUGHT;
        }

        static Visit of(Result result, double ratio) {
            return new Visit(result, 0, 0, ratio);
        }
    }

    /** The day every village and villager rule reads; it never goes back with the clock. */
    public static long today(MinecraftServer server) {
        return DayCounter.get(server).today(server.method_30002().method_8532());
    }

    public static long toMinor(BigDecimal major) {
        return EconomyService.INSTANCE.defaultCurrency().toMinor(major);
    }

    /** The configured wage, raised by the villager's village. */
    public static long dailyWage(class_1646 villager) {
        VillageState village = Villages.of(villager);
        BigDecimal wage = TraderyConfig.server().villagers().wages();
        return toMinor(village == null ? wage : wage.multiply(BigDecimal.valueOf(Villages.wageFactor(village))));
    }

    /** The wallet as of today: a day's wage for each day since it was last seen, up to walletDays wages. */
    public static long wallet(class_1646 villager, long today) {
        return VillagerLedger.get(villager.method_5682()).wallet(villager.method_5667(), () -> dailyWage(villager),
                TraderyConfig.server().villagers().walletDays(), today);
    }

    /** The key of the villager's village; a villager without one is its own village. */
    public static String villageKey(class_1646 villager) {
        VillageState village = Villages.of(villager);
        return village == null ? villager.method_5667().toString() : village.key();
    }

    /** The fair price of {@code count} of the goods, with a regional factor, in minor units. */
    static Optional<Long> fairLot(class_1799 goods, int count, double factor) {
        return VillagerMarket.fairPrice(goods).map(fair ->
                toMinor(fair.multiply(BigDecimal.valueOf(factor)).multiply(BigDecimal.valueOf(count))));
    }

    private static Optional<Double> ratio(class_1799 goods, int count, long price, double factor) {
        return fairLot(goods, count, factor).filter(fair -> fair > 0).map(fair -> price / (double) fair);
    }

    public static Optional<Double> priceRatio(VendingSettings settings) {
        return priceRatio(settings, 1.0);
    }

    public static Optional<Double> priceRatio(VendingSettings settings, double factor) {
        return ratio(settings.goods(), settings.goods().method_7947(), settings.price(), factor);
    }

    /** 1 up to the fair price, falling to 0 at {@code maxRatio}. */
    public static double priceChance(double ratio, double maxRatio) {
        return ratio <= 1 ? 1 : ratio >= maxRatio ? 0 : (maxRatio - ratio) / (maxRatio - 1);
    }

    /** 1 for a stranger; more for an owner the villager speaks well of, less for one it doesn't. */
    public static double reputationFactor(class_1646 villager, UUID owner) {
        return 1 + Math.max(-50, Math.min(50, villager.method_21651().method_19073(owner, type -> true))) / 100.0;
    }

    /** Whether this player's vending block trades with villagers for money, buying from them if {@code buyback}. */
    static boolean serves(VendingBlockEntity vendor, boolean buyback) {
        VendingSettings s = vendor.settings();
        return (buyback ? TraderyConfig.server().villages().suppliers().enabled() && !vendor.admin().infiniteStock()
                : TraderyConfig.server().villagers().enabled()) && vendor.owner() instanceof AccountId.Player
                && s.buyback() == buyback && s.villagers() && s.priceMode() == PriceMode.CURRENCY && s.price() > 0
                && !vendor.method_11015() && vendor.method_10997() instanceof class_3218;
    }

    /** A villager's visit to a vending block, as if it stood there; {@code roll} in [0, 1) is its luck. */
    public static Visit visit(class_1646 villager, VendingBlockEntity vendor, double roll) {
        if (!serves(vendor, false)) {
            return Visit.of(Result.NOT_SERVED, 0);
        }
        VendingSettings s = vendor.settings();
        return buy(villager, ((AccountId.Player) vendor.owner()).uuid(), s.goods(), s.goods().method_7947(), s.price(),
                vendor.tradesInStock(), roll, lots -> VendingTrades.sellToVillager(vendor, name(villager), lots));
    }

    /** A villager's visit to one offer of a market counter. */
    public static Visit visit(class_1646 villager, MarketCounterBlockEntity counter, int offer, double roll) {
        if (offer < 0 || offer >= CounterSettings.MAX_OFFERS || !TraderyConfig.server().villagers().enabled()
                || !CounterTrades.servesVillagers(counter, offer)) {
            return Visit.of(Result.NOT_SERVED, 0);
        }
        CounterOffer o = counter.settings().offer(offer);
        return buy(villager, ((AccountId.Player) counter.owner()).uuid(), o.goods(), o.perTrade(), o.price(),
                counter.tradesInStock(offer), roll, lots -> CounterTrades.sellToVillager(counter, offer, name(villager), lots));
    }

    static String name(class_1646 villager) {
        return villager.method_5476().getString();
    }

    private static Visit buy(class_1646 villager, UUID owner, class_1799 goods, int count, long price, int inStock,
                             double roll, IntFunction<VendingTrades.Outcome> sell) {
        ServerConfig.VillagersSection config = TraderyConfig.server().villagers();
        if (VillagerMarket.fairPrice(goods).isEmpty()) {
            return Visit.of(Result.NO_FAIR_PRICE, 0);
        }
        if (VillagerMarket.weight(VillagerCompat.profession(villager), goods) <= 0) {
            return Visit.of(Result.NOT_WANTED, 0);
        }
        if (inStock <= 0) {
            return Visit.of(Result.NO_STOCK, 0);
        }
        MinecraftServer server = villager.method_5682();
        long today = today(server);
        VillageState village = Villages.of(villager);
        String key = villageKey(villager);
        double ratio = ratio(goods, count, price, village == null ? 1 : VillageCommerce.priceFactor(village, goods))
                .orElse(Double.POSITIVE_INFINITY);
        if (ratio > config.gougingRatio()) {
            villager.method_21651().method_19072(owner, class_4139.field_18425, 5);
        }
        VillagerLedger ledger = VillagerLedger.get(server);
        String item = class_7923.field_41178.method_10221(goods.method_7909()).toString();
        double demand = ledger.demand(key, item, today, config.demandRecoveryPerDay());
        if (ratio >= config.maxPriceRatio() || roll >= priceChance(ratio, config.maxPriceRatio()) * demand) {
            return Visit.of(Result.DECLINED, ratio);
        }
        long wallet = wallet(villager, today);
        if (wallet < price) {
            return Visit.of(Result.NO_MONEY, ratio);
        }
        long capLeft = (long) Math.floor(toMinor(config.dailyCapPerVillage())
                * (village == null ? 1 : VillageCommerce.spendCapFactor(server, village))) - ledger.spentToday(key, today);
        if (capLeft < price) {
            return Visit.of(Result.DAILY_CAP, ratio);
        }
        int lots = (int) Math.min(Math.min(config.maxLotsPerVisit(), inStock), Math.min(wallet, capLeft) / price);
        VendingTrades.Outcome sold = sell.apply(lots);
        if (!sold.success()) {
            return Visit.of(Result.FAILED, ratio);
        }
        ledger.pay(villager.method_5667(), sold.price());
        ledger.spend(key, today, sold.price());
        ledger.setDemand(key, item, Math.max(0, demand - sold.trades() * config.demandDropPerLot()), today);
        if (ratio <= config.gougingRatio()) {
            villager.method_21651().method_19072(owner, class_4139.field_18428, 2 * sold.trades());
        }
        return new Visit(Result.BOUGHT, sold.trades(), sold.price(), ratio);
    }
}
