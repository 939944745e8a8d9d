/*
 * Runs the village board's delivery orders against the village treasury. postNow picks items with
 * a seeded random generator and posts restoration orders while they are due, then regular orders
 * up to the level's count. Each posted order reserves count times its reward from the treasury.
 * refresh drops expired orders and returns their open reward to the treasury, then posts once per
 * day. deliver pays a player from the server account for plain items, takes the items, and updates
 * or removes the order. Each order id comes from nextOrderId in the village events, which post
 * advances.
 */
package dev.miderel.tradery.village;

import dev.miderel.tradery.api.Reason;
import dev.miderel.tradery.api.Reasons;
import dev.miderel.tradery.api.TransactionResult;
import dev.miderel.tradery.command.Messages;
import dev.miderel.tradery.config.VillagesConfig;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.vending.StackMath;
import dev.miderel.tradery.vending.TradePersistence;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3852;
import net.minecraft.class_4139;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * The board's delivery orders. Posting one reserves its whole reward from the treasury; a
 * delivery pays out of that reservation and an expired order gives back what is left of it.
 */
public final class VillageOrders {
    private static final List<class_1792> RESTORATION = List.of(class_1802.field_8118, class_1802.field_8280,
            class_1802.field_20412, class_1802.field_8810);
    private static final int MIN_COUNT = 8;
    private static final int MAX_COUNT = 64;

    private VillageOrders() {
    }

    /** Posts the day's orders: the level's count of regular ones, and restoration ones while due. */
    public static int postNow(MinecraftServer server, VillageState village, long seed) {
        VillagesConfig config = Villages.config();
        long today = VillagerPurchases.today(server);
        VillageState.Events e = village.events;
        // ordersDay is stamped before anything is posted, so refresh does not post again the same
        // day even if nothing could be posted.
        Villages.setEvents(server, village, new VillageState.Events(today, e.nextOrderId(), e.nextMarketDay(),
                e.caravanDay(), e.restorationUntil(), e.raidActive()));
        // refresh seeds this with key hash times 31 plus the day, so a village draws the same
        // picks and counts for a given day.
        class_5819 random = class_5819.method_43049(seed);
        long expires = today + config.orders().lifetimeDays();
        int posted = 0;
        // A restoration item that already has an open restoration order is skipped; the two
        // markups multiply.
        if (Villages.restorationDue(server, village)) {
            double markup = config.orders().rewardMarkup() * config.threats().restorationMarkup();
            for (class_1792 item : RESTORATION) {
                class_2960 id = class_7923.field_41178.method_10221(item);
                if (village.orders.stream().noneMatch(o -> o.restoration() && o.item().equals(id))
                        && post(server, village, item, count(random), reward(village, item, markup), expires, true) != null) {
                    posted++;
                }
            }
        }
        // Open regular orders count against the level's quota: a quota of 3 with 1 open order
        // gives 2. A negative result runs no loop.
        int wanted = Villages.perLevel(config.levels().ordersPerDay(), village)
                - (int) village.orders.stream().filter(o -> !o.restoration()).count();
        List<class_1792> candidates = candidates(village);
        for (int i = 0; i < wanted && !candidates.isEmpty(); i++) {
            // Removing the pick means no item is drawn twice in a day.
            class_1792 item = candidates.remove(random.method_43048(candidates.size()));
            long reward = reward(village, item, config.orders().rewardMarkup());
            // A refused post still uses up a turn, so the day can end with fewer orders than
            // wanted.
            if (post(server, village, item, count(random), reward, expires, false) != null) posted++;
        }
        return posted;
    }

    private static int count(class_5819 random) {
        // nextInt of 57 gives 0 to 56, so counts run from 8 to 64 inclusive.
        return MIN_COUNT + random.method_43048(MAX_COUNT - MIN_COUNT + 1);
    }

    /** Priced goods that the village's trades want or that it pays dear for, not already asked for. */
    private static List<class_1792> candidates(VillageState village) {
        Set<class_1792> items = new LinkedHashSet<>();
        // Every registered item is tested against each census profession; any positive market
        // weight qualifies the item.
        for (String profession : village.census().professions().keySet()) {
            class_3852 p = class_7923.field_41195.method_10223(class_2960.method_60654(profession));
            for (class_1792 item : class_7923.field_41178) {
                if (VillagerMarket.weight(VillagerCompat.holder(p), new class_1799(item)) > 0) items.add(item);
            }
        }
        // Goods whose price shift factor is above 1 are added by their icon's item.
        VillageCommerce.priceShifts(village).stream().filter(s -> s.factor() > 1).forEach(s -> items.add(s.icon().method_7909()));
        // Items with no fair price are dropped, as is any item that any open order asks for,
        // restoration or regular.
        items.removeIf(item -> VillagerMarket.fairPrice(new class_1799(item)).isEmpty() || village.orders.stream()
                .anyMatch(o -> o.item().equals(class_7923.field_41178.method_10221(item))));
        return new ArrayList<>(items);
    }

    /** The fair price times the markup and the village's price factor, converted once. */
    private static long reward(VillageState village, class_1792 item, double markup) {
        class_1799 stack = new class_1799(item);
        // A missing fair price becomes zero, which gives a zero reward that post refuses. Rounding
        // happens once: fair 2, markup 1.5 and factor 1.2 give 3.6 before conversion.
        BigDecimal fair = VillagerMarket.fairPrice(stack).orElse(BigDecimal.ZERO);
        return VillagerPurchases.toMinor(fair.multiply(BigDecimal.valueOf(markup))
                .multiply(BigDecimal.valueOf(VillageCommerce.priceFactor(village, stack))));
    }

    private static @Nullable VillageState.Order post(MinecraftServer server, VillageState village, class_1792 item,
            int count, long rewardPerItem, long expiresDay, boolean restoration) {
        // The long product avoids int overflow. A refusal here takes nothing from the treasury and
        // posts nothing.
        if (rewardPerItem <= 0 || !Villages.takeFromTreasury(server, village, count * rewardPerItem)) return null;
        VillageState.Events e = village.events;
        VillageState.Order order = new VillageState.Order(e.nextOrderId(), class_7923.field_41178.method_10221(item),
                count, 0, rewardPerItem, expiresDay, restoration);
        village.orders.add(order);
        // ordersDay is carried over unchanged; only the id counter moves on.
        Villages.setEvents(server, village, new VillageState.Events(e.ordersDay(), e.nextOrderId() + 1,
                e.nextMarketDay(), e.caravanDay(), e.restorationUntil(), e.raidActive()));
        return order;
    }

    /** Posts one order as given, its reward reserved from the treasury; null if the treasury can't. */
    public static @Nullable VillageState.Order postForTests(MinecraftServer server, VillageState village,
            class_1792 item, int count, long rewardPerItem, long expiresDay, boolean restoration) {
        return post(server, village, item, count, rewardPerItem, expiresDay, restoration);
    }

    /** Drops the expired orders, refunding their open rewards, and posts the day's orders once a day. */
    public static void refresh(MinecraftServer server, VillageState village) {
        long today = VillagerPurchases.today(server);
        // The loop iterates over a copy because expire removes from the live list.
        for (VillageState.Order order : List.copyOf(village.orders)) {
            // An order expires on its own day: one posted on day 10 with a lifetime of 3 is
            // dropped once the day reaches 13.
            if (order.expiresDay() <= today) expire(server, village, order);
        }
        if (village.events.ordersDay() != today) postNow(server, village, village.key().hashCode() * 31L + today);
    }

    private static void expire(MinecraftServer server, VillageState village, VillageState.Order order) {
        village.orders.remove(order);
        // Only the reward still open goes back, so partly delivered orders refund just their
        // remainder.
        Villages.addToTreasury(server, village, order.openReward());
        Villages.changed(server);
    }

    /** Hands over the player's plain items for an order, as many as it still needs, for its reward. */
    public static VillageBoard.Outcome deliver(class_3222 player, VillageState village, int orderId) {
        MinecraftServer server = player.method_5682();
        VillageState.Order order = village.orders.stream().filter(o -> o.id() == orderId).findFirst().orElse(null);
        if (order == null) {
            return VillageBoard.Outcome.fail(Messages.tr("tradery.order.unknown", "That order is gone"));
        }
        // A late delivery expires the order on the spot and refunds it instead of paying.
        if (order.expiresDay() <= VillagerPurchases.today(server)) {
            expire(server, village, order);
            return VillageBoard.Outcome.fail(Messages.tr("tradery.order.expired", "That order has expired"));
        }
        class_1792 item = class_7923.field_41178.method_10223(order.item());
        List<class_1799> main = player.method_31548().field_7547;
        // Only stacks of the item with no changed components count, and only in the main inventory
        // list.
        Predicate<class_1799> plain = s -> s.method_31574(item) && s.method_57380().method_57848();
        long held = StackMath.countMatching(main, plain);
        if (held == 0) {
            return VillageBoard.Outcome.fail(Messages.tr("tradery.order.nothing", "You have no %s to deliver",
                    new class_1799(item).method_7964()));
        }
        // A delivery never exceeds what remains: count 32, delivered 20 and 50 held give 12, paid
        // at 12 times the reward.
        int n = (int) Math.min(held, order.count() - order.delivered());
        long pay = n * order.rewardPerItem();
        EconomyService economy = EconomyService.INSTANCE;
        // Payment comes before taking items, so a failed transfer leaves the player's items and
        // the order as they were.
        if (economy.transfer(economy.serverAccount(), economy.account(player.method_5667()), pay, 0,
                Reason.of(Reasons.VILLAGE_ORDER, village.key())) instanceof TransactionResult.Failure failure) {
            return VillageBoard.Outcome.fail(Messages.failure(failure));
        }
        StackMath.takeMatching(main, plain, n);
        int index = village.orders.indexOf(order);
        // A finished order is removed; otherwise it is replaced with a copy, keeping its position
        // in the list.
        if (order.delivered() + n >= order.count()) {
            village.orders.remove(index);
        } else {
            village.orders.set(index, new VillageState.Order(order.id(), order.item(), order.count(),
                    order.delivered() + n, order.rewardPerItem(), order.expiresDay(), order.restoration()));
        }
        // Prosperity grows with the payout in major units.
        Villages.addProsperity(server, village, Villages.major(pay));
        Villages.gossip(server, village, player, class_4139.field_18428);
        TradePersistence.tradedWithVillager(player);
        return VillageBoard.Outcome.ok(Messages.tr("tradery.order.delivered", "Delivered %s for %s", n,
                Messages.coins(pay)));
    }
}
