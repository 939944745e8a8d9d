package dev.miderel.tradery.village;

import dev.miderel.tradery.command.Messages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3986;
import net.minecraft.class_3988;
import net.minecraft.class_3989;
import net.minecraft.class_5819;
import net.minecraft.class_9306;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Caravans: a village sends a wandering trader with a purse from its treasury to another village,
 * where it sells what is cheap at home and buys what is dear there, for money. When its trader
 * leaves, the purse goes home.
 */
public final class Caravans {
    static final String TAG = "tradery_caravan";

    private Caravans() {
    }

    /** The offers of a caravan and the money one emerald stands for in each. */
    public record Goods(List<class_1914> offers, List<Long> values) {
    }

    /** Caravans trade only in money, so they trade while villager trading for money is on. */
    public static boolean enabled() {
        return VillagerTrading.enabled();
    }

    /** The caravan this trader leads, or null for any other merchant. */
    @Nullable
    public static CaravanData.Caravan of(class_3988 merchant) {
        if (!(merchant instanceof class_3989) || !(merchant.method_37908() instanceof class_3218 level)
                || !merchant.method_5752().contains(TAG)) {
            return null;
        }
        UUID id = merchant.method_5667();
        return CaravanData.get(level.method_8503()).all().stream().filter(c -> id.equals(c.trader())).findFirst().orElse(null);
    }

    /** A caravan's trader opens Tradery's window; null leaves any other trader to vanilla. */
    @Nullable
    public static class_1269 interact(class_3989 trader, class_1657 player, class_1268 hand) {
        if (trader.method_37908().method_8608() || !trader.method_5752().contains(TAG)) {
            return null;
        }
        if (of(trader) == null) {
            player.method_7353(Messages.tr("tradery.caravan.closed", "This caravan has packed up"), true);
            return class_1269.field_21466;
        }
        if (player instanceof class_3222 sp && !trader.method_18009()) {
            VillagerTrading.open(sp, trader);
        }
        return class_1269.field_5812;
    }

    public static boolean canSend(VillageState origin) {
        return Villages.level(origin) >= Villages.config().caravans().minLevel();
    }

    /** Other villages with no caravan from this one on its way or at their market. */
    public static List<VillageState> destinations(MinecraftServer server, VillageState origin) {
        List<VillageState> destinations = new ArrayList<>();
        for (VillageState village : VillageEconomy.get(server).all()) {
            if (village != origin && CaravanData.get(server).all().stream().noneMatch(c ->
                    c.origin().equals(origin.key()) && c.destination().equals(village.key()))) {
                destinations.add(village);
            }
        }
        return destinations;
    }

    public static int intervalDays(VillageState origin) {
        return VillageCommerce.marketDayInterval(origin);
    }

    public static long nextCaravanDay(VillageState origin) {
        return origin.events().caravanDay() + intervalDays(origin);
    }

    /** Sends a caravan with up to an interval's income from the treasury; it arrives the next day. */
    public static CaravanData.Caravan send(MinecraftServer server, VillageState origin, VillageState destination) {
        long today = VillagerPurchases.today(server);
        int interval = intervalDays(origin);
        long purse = Math.min(origin.treasury(), Villages.dailyIncome(origin) * interval);
        if (purse > 0) {
            Villages.takeFromTreasury(server, origin, purse);
        }
        VillageState.Events e = origin.events();
        Villages.setEvents(server, origin, new VillageState.Events(e.ordersDay(), e.nextOrderId(), e.nextMarketDay(),
                today, e.restorationUntil(), e.raidActive()));
        CaravanData.Caravan caravan = new CaravanData.Caravan(UUID.randomUUID(), origin.key(), destination.key(), purse,
                today + Math.min(1, interval - 1), null, List.of());
        CaravanData.get(server).add(caravan);
        return caravan;
    }

    /** Sells what is cheap at the origin and buys what is dear at the destination, one emerald a lot. */
    public static Goods goods(VillageState origin, VillageState destination, class_5819 random) {
        List<class_1914> offers = new ArrayList<>();
        List<Long> values = new ArrayList<>();
        Set<class_1792> sold = new HashSet<>();
        for (VillageCommerce.PriceShift shift : VillageCommerce.priceShifts(origin)) {
            class_1799 lot = lot(shift, random);
            Optional<Long> value = VillagerPurchases.fairLot(lot, lot.method_7947(), VillageCommerce.priceFactor(origin, lot));
            if (shift.factor() < 1 && value.isPresent()) {
                sold.add(lot.method_7909());
                offers.add(new class_1914(new class_9306(class_1802.field_8687), Optional.empty(), lot, 0, uses(random), 1, 0.05F));
                values.add(Math.max(1, value.get()));
            }
        }
        for (VillageCommerce.PriceShift shift : VillageCommerce.priceShifts(destination)) {
            class_1799 lot = lot(shift, random);
            Optional<Long> value = VillagerPurchases.fairLot(lot, lot.method_7947(), VillageCommerce.priceFactor(destination, lot))
                    .filter(v -> v > 0);
            if (shift.factor() > 1 && !sold.contains(lot.method_7909()) && value.isPresent()) {
                offers.add(new class_1914(new class_9306(lot.method_7909(), lot.method_7947()), Optional.empty(),
                        new class_1799(class_1802.field_8687), 0, uses(random), 1, 0.05F));
                values.add(value.get());
            }
        }
        return new Goods(offers, values);
    }

    private static class_1799 lot(VillageCommerce.PriceShift shift, class_5819 random) {
        return shift.icon().method_46651(Math.min(shift.icon().method_7914(), 4 << random.method_43048(3)));
    }

    private static int uses(class_5819 random) {
        return 4 + random.method_43048(5);
    }

    /** The caravan's trader comes to market at {@code at}, with its llamas. */
    public static boolean arrive(class_3218 level, CaravanData.Caravan caravan, class_2338 at) {
        MinecraftServer server = level.method_8503();
        VillageState origin = Villages.byKey(server, caravan.origin());
        VillageState destination = Villages.byKey(server, caravan.destination());
        class_3989 trader = class_1299.field_17713.method_5883(level);
        if (origin == null || destination == null || trader == null) {
            return false;
        }
        trader.method_5808(at.method_10263() + 0.5, at.method_10264(), at.method_10260() + 0.5, 0.0F, 0.0F);
        trader.method_5780(TAG);
        trader.method_5665(Messages.tr("tradery.caravan.name", "Caravan from %s", Villages.displayName(origin)));
        trader.method_18013(Villages.config().caravans().stayTicks());
        trader.method_18069(at);
        Goods goods = goods(origin, destination, level.field_9229);
        trader.method_8264().clear();
        trader.method_8264().addAll(goods.offers());
        if (!level.method_8649(trader)) {
            return false;
        }
        for (int i = 0; i < 2; i++) {
            class_3986 llama = class_1299.field_17714.method_5883(level);
            if (llama != null) {
                llama.method_5808(at.method_10263() + 0.5 + i, at.method_10264(), at.method_10260() - 0.5, 0.0F, 0.0F);
                llama.method_60964(trader, true);
                level.method_8649(llama);
            }
        }
        caravan.trader = trader.method_5667();
        caravan.values = goods.values();
        CaravanData.get(server).method_80();
        return true;
    }

    public static void setPurse(MinecraftServer server, CaravanData.Caravan caravan, long purse) {
        caravan.purse = purse;
        CaravanData.get(server).method_80();
    }

    /** A trade at the market: the purse takes the price and pays the payout, and the market prospers. */
    public static void settle(MinecraftServer server, CaravanData.Caravan caravan, long paid, long payout) {
        setPurse(server, caravan, caravan.purse + paid - payout);
        VillageState destination = Villages.byKey(server, caravan.destination());
        if (destination != null) {
            Villages.addProsperity(server, destination, Villages.major(paid + payout));
        }
    }

    /** Ends the caravan: what is left of the purse goes to the origin's treasury. */
    public static void close(MinecraftServer server, CaravanData.Caravan caravan) {
        VillageState origin = Villages.byKey(server, caravan.origin());
        if (origin != null && caravan.purse > 0) {
            Villages.addToTreasury(server, origin, caravan.purse);
        }
        CaravanData.get(server).remove(caravan);
    }

    /** Arrives on its day near the destination's bell, and closes once its trader has gone. */
    public static void update(class_3218 level, CaravanData.Caravan caravan) {
        MinecraftServer server = level.method_8503();
        VillageState destination = Villages.byKey(server, caravan.destination());
        if (destination == null) {
            close(server, caravan);
        } else if (destination.dimension().equals(level.method_27983()) && level.method_22340(destination.bell())) {
            class_1297 trader = caravan.trader() == null ? null : level.method_14190(caravan.trader());
            if (caravan.arrived() && (trader == null || !trader.method_5805())) {
                close(server, caravan);
            } else if (!caravan.arrived() && VillagerPurchases.today(server) >= caravan.arriveDay()) {
                arrive(level, caravan, destination.bell().method_10069(2, 0, 0));
            }
        }
    }
}
