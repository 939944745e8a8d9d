package dev.miderel.tradery.village;

import com.google.gson.JsonElement;

import dev.miderel.tradery.api.FailReason;
import dev.miderel.tradery.api.Reason;
import dev.miderel.tradery.api.Reasons;
import dev.miderel.tradery.api.TransactionResult;
import dev.miderel.tradery.command.Messages;
import dev.miderel.tradery.config.VillagesConfig;
import dev.miderel.tradery.economy.EconomyService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * A village's trade: regional prices by village type, market days, the trade licences players rent,
 * and the caravan news on its board. Its tick keeps the villages' events going.
 */
public final class VillageCommerce {
    private VillageCommerce() {
    }

    /** How a village type prices some goods: {@code factor} times the fair price. */
    public record PriceShift(class_1799 icon, double factor) {
    }

    public record Result(boolean success, class_2561 message) {
    }

    /** Village type id to goods to price factor. */
    private static final Map<String, Map<String, Double>> REGIONS = VillagerMarket.read(VillagerMarket.json("regions"),
            e -> VillagerMarket.read(e.getAsJsonObject(), JsonElement::getAsDouble));

    private static Map<String, Double> region(VillageState village) {
        return REGIONS.getOrDefault(village.census().type(), Map.of());
    }

    public static double priceFactor(VillageState village, class_1799 stack) {
        Double factor = VillagerMarket.find(region(village), stack);
        return factor == null ? 1.0 : factor;
    }

    /** The village type's price shifts, cheapest first. */
    public static List<PriceShift> priceShifts(VillageState village) {
        List<PriceShift> shifts = new ArrayList<>();
        region(village).forEach((key, factor) -> {
            class_1799 icon = VillagerMarket.icon(key, 1);
            if (!icon.method_7960()) {
                shifts.add(new PriceShift(icon, factor));
            }
        });
        shifts.sort(Comparator.comparingDouble(PriceShift::factor));
        return shifts;
    }

    public static int marketDayInterval(VillageState village) {
        return Villages.perLevel(Villages.config().levels().marketDayEvery(), village);
    }

    /**
     * The market day after {@code planned}: kept if it is today or within the interval, moved on by
     * whole intervals once past, and planned afresh when there is none or the clock went back.
     */
    public static long planMarketDay(long planned, long today, int interval, String seedKey) {
        if (planned < 0 || planned > today + interval) {
            return today + 1 + Math.floorMod(seedKey.hashCode(), interval);
        }
        return planned >= today ? planned : planned + Math.ceilDiv(today - planned, interval) * interval;
    }

    /** The village's next market day (today on a market day), remembered in its events. */
    public static long nextMarketDay(MinecraftServer server, VillageState village) {
        VillageState.Events e = village.events();
        long next = planMarketDay(e.nextMarketDay(), VillagerPurchases.today(server), marketDayInterval(village), village.key());
        if (next != e.nextMarketDay()) {
            Villages.setEvents(server, village, new VillageState.Events(e.ordersDay(), e.nextOrderId(), next,
                    e.caravanDay(), e.restorationUntil(), e.raidActive()));
        }
        return next;
    }

    public static boolean isMarketDay(MinecraftServer server, VillageState village) {
        return nextMarketDay(server, village) == VillagerPurchases.today(server);
    }

    /** How much more often the village's villagers visit this owner's shops. */
    public static double visitFactor(MinecraftServer server, VillageState village, UUID shopOwner) {
        VillagesConfig config = Villages.config();
        return (isMarketDay(server, village) ? config.marketDay().visitMultiplier() : 1.0)
                * (licenceUntil(server, village, shopOwner).isPresent() ? config.rent().visitMultiplier() : 1.0)
                * VillageCouncil.factor(village, VillageSpecialization.TRADE);
    }

    /** On a market day the village spends twice its daily cap. */
    public static double spendCapFactor(MinecraftServer server, VillageState village) {
        return isMarketDay(server, village) ? 2.0 : 1.0;
    }

    public static long rentPerDay(VillageState village) {
        BigDecimal rent = Villages.perLevel(Villages.config().levels().rentPerDay(), village);
        return Math.round(VillagerPurchases.toMinor(rent) * VillageProjects.effects(village).rent());
    }

    /** The last day of the player's licence here, while it runs. */
    public static Optional<Long> licenceUntil(MinecraftServer server, VillageState village, UUID player) {
        Long until = VillagerLedger.get(server).licence(village.key(), player);
        return until != null && until > VillagerPurchases.today(server) ? Optional.of(until) : Optional.empty();
    }

    public static void setLicence(MinecraftServer server, VillageState village, UUID player, long untilDay) {
        VillagerLedger.get(server).setLicence(village.key(), player, untilDay, VillagerPurchases.today(server));
    }

    /** A licensee's shops draw villagers from farther away. */
    public static double radiusFactor(MinecraftServer server, VillageState village, UUID owner) {
        return licenceUntil(server, village, owner).isPresent() ? 1.5 : 1.0;
    }

    /** Rents a licence for {@code rent.days} days, added to what is left; the rent goes to the treasury. */
    public static Result rent(class_3222 player, VillageState village) {
        MinecraftServer server = player.method_37908().method_8503();
        long today = VillagerPurchases.today(server);
        int days = Villages.config().rent().days();
        long from = licenceUntil(server, village, player.method_5667()).orElse(today);
        if (from - today >= days) {
            return new Result(false, Messages.tr("tradery.rent.already", "You hold a licence here until day %s", from));
        }
        long price;
        try {
            price = Math.multiplyExact(rentPerDay(village), days);
        } catch (ArithmeticException overflow) {
            return new Result(false, Messages.failure(FailReason.LIMIT_EXCEEDED));
        }
        if (price > 0) {
            EconomyService economy = EconomyService.INSTANCE;
            if (economy.transfer(economy.account(player.method_5667()), economy.serverAccount(), price, 0,
                    Reason.of(Reasons.VILLAGE_RENT, village.key())) instanceof TransactionResult.Failure failure) {
                return new Result(false, Messages.failure(failure));
            }
            Villages.addToTreasury(server, village, price);
        }
        setLicence(server, village, player.method_5667(), from + days);
        return new Result(true, Messages.tr("tradery.rent.done", "You may trade here until day %s", from + days));
    }

    /** The board's caravan lines: caravans at the market, then those sent away, then those on their way. */
    public static List<class_2561> caravanNews(MinecraftServer server, VillageState village) {
        long today = VillagerPurchases.today(server);
        List<class_2561> here = new ArrayList<>();
        List<class_2561> sent = new ArrayList<>();
        List<class_2561> coming = new ArrayList<>();
        for (CaravanData.Caravan caravan : CaravanData.get(server).all()) {
            if (caravan.destination().equals(village.key())) {
                class_2561 from = name(server, caravan.origin());
                long days = caravan.arriveDay() - today;
                if (caravan.arrived()) {
                    here.add(Messages.tr("tradery.caravan.news.here", "A caravan from %s is at the market", from));
                } else if (days <= 0) {
                    coming.add(Messages.tr("tradery.caravan.news.today", "A caravan from %s arrives today", from));
                } else {
                    coming.add(days == 1
                            ? Messages.tr("tradery.caravan.news.tomorrow", "A caravan from %s arrives tomorrow", from)
                            : Messages.tr("tradery.caravan.news.coming", "A caravan from %s arrives in %s days", from, days));
                }
            }
            if (caravan.origin().equals(village.key())) {
                sent.add(Messages.tr("tradery.caravan.news.sent", "Our caravan is away at %s", name(server, caravan.destination())));
            }
        }
        here.addAll(sent);
        here.addAll(coming);
        return here;
    }

    static class_2561 name(MinecraftServer server, String key) {
        VillageState village = Villages.byKey(server, key);
        return village == null ? class_2561.method_43470(key) : Villages.displayName(village);
    }

    /** Every 5 seconds: raids, market days, festivals and caravans of the world's loaded villages. */
    public static void tick(class_3218 level) {
        if (level.method_8510() % 100 != 0 || !EconomyService.INSTANCE.isReady()) {
            return;
        }
        MinecraftServer server = level.method_8503();
        long today = VillagerPurchases.today(server);
        for (VillageState village : Villages.loaded(level)) {
            VillageRaids.observe(level, village, VillageRaids.seen(level.method_19502(village.bell())));
            nextMarketDay(server, village);
            if (VillageFestivals.due(server, village, level.method_8532(), today)) {
                VillageFestivals.start(level, village, today);
            }
            if (Caravans.enabled() && Caravans.canSend(village) && village.treasury() > 0
                    && today >= Caravans.nextCaravanDay(village)) {
                List<VillageState> destinations = Caravans.destinations(server, village);
                if (!destinations.isEmpty()) {
                    Caravans.send(server, village, destinations.get(level.field_9229.method_43048(destinations.size())));
                }
            }
        }
        for (CaravanData.Caravan caravan : List.copyOf(CaravanData.get(server).all())) {
            Caravans.update(level, caravan);
        }
    }
}
