/*
 * Game tests for the village board. Each public static method builds a small scene of blocks,
 * farmers, a player and a village state keyed to a bell position, then drives the order, funding,
 * donation, street and menu code and checks money, items and placed blocks. Shared helpers lay
 * ground, spawn a farmer tied to a bell, place a player with an emptied inventory, and convert
 * between major and minor currency units. Every amount checked is therefore derived from the
 * default currency's decimals rather than written as a constant. Tests seed the shared
 * EconomyService and village storage through setBalance and Villages.set before acting, and
 * release account locks in finally blocks. ALL pairs each of the eighteen test methods with a
 * name.
 */
package dev.miderel.tradery.gametest;

import dev.miderel.tradery.api.Reason;
import dev.miderel.tradery.api.Reasons;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.config.VillagesConfig;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.economy.LedgerAccount;
import dev.miderel.tradery.market.MarketPools;
import dev.miderel.tradery.menu.VillageBoardMenu;
import dev.miderel.tradery.registry.TraderyBlocks;
import dev.miderel.tradery.vending.TradePersistence;
import dev.miderel.tradery.vending.VendingBlockEntity;
import dev.miderel.tradery.vending.VendingTrades;
import dev.miderel.tradery.village.VillageBoard;
import dev.miderel.tradery.village.VillageBoardBlock;
import dev.miderel.tradery.village.VillageCommerce;
import dev.miderel.tradery.village.VillageEconomy;
import dev.miderel.tradery.village.VillageFunding;
import dev.miderel.tradery.village.VillageLamps;
import dev.miderel.tradery.village.VillageOrders;
import dev.miderel.tradery.village.VillageProjects;
import dev.miderel.tradery.village.VillageState;
import dev.miderel.tradery.village.VillageStreets;
import dev.miderel.tradery.village.VillagerCompat;
import dev.miderel.tradery.village.VillagerMarket;
import dev.miderel.tradery.village.VillagerPurchases;
import dev.miderel.tradery.village.Villages;

import io.netty.buffer.Unpooled;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1439;
import net.minecraft.class_1646;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2354;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2470;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_3485;
import net.minecraft.class_3749;
import net.minecraft.class_3784;
import net.minecraft.class_3852;
import net.minecraft.class_4139;
import net.minecraft.class_4140;
import net.minecraft.class_4208;
import net.minecraft.class_4516;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9129;
import net.minecraft.class_9334;
import net.minecraft.class_9822;
import net.minecraft.server.MinecraftServer;

/** The village board: orders the village posts, projects players fund, and what moves in the treasury. */
public final class VillageBoardGameTests {

    /**
     * Bell position used by tests that don't place a bell block of their own. Like every position
     * in this file it is relative, and it reaches village and world code only after
     * helper.method_36052 converts it. Tests that need a real bell block choose (2,1,4) or another
     * spot and place that block themselves.
     */
    private static final class_2338 BELL = new class_2338(0, 1, 0);

    /**
     * Each entry pairs a snake_case name with its method reference. A new test method is reachable
     * through ALL only once it has an entry here. The list order is the only order this file gives
     * the tests.
     */
    public static final List<TraderyGameTests.Entry> ALL = List.of(
            new TraderyGameTests.Entry("board_orders_posted_from_treasury",
                    VillageBoardGameTests::ordersPostedFromTreasury),
            new TraderyGameTests.Entry("board_delivery_partial_then_full",
                    VillageBoardGameTests::deliveryPartialThenFull),
            new TraderyGameTests.Entry("board_delivery_fails_cleanly", VillageBoardGameTests::deliveryFailsCleanly),
            new TraderyGameTests.Entry("board_orders_expire_refunded", VillageBoardGameTests::ordersExpireRefunded),
            new TraderyGameTests.Entry("board_restoration_orders", VillageBoardGameTests::restorationOrders),
            new TraderyGameTests.Entry("board_project_funding", VillageBoardGameTests::projectFunding),
            new TraderyGameTests.Entry("board_project_iron_golem", VillageBoardGameTests::projectIronGolem),
            new TraderyGameTests.Entry("board_project_market_stall", VillageBoardGameTests::projectMarketStall),
            new TraderyGameTests.Entry("board_menu_validates_clicks", VillageBoardGameTests::menuValidatesClicks),
            new TraderyGameTests.Entry("board_data_bounded", VillageBoardGameTests::dataBounded),
            new TraderyGameTests.Entry("board_on_market_stalls", VillageBoardGameTests::boardOnMarketStalls),
            new TraderyGameTests.Entry("board_bell_info", VillageBoardGameTests::bellInfo),
            new TraderyGameTests.Entry("board_donation", VillageBoardGameTests::donation),
            new TraderyGameTests.Entry("board_treasury_history", VillageBoardGameTests::treasuryHistory),
            new TraderyGameTests.Entry("board_project_street_lamps", VillageBoardGameTests::projectStreetLamps),
            new TraderyGameTests.Entry("board_project_granary", VillageBoardGameTests::projectGranary),
            new TraderyGameTests.Entry("board_project_paved_streets", VillageBoardGameTests::projectPavedStreets),
            new TraderyGameTests.Entry("streets_connect_building", VillageBoardGameTests::streetsConnectBuilding));

    private VillageBoardGameTests() {}

    /**
     * The server is taken from the helper's level, so every test acts on the running server and on
     * whatever economy and village data it already holds.
     */
    private static MinecraftServer server(class_4516 helper) {
        return helper.method_35943().method_8503();
    }

    /**
     * Villages.at gets the level's dimension and the converted bell position. The bellInfo test
     * relies on the distinction between this call and VillageBoard.bellInfo: only this path is
     * used once a village should exist, and bellInfo is checked not to leave one behind.
     */
    private static VillageState village(class_4516 helper, class_2338 bell) {
        return Villages.at(server(helper), helper.method_35943().method_27983(), helper.method_36052(bell));
    }

    /**
     * Fills a 5x5 area three blocks deep (y -2 to 0) with field_10340. This gives villagers,
     * players and built projects solid ground. projectStreetLamps calls it a second time to
     * overwrite the field_10382 blocks it placed, and projectPavedStreets relies on the floor type
     * staying beside the street.
     */
    private static void floor(class_4516 helper) {
        for (int x = 0; x < 5; x++) {
            for (int z = 0; z < 5; z++) {
                for (int y = -2; y <= 0; y++) helper.method_35984(new class_2338(x, y, z), class_2246.field_10340);
            }
        }
    }

    /**
     * Spawns a villager at at and sets its data to profession field_17056 with the value 2.
     * ordersPostedFromTreasury passes the same profession to VillagerCompat.holder to check the
     * order items. The villager's brain then stores, under field_18440, a dimension-plus-position
     * value built from the level and the converted bell position.
     */
    private static class_1646 farmer(class_4516 helper, class_2338 at, class_2338 bell) {
        class_1646 villager = helper.method_36009(class_1299.field_6077, at);
        villager.method_7195(villager.method_7231().method_16921(class_3852.field_17056).method_16920(2));
        villager.method_18868().method_18878(class_4140.field_18440, class_4208.method_19443(
                helper.method_35943().method_27983(), helper.method_36052(bell)));
        return villager;
    }

    /**
     * Moves the helper's player to the converted position of at and calls method_5448 on its
     * inventory. The item counts the tests assert assume the player holds none of the items they
     * add afterwards.
     */
    private static class_3222 player(class_4516 helper, class_2338 at) {
        class_3222 player = helper.method_51891();
        class_243 pos = class_243.method_24955(helper.method_36052(at));
        player.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        player.method_31548().method_5448();
        return player;
    }

    /**
     * The ledger account is looked up by the player's UUID, so setBalance, setLocked and balance
     * all work on the same account.
     */
    private static LedgerAccount account(class_3222 player) {
        return EconomyService.INSTANCE.account(player.method_5667());
    }

    /**
     * Balance in minor units of the default currency, the same unit as the rewards and costs it is
     * compared with.
     */
    private static long balance(class_3222 player) {
        return account(player).balance(EconomyService.INSTANCE.defaultCurrency());
    }

    /**
     * Writes the balance directly with an ADMIN_SET reason tagged "test", giving each scenario a
     * known starting amount.
     */
    private static void setBalance(class_3222 player, long amount) {
        EconomyService.INSTANCE.setBalance(account(player), amount,
                Reason.of(Reasons.ADMIN_SET, "test"));
    }

    private static int decimals() {
        return EconomyService.INSTANCE.defaultCurrency().decimals();
    }

    /** {@code major} units of the default currency, in minor units. */
    private static long minor(double major) {
        // Converts major to minor units by scaling and rounding. With two decimals, minor(0.5) is
        // Math.round(0.5 * 100) = 50 and minor(1000) is 100000. The rounding absorbs a double
        // product that lands just off an integer.
        return Math.round(major * Math.pow(10, decimals()));
    }

    /** What {@code minor} minor units are worth in prosperity at {@code perMajor} per unit. */
    private static double points(long minor, double perMajor) {
        // The inverse of minor, scaled by a rate. With two decimals, points(5000, 0.5) is 5000 /
        // 100 * 0.5 = 25. Callers compare the result with prosperity within 1e-6 because the
        // division is floating point.
        return minor / Math.pow(10, decimals()) * perMajor;
    }

    private static VillagesConfig config() {
        // Read on every call, so each check sees the server config values in force at that moment.
        return TraderyConfig.server().villages();
    }

    private static long today(class_4516 helper) {
        // The day number used as the reference for expiresDay, ordersDay and DayFlow.day in the
        // assertions.
        return VillagerPurchases.today(server(helper));
    }

    /**
     * Sums the stack sizes of item across the inventory list. A stack counts only when the boolean
     * read from its component data (method_57380().method_57848()) equals plain. The assertions
     * show that stacks made by named() are counted with plain false and ordinary stacks with plain
     * true.
     */
    private static int count(class_3222 player, class_1792 item, boolean plain) {
        int total = 0;
        for (class_1799 stack : player.method_31548().field_7547) {
            if (stack.method_31574(item) && stack.method_57380().method_57848() == plain) total += stack.method_7947();
        }
        return total;
    }

    private static class_1799 named(class_1792 item, int count) {
        // A stack carrying a custom name component ("Heirloom"). The delivery tests expect stacks
        // like this to be left in the inventory rather than handed over.
        class_1799 stack = new class_1799(item, count);
        stack.method_57379(class_9334.field_49631, class_2561.method_43470("Heirloom"));
        return stack;
    }

    /** What an order pays for {@code item}: its fair price times the markup, times the village's price factor. */
    private static long expectedReward(VillageState village, class_1792 item, double markup) {
        // Computed in BigDecimal and converted once by toMinor. Example: a fair price of 2.00 with
        // markup 1.5 and price factor 1.2 gives 3.6 major, which is 360 minor with two decimals.
        // fairPrice must be present for the item, otherwise orElseThrow fails.
        class_1799 stack = new class_1799(item);
        BigDecimal fair = VillagerMarket.fairPrice(stack).orElseThrow();
        BigDecimal major = fair.multiply(BigDecimal.valueOf(markup))
                .multiply(BigDecimal.valueOf(VillageCommerce.priceFactor(village, stack)));
        return EconomyService.INSTANCE.defaultCurrency().toMinor(major);
    }

    private static Optional<VillageState.Order> order(VillageState village, int id) {
        // Empty once an order has been filled or has expired and left the list. Callers map a
        // missing order to -1 so that the delivered-count check fails instead of throwing.
        return village.orders().stream().filter(o -> o.id() == id).findFirst();
    }

    // --- The board --------------------------------------------------------------------------

    /** The day's orders cost the treasury the rewards they reserve; the farmer's supply picks what is asked. */
    public static void ordersPostedFromTreasury(class_4516 helper) {
        MinecraftServer server = server(helper);
        floor(helper);
        // Both farmers stand near BELL and carry its position. The census after them runs with
        // both already in the world.
        class_1646 a = farmer(helper, new class_2338(1, 1, 1), BELL);
        class_1646 b = farmer(helper, new class_2338(2, 1, 1), BELL);
        Villages.census(helper.method_35943());
        VillageState village = village(helper, BELL);
        long start = minor(1000);
        // Prosperity 0 is paired with the first entry of ordersPerDay as the expected count. A
        // treasury of 1000 major leaves room for the rewards to be reserved.
        Villages.set(server, village, 0D, start);

        // A fixed seed of 42 for the day's posting. The assertions below hold for any order it
        // picks, so they check rules rather than particular items.
        int posted = VillageOrders.postNow(server, village, 42L);
        int expected = config().levels().ordersPerDay().getFirst();
        helper.method_56606(posted, expected, "orders of a hamlet");
        helper.method_56606(village.orders().size(), expected, "on the board");

        class_6880<class_3852> farmer = VillagerCompat.holder(class_3852.field_17056);
        long reserved = 0;
        for (VillageState.Order order : village.orders()) {
            class_1792 item = class_7923.field_41178.method_10223(order.item());
            class_1799 stack = new class_1799(item);
            // An item also counts as wanted when a price shift with a factor above 1 names it,
            // even if the farmer's weight for it is zero.
            boolean dear = VillageCommerce.priceShifts(village).stream()
                    .anyMatch(s -> s.factor() > 1 && s.icon().method_31574(item));
            helper.method_46226(VillagerMarket.weight(farmer, stack) > 0 || dear,
                    order.item() + " is wanted here");
            helper.method_46226(order.count() >= 8 && order.count() <= 64, "8..64 items: " + order.count());
            helper.method_49994(order.restoration(), "no restoration without a raid");
            // Expiry is today plus lifetimeDays exactly. With a lifetime of 3 days, an order
            // posted on day 10 expires on day 13.
            helper.method_56606(order.expiresDay(), today(helper) + config().orders().lifetimeDays(),
                    "lives orders.lifetimeDays");
            helper.method_56606(order.rewardPerItem(),
                    expectedReward(village, item, config().orders().rewardMarkup()),
                    order.item() + ": fair price x markup x the village's factor");
            // Adding count x reward for every order rebuilds what posting took. For example,
            // orders of 10 and 20 items at 30 minor each reserve 900, so the treasury must read
            // start - 900.
            reserved += order.count() * order.rewardPerItem();
        }
        helper.method_56606(village.treasury(), start - reserved, "rewards reserved from the treasury");
        // ordersDay now equals today. ordersExpireRefunded sets this same field by hand so that
        // refresh posts nothing.
        helper.method_56606(village.events().ordersDay(), today(helper), "the day is marked");

        VillageOrders.refresh(server, village);
        helper.method_56606(village.orders().size(), expected, "the same day posts nothing more");
        // A second posting with a different seed still adds nothing, because the board already
        // holds the day's count.
        helper.method_56606(VillageOrders.postNow(server, village, 7L), 0, "a full board isn't topped up");

        // A second village, keyed at (4,1,4), with an empty treasury. Posting there must return 0,
        // matching the message "nothing without money".
        VillageState poor = village(helper, new class_2338(4, 1, 4));
        Villages.set(server, poor, 0D, 0L);
        helper.method_56606(VillageOrders.postNow(server, poor, 42L), 0, "nothing without money");

        // Both farmers get method_31472 called before completion.
        a.method_31472();
        b.method_31472();
        helper.method_36036();
    }

    /** Delivery takes from the inventory, pays the reserved reward, and may fill it in two trips. */
    public static void deliveryPartialThenFull(class_4516 helper) {
        MinecraftServer server = server(helper);
        floor(helper);
        class_1646 villager = farmer(helper, new class_2338(3, 1, 3), BELL);
        VillageState village = village(helper, BELL);
        Villages.set(server, village, 0D, minor(100));
        long reward = minor(0.5);
        // postForTests skips the daily draw and fixes the item, count 16, reward, expiry two days
        // out and no restoration flag. With two decimals the reward is 50 minor and the treasury
        // drops to 10000 - 16 x 50 = 9200.
        VillageState.Order order = VillageOrders.postForTests(server, village, class_1802.field_8229, 16, reward,
                today(helper) + 2, false);
        helper.method_46226(order != null, "posted");
        long treasury = village.treasury();
        helper.method_56606(treasury, minor(100) - 16 * reward, "reserved");

        class_3222 player = player(helper, new class_2338(1, 1, 1));
        setBalance(player, 0L);
        // Ten plain and five named items of the ordered kind. Only the plain ones may count toward
        // the order.
        player.method_31548().method_7394(new class_1799(class_1802.field_8229, 10)); // ten plain, plus named bread below
        player.method_31548().method_7394(named(class_1802.field_8229, 5));

        // Ten plain items meet a need of sixteen. The player is paid 10 x reward (500 minor with
        // two decimals), the order records 10 delivered, and the five named items stay in the
        // inventory.
        VillageBoard.Outcome first = VillageOrders.deliver(player, village, order.id());
        helper.method_46226(first.success(), "delivered: " + first.message().getString());
        helper.method_56606(balance(player), 10 * reward, "paid for ten");
        helper.method_56606(count(player, class_1802.field_8229, true), 0, "plain bread taken");
        helper.method_56606(count(player, class_1802.field_8229, false), 5, "named bread kept");
        helper.method_56606(order(village, order.id()).map(VillageState.Order::delivered).orElse(-1), 10,
                "ten delivered");
        // The treasury stays where posting left it, because delivery pays out of the reservation.
        helper.method_56606(village.treasury(), treasury, "the reward was reserved already");
        // Prosperity rises by the amount paid, at one point per major unit. With two decimals, 500
        // minor gives 5.0.
        helper.method_46226(Math.abs(village.prosperity() - points(10 * reward, 1)) < 1.0e-6,
                "prosperity: " + village.prosperity());
        // The villager's gossip about this player, filtered to type field_18428, must be positive
        // after delivering.
        helper.method_46226(villager.method_21651().method_19073(player.method_5667(),
                type -> type == class_4139.field_18428) > 0, "villagers heard of it");
        helper.method_46226(TradePersistence.villagerTradePending(player), "the player is saved with the money");

        // The rest: the second trip takes only what it needs.
        player.method_31548().method_7394(new class_1799(class_1802.field_8229, 10));
        // Ten more items arrive, but only six are still open. Six are taken and four stay, the
        // player's total reaches 16 x reward, the order leaves the board, and the treasury is
        // unchanged because nothing is left to refund.
        VillageBoard.Outcome second = VillageOrders.deliver(player, village, order.id());
        helper.method_46226(second.success(), "delivered the rest: " + second.message().getString());
        helper.method_56606(balance(player), 16 * reward, "paid for all sixteen");
        helper.method_56606(count(player, class_1802.field_8229, true), 4, "only what was needed taken");
        helper.method_46226(order(village, order.id()).isEmpty(), "a done order leaves the board");
        helper.method_56606(village.treasury(), treasury, "nothing refunded for a done order");

        villager.method_31472();
        helper.method_36036();
    }

    /** Nothing to deliver, only named items, a locked account, an unknown or expired order: refused, nothing handed over. */
    public static void deliveryFailsCleanly(class_4516 helper) {
        MinecraftServer server = server(helper);
        // No floor and no villager. Refusals need neither, and the village comes from BELL alone.
        VillageState village = village(helper, BELL);
        Villages.set(server, village, 0D, minor(100));
        long reward = minor(0.5);
        VillageState.Order order = VillageOrders.postForTests(server, village, class_1802.field_8229, 8, reward,
                today(helper) + 2, false);
        class_3222 player = player(helper, new class_2338(1, 1, 1));
        setBalance(player, 0L);
        long treasury = village.treasury();

        // The player holds nothing of the ordered item, so delivery is refused.
        helper.method_49994(VillageOrders.deliver(player, village, order.id()).success(), "nothing to deliver");

        player.method_31548().method_7394(named(class_1802.field_8229, 8));
        // Eight named items match the order's item but still don't count, so delivery is refused
        // and all eight stay.
        helper.method_49994(VillageOrders.deliver(player, village, order.id()).success(), "only named bread");
        helper.method_56606(count(player, class_1802.field_8229, false), 8, "named bread kept");

        player.method_31548().method_7394(new class_1799(class_1802.field_8229, 8));
        // The lock is released in finally so the account is unlocked even when the assertion
        // throws. Later steps and tests use the same player account.
        EconomyService.INSTANCE.setLocked(account(player), true);
        try {
            helper.method_49994(VillageOrders.deliver(player, village, order.id()).success(),
                    "locked account: refused");
        } finally {
            EconomyService.INSTANCE.setLocked(account(player), false);
        }
        // After the locked refusal, the plain items, the balance, the order's delivered count and
        // the treasury must all show their values from before.
        helper.method_56606(count(player, class_1802.field_8229, true), 8, "items untouched");
        helper.method_56606(balance(player), 0L, "no money");
        helper.method_56606(order(village, order.id()).map(VillageState.Order::delivered).orElse(-1), 0,
                "order untouched");
        helper.method_56606(village.treasury(), treasury, "treasury untouched");

        // An id that no order carries is refused.
        helper.method_49994(VillageOrders.deliver(player, village, 9999).success(), "unknown order");

        // An expired order: the check fails, the items stay and its reward goes back.
        VillageState.Order old = VillageOrders.postForTests(server, village, class_1802.field_8279, 8, reward,
                today(helper), false);
        // The expired order's reward was reserved when it was posted, before the treasury value is
        // read here. With two decimals the refund brings the treasury to before + 8 x 50 = before
        // + 400.
        player.method_31548().method_7394(new class_1799(class_1802.field_8279, 8));
        long before = village.treasury();
        helper.method_49994(VillageOrders.deliver(player, village, old.id()).success(), "expired order");
        helper.method_56606(count(player, class_1802.field_8279, true), 8, "apples kept");
        helper.method_56606(village.treasury(), before + 8 * reward, "its reward went back");
        helper.method_36036();
    }

    /** Orders run out: the expired one refunds its open reward, the live one keeps its reservation. */
    public static void ordersExpireRefunded(class_4516 helper) {
        MinecraftServer server = server(helper);
        VillageState village = village(helper, BELL);
        long start = minor(100);
        Villages.set(server, village, 0D, start);
        long reward = minor(0.25);
        // This order expires today and the other one tomorrow. Together they reserve 30 x reward,
        // which with two decimals is 20 x 25 + 10 x 25 = 750 out of 10000.
        VillageState.Order expired = VillageOrders.postForTests(server, village, class_1802.field_8229, 20, reward,
                today(helper), false);
        VillageState.Order alive = VillageOrders.postForTests(server, village, class_1802.field_8279, 10, reward,
                today(helper) + 1, false);
        helper.method_46226(expired != null && alive != null, "posted");

        VillageState.Events e = village.events();
        // The events are rebuilt with today as the first value and every other field copied. That
        // first value is the one ordersPostedFromTreasury reads as ordersDay, so refresh treats
        // the day's posting as done and only the expiry logic can change the treasury.
        Villages.setEvents(server, village, new VillageState.Events(today(helper), e.nextOrderId(), e.nextMarketDay(),
                e.caravanDay(), e.restorationUntil(), e.raidActive()));
        VillageOrders.refresh(server, village);

        helper.method_46226(order(village, expired.id()).isEmpty(), "expired order gone");
        helper.method_46226(order(village, alive.id()).isPresent(), "live order stays");
        // Only the live order's 10 x reward stays reserved. With two decimals that is 10000 - 250
        // = 9750.
        helper.method_56606(village.treasury(), start - 10 * reward,
                "the expired reward is back, the live one still reserved");
        helper.method_36036();
    }

    /** During a restoration the board asks for restoration materials, on top of the day's regular orders. */
    public static void restorationOrders(class_4516 helper) {
        MinecraftServer server = server(helper);
        VillageState village = village(helper, BELL);
        Villages.set(server, village, 0D, minor(1000));
        // startRestoration is given 3. The orders posted next are expected to include restoration
        // orders.
        Villages.startRestoration(server, village, 3);

        VillageOrders.postNow(server, village, 1L);
        // Restoration rewards use the order markup multiplied by the restoration markup. Markups
        // of 1.5 and 2 give 3 times the fair price, then the village's price factor applies as in
        // expectedReward.
        double markup = config().orders().rewardMarkup() * config().threats().restorationMarkup();
        // Each of these four items needs its own restoration-flagged order, found by registry id,
        // with the reward computed from the combined markup.
        List<class_1792> expected = List.of(class_1802.field_8118, class_1802.field_8280,
                class_1802.field_20412, class_1802.field_8810);
        for (class_1792 item : expected) {
            class_2960 id = class_7923.field_41178.method_10221(item);
            Optional<VillageState.Order> found = village.orders().stream()
                    .filter(o -> o.restoration() && o.item().equals(id)).findFirst();
            helper.method_46226(found.isPresent(), "restoration order for " + id);
            helper.method_56606(found.get().rewardPerItem(),
                    expectedReward(village, item, markup), id + ": restoration reward");
        }
        // Only an upper bound is asserted for regular orders: no more than the first ordersPerDay
        // entry.
        long regular = village.orders().stream().filter(o -> !o.restoration()).count();
        helper.method_46226(regular <= config().levels().ordersPerDay().getFirst(),
                "regular orders on top, as many as the level gives");
        helper.method_36036();
    }

    // --- Projects ---------------------------------------------------------------------------

    private static void openRoof(class_4516 helper, int size) {
        // Replaces every field_10499 block in a size x size column from y 2 to 31 with field_10124
        // and leaves other blocks alone. The project tests call it before building.
        for (int x = 0; x < size; x++) {
            for (int z = 0; z < size; z++) {
                for (int y = 2; y < 32; y++) {
                    if (helper.method_35980(new class_2338(x, y, z)).method_27852(class_2246.field_10499)) {
                        helper.method_35984(new class_2338(x, y, z), class_2246.field_10124);
                    }
                }
            }
        }
    }

    /**
     * Project ids in the tradery namespace. village.projects() holds them as strings, which is why
     * the checks use toString().
     */
    private static final class_2960 STREET_LAMPS =
            class_2960.method_60655("tradery", "street_lamps");
    private static final class_2960 GRANARY =
            class_2960.method_60655("tradery", "granary");
    private static final class_2960 WORKSHOPS =
            class_2960.method_60655("tradery", "workshops");
    private static final class_2960 WATCH_POST =
            class_2960.method_60655("tradery", "watch_post");
    private static final class_2960 MARKET_STALL =
            class_2960.method_60655("tradery", "market_stall");

    /** Funding charges the price and builds; a repeat, too small a village, an unknown project, missing money and a locked account are refused cleanly. */
    public static void projectFunding(class_4516 helper) {
        MinecraftServer server = server(helper);
        floor(helper);
        openRoof(helper, 5);
        class_1646 villager = farmer(helper, new class_2338(3, 1, 3), BELL);
        VillageState village = village(helper, BELL);
        Villages.set(server, village, 0D, 0L);
        class_3222 player = player(helper, new class_2338(1, 1, 1));
        long start = minor(1000);
        setBalance(player, start);
        // The project's cost is stored in major units and converted with the currency's toMinor,
        // so the expected charge follows the config and the decimals.
        long cost = EconomyService.INSTANCE.defaultCurrency()
                .toMinor(VillageProjects.get(STREET_LAMPS).orElseThrow().cost());
        // A box from relative (0,0,0) to (4,4,4) that fund receives along with the value 4. The
        // refusals below use the shorter fund overload, which takes neither.
        class_3341 space = class_3341.method_34390(helper.method_36052(class_2338.field_10980),
                helper.method_36052(new class_2338(4, 4, 4)));

        VillageBoard.Outcome funded = VillageFunding.fund(player, village, STREET_LAMPS, 4, space);
        helper.method_46226(funded.success(), "funded: " + funded.message().getString());
        helper.method_56606(balance(player), start - cost, "paid");
        helper.method_46226(village.projects().contains(STREET_LAMPS.toString()), "the village has it");
        // Funding grants half a point per major unit spent. A cost of 20000 minor (200 major with
        // two decimals) adds 100 prosperity.
        helper.method_46226(Math.abs(village.prosperity() - points(cost, 0.5)) < 1.0e-6, "prosperity: cost x 0.5");
        // With STREET_LAMPS as the village's project, VillageProjects.effects must report a
        // visitChance of 0.1 within 1e-9.
        helper.method_46226(Math.abs(VillageProjects.effects(village).visitChance() - 0.1) < 1.0e-9,
                "its effect counts");
        // Gossip of type field_18426 about the player must be positive after funding.
        helper.method_46226(villager.method_21651().method_19073(player.method_5667(),
                type -> type == class_4139.field_18426) > 0, "the villagers are grateful");

        // Refusals: nothing changes.
        long after = balance(player);
        // The three refusals come before any balance change: a repeat of STREET_LAMPS, WORKSHOPS
        // at prosperity 0, and an id with no project. The single balance check covers all three.
        helper.method_49994(VillageFunding.fund(player, village, STREET_LAMPS).success(), "once per village");
        helper.method_49994(VillageFunding.fund(player, village, WORKSHOPS).success(), "workshops need a bigger village");
        helper.method_49994(VillageFunding.fund(player, village, class_2960.method_60655("tradery", "no_such_project")).success(), "unknown project");
        helper.method_56606(balance(player), after, "refusals cost nothing");

        // Ten minor units is below the cost the refusal message expects for GRANARY. The full
        // balance is restored before the lock case, so that refusal comes from the lock alone.
        setBalance(player, 10);
        helper.method_49994(VillageFunding.fund(player, village, GRANARY).success(), "not enough money");
        setBalance(player, start);

        EconomyService.INSTANCE.setLocked(account(player), true);
        try {
            helper.method_49994(VillageFunding.fund(player, village, GRANARY).success(), "locked account");
        } finally {
            EconomyService.INSTANCE.setLocked(account(player), false);
        }
        // Checked after both GRANARY refusals: the balance is back to start and the project is
        // absent, so neither refusal charged or built.
        helper.method_56606(balance(player), start, "nothing charged");
        helper.method_49994(village.projects().contains(GRANARY.toString()), "nothing built");

        villager.method_31472();
        helper.method_36036();
    }

    /** The watch post stands by the bell and brings a village golem on the ground; raids hurt less. */
    public static void projectIronGolem(class_4516 helper) {
        MinecraftServer server = server(helper);
        class_3218 level = helper.method_35943();
        floor(helper);
        openRoof(helper, 5);
        class_2338 bell = new class_2338(2, 1, 4);
        // A real bell block at (2,1,4). The watch post is expected to stand near it, and it is
        // removed again at the end.
        helper.method_35984(bell, class_2246.field_16332);
        VillageState village = village(helper, bell);
        // Prosperity is set exactly to the second configured threshold. bellInfo shows that this
        // value gives level 2.
        Villages.set(server, village, config().levels().thresholds().get(1), 0L);

        class_3222 player = player(helper, new class_2338(0, 1, 4));
        setBalance(player, minor(1000));
        // Golems within 12 blocks of the bell are counted beforehand, so only the one the funding
        // adds is measured.
        class_238 around = new class_238(helper.method_36052(bell)).method_1014(12);
        int golemsBefore = level.method_18467(class_1439.class, around).size();
        class_3341 area = class_3341.method_34390(helper.method_36052(class_2338.field_10980),
                helper.method_36052(new class_2338(4, 6, 4)));

        VillageBoard.Outcome funded = VillageFunding.fund(player, village, WATCH_POST, 4, area);
        helper.method_46226(funded.success(), "funded: " + funded.message().getString());
        int pumpkins = 0;
        // The build box is scanned for field_10147 blocks, and exactly one must be found.
        for (class_2338 pos : class_2338.method_10094(area.method_35415(), area.method_35416(), area.method_35417(),
                area.method_35418(), area.method_35419(), area.method_35420())) {
            if (level.method_8320(pos).method_27852(class_2246.field_10147)) pumpkins++;
        }
        helper.method_56606(pumpkins, 1, "the watch post stands by the bell");

        List<class_1439> golems = level.method_18467(class_1439.class, around);
        helper.method_56606(golems.size(), golemsBefore + 1, "a golem by its post");
        // The last golem in the list is the one that is checked.
        class_1439 golem = golems.getLast();
        helper.method_49994(golem.method_6496(), "the village's golem, not a player's");
        // The golem's y must not exceed the bell's y. Standing on top of the post would put it
        // higher.
        helper.method_46226(golem.method_31478() <= helper.method_36052(bell).method_10264(),
                "the golem stands on the ground by its post, not on its roof: " + golem.method_24515());

        helper.method_46226(VillageProjects.effects(village).raidLoss() < 1.0, "raids hurt less");

        // Every golem within range gets method_31472, including any that were there before, and
        // then the bell is removed.
        golems.forEach(class_1297::method_31472);
        helper.method_35984(bell, class_2246.field_10124);
        helper.method_36036();
    }

    /** A stall brings three configured vendors and a board; without room it is refused and charges nothing. */
    public static void projectMarketStall(class_4516 helper) {
        MinecraftServer server = server(helper);
        class_3218 level = helper.method_35943();
        floor(helper);
        class_2338 bell = new class_2338(2, 1, 4);
        helper.method_35984(bell, class_2246.field_16332);
        VillageState village = village(helper, bell);
        // Prosperity is set to the second threshold, as in projectIronGolem.
        Villages.set(server, village, config().levels().thresholds().get(1), 0L);

        class_3222 player = player(helper, new class_2338(0, 1, 4));
        long start = minor(1000);
        setBalance(player, start);
        class_3341 area = class_3341.method_34390(helper.method_36052(class_2338.field_10980),
                helper.method_36052(new class_2338(4, 4, 4)));
        // openRoof runs after the area is defined and before either funding attempt.
        openRoof(helper, 5);

        // A block in the way: refusal, and nothing charged.
        helper.method_35984(new class_2338(2, 1, 1), class_2246.field_10445);
        // One block of field_10445 at (2,1,1) in the footprint is enough to refuse the build. The
        // balance and the project list must stay unchanged.
        VillageBoard.Outcome refused = VillageFunding.fund(player, village, MARKET_STALL, 4, area);
        helper.method_49994(refused.success(), "no room");
        helper.method_56606(balance(player), start, "nothing charged");
        helper.method_49994(village.projects().contains(MARKET_STALL.toString()), "nothing built");

        // The block replaced: the stall is built.
        helper.method_35984(new class_2338(2, 1, 1), class_2246.field_10479);
        // With that position now holding field_10479, the same call builds the stall and charges
        // the configured cost.
        VillageBoard.Outcome built = VillageFunding.fund(player, village, MARKET_STALL, 4, area);
        helper.method_46226(built.success(), "built: " + built.message().getString());
        long cost = EconomyService.INSTANCE.defaultCurrency()
                .toMinor(VillageProjects.get(MARKET_STALL).orElseThrow().cost());
        helper.method_56606(balance(player), start - cost, "paid");

        int vendors = 0;
        int boards = 0;
        // Each position in the area is checked three ways: vending block entities whose settings
        // are configured, village board blocks, and the absence of field_16540 blocks.
        for (class_2338 pos : class_2338.method_10094(area.method_35415(), area.method_35416(), area.method_35417(),
                area.method_35418(), area.method_35419(), area.method_35420())) {
            if (level.method_8321(pos) instanceof VendingBlockEntity vendor) {
                vendors++;
                helper.method_46226(vendor.settings().isConfigured(), "the stall's vendor has an offer");
            }
            if (level.method_8320(pos).method_27852(TraderyBlocks.VILLAGE_BOARD.get())) boards++;
            helper.method_49994(level.method_8320(pos).method_27852(class_2246.field_16540), "no jigsaw left");
        }
        helper.method_56606(vendors, 3, "three vendors");
        helper.method_56606(boards, 1, "with a board");
        helper.method_46226(level.method_8320(helper.method_36052(bell)).method_27852(
                class_2246.field_16332), "the bell stays");
        // Either corner of the stall may be the one waiting for a save, so the check accepts
        // either.
        helper.method_46226(TradePersistence.waitsForSave(level, helper.method_36052(class_2338.field_10980))
                || TradePersistence.waitsForSave(level, helper.method_36052(new class_2338(4, 0, 3))),
                "the stall is saved with the money");
        helper.method_36036();
    }

    /** Lamps stand 10 apart along the street, hanging from an arm over it, and a lit street needs no more. */
    public static void projectStreetLamps(class_4516 helper) {
        MinecraftServer server = server(helper);
        class_3218 level = helper.method_35943();
        floor(helper);
        openRoof(helper, 5);
        class_2338 bell = new class_2338(2, 1, 4);
        helper.method_35984(bell, class_2246.field_16332);
        VillageState village = village(helper, bell);
        Villages.set(server, village, 0D, 0L);
        class_3222 player = player(helper, new class_2338(0, 1, 4));
        long start = minor(1000);
        setBalance(player, start);
        // The box runs from y -2 to 8 so the lantern, the arm, the pole and its base all fall
        // inside the scan below.
        class_3341 area = class_3341.method_34390(helper.method_36052(new class_2338(0, -2, 0)),
                helper.method_36052(new class_2338(4, 8, 4)));
        // A street along x, with water beside it everywhere but under the bell.
        for (int x = 0; x < 5; x++) {
            // The row at z=0 becomes field_10194, the street. Every other column becomes
            // field_10382.
            helper.method_35984(new class_2338(x, 0, 0), class_2246.field_10194);
            for (int z = 1; z < 5; z++) {
                // The bell's own column is skipped, so the block under the bell keeps the floor
                // type.
                if (x == bell.method_10263() && z == bell.method_10260()) continue;
                helper.method_35984(new class_2338(x, 0, z), class_2246.field_10382);
            }
        }

        // No spot for a lamp: refusal, nothing charged.
        VillageBoard.Outcome refused = VillageFunding.fund(player, village, STREET_LAMPS, 4, area);
        // With field_10382 on every side except under the bell, there is no spot, and the refusal
        // leaves the balance and projects unchanged.
        helper.method_49994(refused.success(), "no spot for lamps");
        helper.method_56606(balance(player), start, "nothing charged");
        helper.method_49994(village.projects().contains(STREET_LAMPS.toString()), "nothing built");

        // Solid ground beside the street again: the lamp goes up.
        floor(helper);
        // floor() also overwrote the z=0 row, so the street is laid again before funding.
        for (int x = 0; x < 5; x++) helper.method_35984(new class_2338(x, 0, 0), class_2246.field_10194);
        VillageBoard.Outcome built = VillageFunding.fund(player, village, STREET_LAMPS, 4, area);
        helper.method_46226(built.success(), "built: " + built.message().getString());
        long cost = EconomyService.INSTANCE.defaultCurrency()
                .toMinor(VillageProjects.get(STREET_LAMPS).orElseThrow().cost());
        helper.method_56606(balance(player), start - cost, "paid");

        List<class_2338> lanterns = new ArrayList<>();
        for (class_2338 pos : class_2338.method_10094(area.method_35415(), area.method_35416(), area.method_35417(),
                area.method_35418(), area.method_35419(), area.method_35420())) {
            if (level.method_8320(pos).method_27852(class_2246.field_16541)) lanterns.add(pos.method_10062());
        }
        // Only one lantern fits, matching the ten-block spacing in the message: the street here is
        // five blocks long.
        helper.method_56606(lanterns.size(), 1, "one light: lamps stand 10 apart");
        class_2338 lantern = lanterns.getFirst();
        helper.method_46226(level.method_8320(lantern).method_11654(class_3749.field_16545),
                "the lantern hangs");
        // The lantern hangs from the arm, over the street.
        helper.method_46226(level.method_8320(lantern.method_10084()).method_27852(
                class_2246.field_10620), "from the arm");
        // The lantern's z equals the street row's z, so it hangs over the street.
        helper.method_56606(lantern.method_10260(), helper.method_36052(new class_2338(0, 0, 0)).method_10260(),
                "over the street");
        // The street block under the lantern, at the lantern's x and z and at the converted ground
        // y. Headroom is then checked one to three blocks above it.
        class_2338 street = new class_2338(lantern.method_10263(), helper.method_36052(class_2338.field_10980).method_10264(),
                lantern.method_10260());
        for (int dy = 1; dy <= 3; dy++) {
            helper.method_46226(level.method_8320(street.method_10086(dy)).method_26215(),
                    "headroom over the street at +" + dy);
        }
        // Beside the street: a wall for a base, then the pole up to the arm.
        class_2338 post = street.method_10093(class_2350.field_11035);
        // One step in direction field_11035 from that street block, the block one up is
        // field_10625 and the blocks two to five up are field_10620. The top one must have
        // property field_10905 set, joining it to the arm above the lantern.
        helper.method_46226(level.method_8320(post.method_10084()).method_27852(class_2246.field_10625),
                "a wall for a base");
        for (int dy = 2; dy <= 5; dy++) {
            helper.method_46226(level.method_8320(post.method_10086(dy)).method_27852(class_2246.field_10620),
                    "the pole at +" + dy);
        }
        helper.method_46226(level.method_8320(post.method_10086(5)).method_11654(class_2354.field_10905),
                "the pole joins the arm");
        // The bell block must survive the build. The last check, made through the helper callback,
        // asks VillageLamps.plan for a new plan, and it must come back empty.
        helper.method_46226(level.method_8320(helper.method_36052(bell)).method_27852(class_2246.field_16332),
                "the bell stays");

        // A lit street: planning again finds no spot.
        helper.method_36018(() -> helper.method_46226(
                VillageLamps.plan(level, village, 4, area, false).isEmpty(), "a lit street needs no lamp"));
    }

    /** The granary needs room; built, it has its hay and its composter. */
    public static void projectGranary(class_4516 helper) {
        MinecraftServer server = server(helper);
        class_3218 level = helper.method_35943();
        floor(helper);
        openRoof(helper, 5);
        class_2338 bell = new class_2338(2, 1, 4);
        helper.method_35984(bell, class_2246.field_16332);
        VillageState village = village(helper, bell);
        Villages.set(server, village, 0D, 0L);
        class_3222 player = player(helper, new class_2338(0, 1, 4));
        long start = minor(1000);
        setBalance(player, start);
        class_3341 area = class_3341.method_34390(helper.method_36052(class_2338.field_10980),
                helper.method_36052(new class_2338(4, 5, 4)));

        // A field_10445 block at (2,1,1) blocks the footprint, and it is cleared at (2,1,1) before
        // the second attempt.
        helper.method_35984(new class_2338(2, 1, 1), class_2246.field_10445);
        VillageBoard.Outcome refused = VillageFunding.fund(player, village, GRANARY, 4, area);
        helper.method_49994(refused.success(), "no room");
        helper.method_56606(balance(player), start, "nothing charged");
        helper.method_35984(new class_2338(2, 1, 1), class_2246.field_10124);

        VillageBoard.Outcome built = VillageFunding.fund(player, village, GRANARY, 4, area);
        helper.method_46226(built.success(), "built: " + built.message().getString());
        long cost = EconomyService.INSTANCE.defaultCurrency()
                .toMinor(VillageProjects.get(GRANARY).orElseThrow().cost());
        helper.method_56606(balance(player), start - cost, "paid");
        helper.method_46226(village.projects().contains(GRANARY.toString()), "the village has it");

        int hay = 0;
        int composters = 0;
        for (class_2338 pos : class_2338.method_10094(area.method_35415(), area.method_35416(), area.method_35417(),
                area.method_35418(), area.method_35419(), area.method_35420())) {
            // The built granary must hold exactly five field_10359 blocks and one field_17563
            // block within the area.
            if (level.method_8320(pos).method_27852(class_2246.field_10359)) hay++;
            if (level.method_8320(pos).method_27852(class_2246.field_17563)) composters++;
        }
        helper.method_56606(hay, 5, "the granary's hay");
        helper.method_56606(composters, 1, "and its composter");
        helper.method_46226(level.method_8320(helper.method_36052(bell)).method_27852(
                class_2246.field_16332), "the bell stays");
        // As with the stall, either corner may be the position waiting for a save.
        helper.method_46226(TradePersistence.waitsForSave(level, helper.method_36052(class_2338.field_10980))
                || TradePersistence.waitsForSave(level, helper.method_36052(new class_2338(4, 0, 4))),
                "the building is saved with the money");
        helper.method_36036();
    }

    private static final class_2960 PAVED_STREETS =
            class_2960.method_60655("tradery", "paved_streets");

    /** Paving turns the street into stone and levels its dips; the ground beside it stays. */
    public static void projectPavedStreets(class_4516 helper) {
        MinecraftServer server = server(helper);
        class_3218 level = helper.method_35943();
        floor(helper);
        openRoof(helper, 5);
        class_2338 bell = new class_2338(2, 1, 4);
        helper.method_35984(bell, class_2246.field_16332);
        VillageState village = village(helper, bell);
        // Prosperity is set to the second threshold before funding.
        Villages.set(server, village, config().levels().thresholds().get(1), 0L);
        class_3222 player = player(helper, new class_2338(0, 1, 4));
        long start = minor(1000);
        setBalance(player, start);
        // The box reaches down to y -2, so the dip at y -1 lies inside it.
        class_3341 area = class_3341.method_34390(helper.method_36052(new class_2338(0, -2, 0)),
                helper.method_36052(new class_2338(4, 4, 4)));

        // No street yet: refusal, nothing charged.
        VillageBoard.Outcome refused = VillageFunding.fund(player, village, PAVED_STREETS, 4, area);
        // On plain floor there is nothing to pave, so funding is refused and nothing is charged.
        helper.method_49994(refused.success(), "no streets to pave");
        helper.method_56606(balance(player), start, "nothing charged");

        // A street along x, with a grass block in it and a dip one lower.
        for (int x = 0; x < 5; x++) helper.method_35984(new class_2338(x, 0, 0), class_2246.field_10194);
        // A field_10219 block breaks the street at x=1. At x=3 the street block is removed and one
        // is placed one lower, which makes a dip.
        helper.method_35984(new class_2338(1, 0, 0), class_2246.field_10219);
        helper.method_35984(new class_2338(3, 0, 0), class_2246.field_10124);
        helper.method_35984(new class_2338(3, -1, 0), class_2246.field_10194);

        VillageBoard.Outcome paved = VillageFunding.fund(player, village, PAVED_STREETS, 4, area);
        helper.method_46226(paved.success(), "paved: " + paved.message().getString());
        long cost = EconomyService.INSTANCE.defaultCurrency()
                .toMinor(VillageProjects.get(PAVED_STREETS).orElseThrow().cost());
        helper.method_56606(balance(player), start - cost, "paid");
        helper.method_46226(village.projects().contains(PAVED_STREETS.toString()), "the village has it");

        // Every street position at y=0 must end up as one of two block types, including x=1 and
        // the former gap at x=3.
        for (int x = 0; x < 5; x++) {
            class_2680 state = level.method_8320(helper.method_36052(new class_2338(x, 0, 0)));
            helper.method_46226(state.method_27852(class_2246.field_10445) || state.method_27852(class_2246.field_10056),
                    "paved at x=" + x + ": " + state);
        }
        // Above the filled dip, y=1 must be empty, so the fill stays level with the street. A
        // second pave call must then place 0 blocks, and the floor beside the street keeps its
        // type.
        helper.method_46226(level.method_8320(helper.method_36052(new class_2338(3, 1, 0))).method_26215(),
                "the filled dip is level with the street");

        // Everything is paved now: nothing left to place.
        helper.method_56606(VillageStreets.pave(level, village, 4, area), 0, "nothing left to pave");
        // An ordinary block beside the street is left alone.
        helper.method_46226(level.method_8320(helper.method_36052(new class_2338(1, 0, 1))).method_27852(
                class_2246.field_10340), "the floor beside the street stays");
        helper.method_36036();
    }

    /** A building gets a path to the nearby street; with no street near, none is laid. */
    public static void streetsConnectBuilding(class_4516 helper) {
        // Only the level is needed. connect is called directly, with no funding and no balance.
        class_3218 level = helper.method_35943();
        floor(helper);
        openRoof(helper, 5);
        // Grass over the whole plot.
        for (int x = 0; x < 5; x++) {
            for (int z = 0; z < 5; z++) {
                // Grass (field_10219) over the whole top layer, so only the street laid next is of
                // the path type.
                helper.method_35984(new class_2338(x, 0, z), class_2246.field_10219);
            }
        }
        VillageState village = village(helper, BELL);
        // A path along the eastern edge: the street to connect to.
        for (int z = 0; z < 5; z++) helper.method_35984(new class_2338(4, 0, z), class_2246.field_10194);

        // The building's box on the western side.
        class_3341 box = class_3341.method_34390(helper.method_36052(new class_2338(0, 0, 1)),
                helper.method_36052(new class_2338(1, 3, 3)));
        // The building covers x 0..1 and z 1..3, and the street runs along x=4. The gap at x=2 and
        // x=3 takes exactly 2 path blocks.
        int laid = VillageStreets.connect(level, village, box);
        helper.method_56606(laid, 2, "two blocks of path between the building and the street");

        // The path's first block is at x=2, next to the building, in one of the rows z 1..3.
        helper.method_46226(
                level.method_8320(helper.method_36052(new class_2338(2, 0, 1))).method_27852(class_2246.field_10194)
                || level.method_8320(helper.method_36052(new class_2338(2, 0, 2))).method_27852(class_2246.field_10194)
                || level.method_8320(helper.method_36052(new class_2338(2, 0, 3))).method_27852(class_2246.field_10194),
                "the path starts at the building's edge");
        // A position inside the building's box stays grass, so connect lays no path inside it.
        helper.method_46226(level.method_8320(helper.method_36052(new class_2338(0, 0, 2))).method_27852(
                class_2246.field_10219), "nothing inside the building");
        // Street and path grassed over: a second connect finds no street and lays nothing.
        for (int z = 0; z < 5; z++) helper.method_35984(new class_2338(4, 0, z), class_2246.field_10219);
        // The path from the first call is covered over too (x 2..3, z 1..3). Otherwise those
        // blocks could be found as a street by the second call.
        for (int x = 2; x < 4; x++) {
            for (int z = 1; z < 4; z++) helper.method_35984(new class_2338(x, 0, z), class_2246.field_10219);
        }
        // With no path blocks left, connect finds nothing to join and lays 0.
        helper.method_56606(VillageStreets.connect(level, village, box), 0, "no street near");
        helper.method_36036();
    }

    // --- The menu ---------------------------------------------------------------------------

    /** Clicks are checked: bad button ids, clicks from afar, too many clicks and a vanished board do nothing. */
    public static void menuValidatesClicks(class_4516 helper) {
        MinecraftServer server = server(helper);
        class_3218 level = helper.method_35943();
        class_2338 board = new class_2338(1, 1, 1);
        // The board block and the player stand one block apart, within reach.
        helper.method_35984(board, TraderyBlocks.VILLAGE_BOARD.get());
        VillageState village = village(helper, BELL);
        Villages.set(server, village, 0D, minor(100));
        long reward = minor(0.5);
        // A single order of 8 at 50 minor each (with two decimals), so only order index 0 exists.
        VillageOrders.postForTests(server, village, class_1802.field_8229, 8, reward, today(helper) + 2, false);

        class_3222 player = player(helper, new class_2338(2, 1, 1));
        setBalance(player, 0L);
        // The menu is built from a snapshot taken for this player and village plus the village
        // key. Later clicks act through that key.
        VillageBoardMenu menu = new VillageBoardMenu(1,
                player.method_31548(), VillageBoard.snapshot(player, village, helper.method_36052(board)), level,
                village.key());

        // Each id must be rejected: -1, order index 1 when only one order is shown, project index
        // 64, rent with index 1, and action 9.
        helper.method_49994(menu.method_7604(player, -1), "negative id");
        helper.method_49994(menu.method_7604(player, VillageBoardMenu.buttonId(0, 1)),
                "no second order shown");
        helper.method_49994(menu.method_7604(player, VillageBoardMenu.buttonId(1, 64)),
                "project index out of range");
        helper.method_49994(menu.method_7604(player, VillageBoardMenu.buttonId(2, 1)),
                "rent takes index 0");
        helper.method_49994(menu.method_7604(player, VillageBoardMenu.buttonId(9, 0)),
                "unknown action");

        // Deliver from afar (the window outlived the walk): nothing moves.
        player.method_31548().method_7394(new class_1799(class_1802.field_8229, 8));
        // Twenty blocks away on x. Both method_7597 and the delivery click must return false, and
        // all 8 items must stay.
        class_243 far = class_243.method_24953(helper.method_36052(board)).method_1031(20, 0, 0);
        player.method_5814(far.field_1352, far.field_1351, far.field_1350);
        helper.method_49994(menu.method_7597(player), "out of reach");
        helper.method_49994(menu.method_7604(player, VillageBoardMenu.buttonId(0, 0)),
                "no clicks from afar");
        helper.method_56606(count(player, class_1802.field_8229, true), 8, "nothing delivered from afar");

        // Back in reach: the click delivers, and the window gets fresh data (the order is gone).
        class_243 near = class_243.method_24955(helper.method_36052(new class_2338(2, 1, 1)));
        player.method_5814(near.field_1352, near.field_1351, near.field_1350);
        // Back in reach, button (0,0) delivers all 8, pays 8 x reward, and replaces the menu's
        // data, so the filled order is no longer listed.
        helper.method_46226(menu.method_7604(player, VillageBoardMenu.buttonId(0, 0)),
                "delivered through the window");
        helper.method_56606(count(player, class_1802.field_8229, true), 0, "bread handed over");
        helper.method_56606(balance(player), 8 * reward, "paid");
        helper.method_46226(menu.data().orders().isEmpty(), "the window got fresh data");

        // Rate limit: after ten clicks in a second, the eleventh is dropped.
        VillageOrders.postForTests(server, village, class_1802.field_8279, 8, reward, today(helper) + 2, false);
        // A second player with its own menu starts with a fresh click count. Its container id is
        // 2.
        class_3222 fast = player(helper, new class_2338(2, 1, 1));
        VillageBoardMenu fastMenu = new VillageBoardMenu(2,
                fast.method_31548(), VillageBoard.snapshot(fast, village, helper.method_36052(board)), level,
                village.key());
        // The ten clicks happen while this player holds none of the ordered item, so they deliver
        // nothing but still count. The eleventh, made after the items are added, must leave all 8
        // in place.
        for (int i = 0; i < 10; i++) fastMenu.method_7604(fast, VillageBoardMenu.buttonId(0, 0));
        fast.method_31548().method_7394(new class_1799(class_1802.field_8279, 8));
        fastMenu.method_7604(fast, VillageBoardMenu.buttonId(0, 0));
        helper.method_56606(count(fast, class_1802.field_8279, true), 8, "the eleventh click in a second is dropped");
        // VendingTrades.forget is called for each player that clicked a menu before this test
        // completes.
        VendingTrades.forget(fast);

        // The board gone entirely.
        VendingTrades.forget(player);
        // Removing the board block makes method_7597 return false for the first menu.
        helper.method_35984(board, class_2246.field_10124);
        helper.method_49994(menu.method_7597(player), "the board is gone");
        helper.method_36036();
    }

    /** Setting the treasury directly writes no history; flows are kept per day, seven days at most. */
    public static void treasuryHistory(class_4516 helper) {
        MinecraftServer server = server(helper);
        class_3218 level = helper.method_35943();
        floor(helper);
        class_1646 villager = farmer(helper, new class_2338(3, 1, 3), BELL);
        VillageState village = village(helper, BELL);
        Villages.set(server, village, 0D, minor(1)); // a seed through the public setter: not a flow
        long today = today(helper);
        // Villages.set with a treasury of 1 major must leave the history empty.
        helper.method_46226(village.history().isEmpty(), "setting the treasury directly writes no history");

        // Worked through: the treasury goes 1 + 3 = 4, then 4 - 2 = 2, and losing half leaves 1,
        // so lost is minor(2) / 2. With two decimals, today's entry shows in = 300 and out = 200 +
        // 100.
        Villages.addToTreasury(server, village, minor(3));
        helper.method_46226(Villages.takeFromTreasury(server, village, minor(2)), "taken");
        long lost = Villages.loseTreasury(server, village, 0.5);
        helper.method_56606(lost, minor(2) / 2, "half of 2 lost");
        List<VillageState.DayFlow> history = village.history();
        helper.method_56606(history.size(), 1, "one entry for today");
        helper.method_56606(history.getFirst().day(), today, "today");
        helper.method_56606(history.getFirst().in(), minor(3), "deposits in");
        helper.method_56606(history.getFirst().out(), minor(2) + lost, "reservations and losses out");

        // One farmer earns every day: backdated two days, the next touch applies that income.
        Villages.census(level);
        // After the census, the farmer gives the village a positive daily income.
        helper.method_46226(Villages.dailyIncome(village) > 0, "one villager earns something");
        long before = village.treasury();
        // Backdating by 2 days makes touch credit the missed income. Whatever it adds is counted
        // in today's in column.
        Villages.backdate(server, village, 2);
        Villages.touch(server, village);
        long applied = village.treasury() - before;
        helper.method_46226(applied > 0, "two days of income applied");
        helper.method_56606(village.history().getFirst().in(), minor(3) + applied, "the income applied is in");

        // A flow dated before the newest day folds into it.
        Villages.recordFlow(server, village, today - 1, minor(1), 0L);
        // A flow dated today - 1 is older than the newest day, so it is added to today's entry
        // instead of creating one. The in column grows by minor(1).
        helper.method_56606(village.history().size(), 1, "the clock set back folds into today");
        helper.method_56606(village.history().getFirst().in(), minor(4) + applied, "folded");

        // Nine more days: the oldest drop out and seven remain.
        for (int d = 1; d <= 9; d++) Villages.recordFlow(server, village, today + d, d, 0L);
        // The loop records in values of d minor units, not major units. Ten days (today through
        // today + 9) are trimmed to the newest seven, today + 3 through today + 9, in order.
        history = village.history();
        helper.method_56606(history.size(), 7, "seven days kept");
        helper.method_56606(history.getFirst().day(), today + 3, "the oldest dropped");
        helper.method_56606(history.getLast().day(), today + 9, "the newest last");

        // A day that moved no coins writes no entry.
        Villages.recordFlow(server, village, today + 20, 0L, 0L);
        // A zero in and zero out flow adds nothing. Otherwise today + 20 would push today + 3 out
        // of the list.
        helper.method_56606(village.history().size(), 7, "nothing moved: no entry");

        // A board snapshot carries the whole week, and the wire format does too.
        class_3222 player = player(helper, new class_2338(1, 1, 1));
        // The snapshot carries all seven days. Encoding and decoding must give an equal history
        // and consume the buffer exactly.
        VillageBoardMenu.Data data = VillageBoard.snapshot(player, village, helper.method_36052(new class_2338(1, 1, 1)));
        helper.method_56606(data.info().history().size(), 7, "all seven sent");
        class_9129 buf = new class_9129(Unpooled.buffer(), level.method_30349());
        VillageBoardMenu.Data.STREAM_CODEC.encode(buf, data);
        VillageBoardMenu.Data decoded = VillageBoardMenu.Data.STREAM_CODEC.decode(buf);
        helper.method_56606(decoded.info().history(), data.info().history(), "the history survives the wire");
        helper.method_56606(buf.readableBytes(), 0, "nothing left over");
        villager.method_31472();
        helper.method_36036();
    }

    /** Every list sent to the window is bounded by the codec, and the codec proves it round-trips. */
    public static void dataBounded(class_4516 helper) {
        MinecraftServer server = server(helper);
        class_3218 level = helper.method_35943();
        VillageState village = village(helper, BELL);
        Villages.set(server, village, 0D, minor(1000));
        // Seventy orders of 8 items at 1 minor each reserve 560 minor, well inside the treasury.
        // Their count is above the codec bound of 64.
        for (int i = 0; i < 70; i++) {
            VillageOrders.postForTests(server, village, class_1802.field_8229, 8, 1L, today(helper) + 2, false);
        }
        class_3222 player = player(helper, new class_2338(1, 1, 1));
        VillageBoardMenu.Data data = VillageBoard.snapshot(player, village, helper.method_36052(new class_2338(1, 1, 1)));
        // The snapshot keeps 64 of the 70 orders. The project list is capped the same way, so it
        // equals the number of projects when that is below 64.
        helper.method_56606(data.orders().size(), 64, "orders cut to the codec's bound");
        helper.method_56606(data.projects().size(), Math.min(64, VillageProjects.all().size()), "projects listed");

        // A full encode and decode must keep the orders, the first order's id and item, the
        // treasury and the projects, and leave no bytes unread.
        class_9129 buf = new class_9129(Unpooled.buffer(), level.method_30349());
        VillageBoardMenu.Data.STREAM_CODEC.encode(buf, data);
        VillageBoardMenu.Data decoded = VillageBoardMenu.Data.STREAM_CODEC.decode(buf);
        helper.method_56606(decoded.orders().size(), data.orders().size(), "orders survive");
        helper.method_56606(decoded.orders().getFirst().id(), data.orders().getFirst().id(), "order id");
        helper.method_46226(decoded.orders().getFirst().item().method_31574(class_1802.field_8229), "order item");
        helper.method_56606(decoded.info().treasury(), data.info().treasury(), "treasury");
        helper.method_56606(decoded.projects().size(), data.projects().size(), "projects survive");
        helper.method_56606(buf.readableBytes(), 0, "nothing left over");
        helper.method_36036();
    }

    /** Every market stall places a market board at its front corner, facing the street, that players can't break. */
    public static void boardOnMarketStalls(class_4516 helper) {
        class_3218 level = helper.method_35943();
        // Templates come from the server. Each stall element is placed on its own at the same
        // origin with rotation field_11467.
        class_3485 templates = level.method_8503().method_27727();
        class_3222 stranger = player(helper, new class_2338(2, 1, 0));
        // Every village type is combined with every stall, so each template is checked for the
        // board at the same relative spot.
        for (String type : MarketPools.VILLAGE_TYPES) {
            for (String stall : MarketPools.STALLS) {
                class_3784 element = MarketPools.element(
                        MarketPools.template(type, stall),
                        level.method_30349().method_30530(class_7924.field_41247)
                                .method_40290(MarketPools.PROCESSORS));
                class_2338 origin = helper.method_36052(class_2338.field_10980);
                // The element's box is cleared to field_10124 with flag 2 before placing. The
                // previous stall occupies the same space.
                class_3341 box = element.method_16628(templates, origin,
                        class_2470.field_11467);
                for (class_2338 pos : class_2338.method_10094(box.method_35415(), box.method_35416(), box.method_35417(),
                        box.method_35418(), box.method_35419(), box.method_35420())) {
                    level.method_8652(pos, class_2246.field_10124.method_9564(), 2);
                }
                // Placement must succeed. The board's state is then read at relative (4,1,0).
                helper.method_46226(element.method_16626(templates, level, level.method_27056(),
                        level.method_14178().method_12129(), origin, origin, class_2470.field_11467,
                        box, class_5819.method_43047(),
                        class_9822.field_52238, false), type + " " + stall + " placed");
                // At that corner the block must be a village board with MARKET set and facing
                // field_11043, and mayBreak must deny the stranger.
                class_2680 state = level.method_8320(helper.method_36052(new class_2338(4, 1, 0)));
                helper.method_46226(state.method_27852(TraderyBlocks.VILLAGE_BOARD.get()),
                        type + " " + stall + ": a board at the front corner");
                helper.method_46226(state.method_11654(VillageBoardBlock.MARKET),
                        type + " " + stall + ": a market board");
                helper.method_56606(state.method_11654(VillageBoardBlock.field_11177),
                        class_2350.field_11043, type + " " + stall + ": facing the street");
                helper.method_49994(VillageBoardBlock.mayBreak(stranger, level,
                        helper.method_36052(new class_2338(4, 1, 0))),
                        type + " " + stall + ": players can't break it");
            }
        }
        // A board placed directly by the helper, not through a stall, must be breakable by the
        // same stranger.
        class_2338 placed = new class_2338(0, 1, 4);
        helper.method_35984(placed, TraderyBlocks.VILLAGE_BOARD.get());
        helper.method_46226(VillageBoardBlock.mayBreak(stranger, level,
                helper.method_36052(placed)), "a player's board: anyone breaks it");
        helper.method_36036();
    }

    /** The right-click reads the shared village data; only bells answer, and asking never founds a village. */
    public static void bellInfo(class_4516 helper) {
        MinecraftServer server = server(helper);
        class_3218 level = helper.method_35943();
        class_2338 lonely = new class_2338(4, 1, 4);
        // A bell with no village behind it. bellInfo must return empty and must not create an
        // entry in VillageEconomy.
        helper.method_35984(lonely, class_2246.field_16332);

        helper.method_46226(VillageBoard.bellInfo(level, helper.method_36052(lonely)).isEmpty(),
                "unknown bell: no hint");
        helper.method_46226(VillageEconomy.get(server)
                .get(Villages.key(level.method_27983(), helper.method_36052(lonely))) == null,
                "looking didn't create a village");

        class_2338 bell = new class_2338(1, 1, 1);
        helper.method_35984(bell, class_2246.field_16332);
        VillageState village = village(helper, bell);
        double threshold = config().levels().thresholds().get(1);
        // Prosperity 12.7 above the second threshold must read as level 2, and as prosperity
        // floor(threshold + 12.7). With a threshold of 100 that is 112.
        Villages.set(server, village, threshold + 12.7, 0L);
        Optional<VillageBoard.BellInfo> info = VillageBoard.bellInfo(level, helper.method_36052(bell));
        helper.method_46226(info.isPresent(), "a known village");
        helper.method_56606(info.get().level(), 2, "its level");
        helper.method_56606(info.get().prosperity(), (int) Math.floor(threshold + 12.7), "its prosperity");

        // A position without a bell gives no info.
        helper.method_46226(VillageBoard.bellInfo(level, helper.method_36052(new class_2338(2, 1, 2))).isEmpty(),
                "not a bell");
        helper.method_35984(lonely, class_2246.field_10124);
        helper.method_35984(bell, class_2246.field_10124);
        helper.method_36036();
    }

    /** Donating pays the amount and grants the prosperity; the limits and validations refuse cleanly. */
    public static void donation(class_4516 helper) {
        MinecraftServer server = server(helper);
        class_3218 level = helper.method_35943();
        floor(helper);
        class_1646 villager = farmer(helper, new class_2338(3, 1, 3), BELL);
        VillageState village = village(helper, BELL);
        Villages.set(server, village, 0D, 0L);
        class_3222 player = player(helper, new class_2338(1, 1, 1));
        long start = minor(1000);
        setBalance(player, start);
        // 250 of 1000 major. The treasury is expected to hold the whole gift, and the assertion
        // message calls that above the income cap.
        long gift = minor(250);

        VillageBoard.Outcome given = VillageFunding.donate(player, village, gift);
        helper.method_46226(given.success(), "donated: " + given.message().getString());
        helper.method_56606(balance(player), start - gift, "paid");
        helper.method_56606(village.treasury(), gift, "in the treasury, above the income cap");
        // Donations give half a point per major unit: 250 x 0.5 = 125.
        helper.method_46226(Math.abs(village.prosperity() - points(gift, 0.5)) < 1.0e-6,
                "prosperity: amount x 0.5");
        helper.method_46226(villager.method_21651().method_19073(player.method_5667(),
                type -> type == class_4139.field_18426) > 0, "the villagers are grateful");

        // The history shows a donation for what it is: money in, nothing out.
        List<VillageState.DayFlow> history = village.history();
        // Today's history entry shows the gift as in and nothing as out.
        helper.method_56606(history.size(), 1, "one day in the history");
        helper.method_56606(history.getFirst().day(), today(helper), "today");
        helper.method_56606(history.getFirst().in(), gift, "the gift came in");
        helper.method_56606(history.getFirst().out(), 0L, "nothing went out");

        // Refusals: none charges anything.
        long after = balance(player);
        // Zero, a negative amount and one minor unit over the balance are refused. Together with
        // the locked case, the balance and treasury must both be unchanged.
        helper.method_49994(VillageFunding.donate(player, village, 0L).success(), "nothing");
        helper.method_49994(VillageFunding.donate(player, village, -5L).success(), "negative");
        helper.method_49994(VillageFunding.donate(player, village, after + 1).success(), "more than the balance");
        EconomyService.INSTANCE.setLocked(account(player), true);
        try {
            helper.method_49994(VillageFunding.donate(player, village, 1L).success(), "locked account");
        } finally {
            EconomyService.INSTANCE.setLocked(account(player), false);
        }
        helper.method_56606(balance(player), after, "refusals cost nothing");
        helper.method_56606(village.treasury(), gift, "and bring nothing");

        // Through the window: the donate button does the same transfer, rate-limited like every click.
        class_2338 board = new class_2338(1, 1, 2);
        helper.method_35984(board, TraderyBlocks.VILLAGE_BOARD.get());
        // The window's snapshot already shows today's history entry with the gift.
        VillageBoardMenu menu = new VillageBoardMenu(1, player.method_31548(),
                VillageBoard.snapshot(player, village, helper.method_36052(board)), level, village.key());
        helper.method_56606(menu.data().info().history().size(), 1, "the window shows the history");
        helper.method_56606(menu.data().info().history().getFirst().in(), gift, "with the gift");
        // A 100 major donation through the menu reaches the treasury and replaces the menu's data
        // with the new treasury value.
        menu.donate(player, minor(100));
        helper.method_56606(village.treasury(), gift + minor(100), "donated through the window");
        helper.method_56606(menu.data().info().treasury(), gift + minor(100), "the window got fresh data");
        // From twenty blocks away the menu donation must leave the treasury unchanged.
        class_243 far = class_243.method_24953(helper.method_36052(board)).method_1031(20, 0, 0);
        player.method_5814(far.field_1352, far.field_1351, far.field_1350);
        menu.donate(player, minor(100));
        helper.method_56606(village.treasury(), gift + minor(100), "nothing from afar");

        // Twelve donations at once: the rate limit holds for donations as well.
        class_243 near = class_243.method_24955(helper.method_36052(new class_2338(1, 1, 1)));
        player.method_5814(near.field_1352, near.field_1351, near.field_1350);
        // Twelve donations of 1 minor each, made back in reach. The treasury must end below the
        // total with all twelve added, so the click limit drops at least one.
        for (int i = 0; i < 12; i++) menu.donate(player, 1L);
        helper.method_46226(village.treasury() < gift + minor(100) + 12, "the trade rate limit holds for donations too");
        // The player's VendingTrades state is forgotten and the farmer gets method_31472 before
        // completion.
        VendingTrades.forget(player);
        villager.method_31472();
        helper.method_36036();
    }

}
