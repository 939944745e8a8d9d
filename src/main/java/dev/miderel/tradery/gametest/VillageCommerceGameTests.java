/*
 * Game tests that drive the village commerce code through its public entry points and check the
 * effects on balances, village treasuries, caravan purses, villager wallets and village events.
 * Each test lays a stone floor, spawns villagers tied to a bell position, and puts the village
 * into a known state with Villages.set and setMarketDay. It then calls the commerce, caravan or
 * raid code and compares the results with values computed from the live server config. Economy
 * accounts, ledger wallets, caravans and village events are saved on the server and outlive a
 * test, so each test resets what it changed before it finishes. The caravan tests share
 * twoVillages for setup and run cleanUp in a finally block, so caravans and entities are removed
 * even when an assertion fails.
 */
package dev.miderel.tradery.gametest;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.api.Reason;
import dev.miderel.tradery.api.Reasons;
import dev.miderel.tradery.api.vending.PriceMode;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.config.VillagesConfig;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.menu.VillagerTradeMenu;
import dev.miderel.tradery.registry.TraderyBlocks;
import dev.miderel.tradery.vending.DisplayAnimation;
import dev.miderel.tradery.vending.VendingBlock;
import dev.miderel.tradery.vending.VendingBlockEntity;
import dev.miderel.tradery.vending.VendingSettings;
import dev.miderel.tradery.village.CaravanData;
import dev.miderel.tradery.village.Caravans;
import dev.miderel.tradery.village.VillageCommerce;
import dev.miderel.tradery.village.VillageProjects;
import dev.miderel.tradery.village.VillageRaids;
import dev.miderel.tradery.village.VillageState;
import dev.miderel.tradery.village.VillagerLedger;
import dev.miderel.tradery.village.VillagerMarket;
import dev.miderel.tradery.village.VillagerPurchases;
import dev.miderel.tradery.village.VillagerTrading;
import dev.miderel.tradery.village.Villages;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_1728;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3852;
import net.minecraft.class_3854;
import net.minecraft.class_3986;
import net.minecraft.class_3989;
import net.minecraft.class_4140;
import net.minecraft.class_4208;
import net.minecraft.class_4516;
import net.minecraft.class_5819;
import net.minecraft.server.MinecraftServer;

/**
 * Tests for village commerce: regional prices, market days, rent, caravans and raids.
 *
 * <p>Each test builds its own villages and disposes of what it spawned.</p>
 */
public final class VillageCommerceGameTests {

    /**
     * Holds only static test methods and helpers, so it is never instantiated.
     */
    private VillageCommerceGameTests() {
    }

    /**
     * Positions relative to the test structure, turned into absolute positions with
     * helper.method_36052 where needed. BELL and OTHER_BELL are five blocks apart on both x and z,
     * so their villages are looked up as two separate villages.
     */
    private static final class_2338 BELL = new class_2338(0, 1, 0);
    private static final class_2338 OTHER_BELL = new class_2338(5, 1, 5);
    /**
     * VENDOR is where vendor() places the vending block, and TRADER_AT is where arrived() makes a
     * caravan arrive.
     */
    private static final class_2338 VENDOR = new class_2338(2, 1, 2);
    private static final class_2338 TRADER_AT = new class_2338(3, 1, 3);

    /**
     * Pairs each test name with its method, and each method takes the test helper. Every test ends
     * by calling helper.method_36036() once all of its assertions have passed.
     */
    public static final List<TraderyGameTests.Entry> ALL = List.of(
            new TraderyGameTests.Entry("commerce_regional_prices", VillageCommerceGameTests::regionalPrices),
            new TraderyGameTests.Entry("commerce_market_days", VillageCommerceGameTests::marketDays),
            new TraderyGameTests.Entry("commerce_rent_licence", VillageCommerceGameTests::rentLicence),
            new TraderyGameTests.Entry("commerce_caravan_sent_and_arrives", VillageCommerceGameTests::caravanSentAndArrives),
            new TraderyGameTests.Entry("commerce_caravan_trades_in_money", VillageCommerceGameTests::caravanTradesInMoney),
            new TraderyGameTests.Entry("commerce_caravan_failures_change_nothing", VillageCommerceGameTests::caravanFailuresChangeNothing),
            new TraderyGameTests.Entry("commerce_caravan_leaves_purse_home", VillageCommerceGameTests::caravanLeavesPurseHome),
            new TraderyGameTests.Entry("commerce_raid_outcomes", VillageCommerceGameTests::raidOutcomes)
    );

    // ---- helpers -------------------------------------------------------------------

    private static MinecraftServer server(class_4516 helper) {
        // Reached through the level object the helper returns. Every helper below that touches
        // saved economy or village data goes through this server.
        return helper.method_35943().method_8503();
    }

    /**
     * Read again on every call, so expected values follow the server's current config rather than
     * numbers written into the tests.
     */
    private static VillagesConfig config() {
        return TraderyConfig.server().villages();
    }

    /**
     * The day number that wallets, market days, licences and caravan days are all compared with in
     * these tests.
     */
    private static long today(class_4516 helper) {
        return VillagerPurchases.today(server(helper));
    }

    /**
     * Covers relative x and z 0..6 at y 0, which lies under every position used here, including
     * the villager at (6,1,6) and OTHER_BELL at (5,1,5).
     */
    private static void floor(class_4516 helper) {
        for (int x = 0; x < 7; x++) {
            for (int z = 0; z < 7; z++) {
                helper.method_35984(new class_2338(x, 0, z), class_2246.field_10340);
            }
        }
    }

    /**
     * Spawns a villager with the given type, profession field_17056 and level 2. It also stores
     * the bell's position in its memory. After Villages.census, the village at that bell reports
     * the type of the villagers attached this way, which regionalPrices relies on.
     */
    private static class_1646 villager(class_4516 helper, class_2338 at, class_2338 bell, class_3854 type) {
        class_1646 villager = helper.method_36009(class_1299.field_6077, at);
        class_3218 level = helper.method_35943();
        villager.method_7195(villager.method_7231()
                .method_16922(type)
                .method_16921(class_3852.field_17056)
                .method_16920(2));
        // The memory holds this level's dimension key and the bell's absolute position, the same
        // pair village() uses to look the village up.
        villager.method_18868().method_18878(class_4140.field_18440,
                class_4208.method_19443(level.method_27983(), helper.method_36052(bell)));
        return villager;
    }

    /**
     * The returned VillageState is changed in place by later calls, so tests read the results
     * straight from it, for example village.treasury().
     */
    private static VillageState village(class_4516 helper, class_2338 bell) {
        return Villages.at(server(helper), helper.method_35943().method_27983(), helper.method_36052(bell));
    }

    /**
     * The player is moved to coordinates derived from the absolute position of `at`, so relative
     * test positions work for players too.
     */
    private static class_3222 player(class_4516 helper, class_2338 at) {
        class_3222 player = helper.method_51891();
        class_243 pos = class_243.method_24953(helper.method_36052(at));
        player.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        return player;
    }

    /**
     * Balance in the default currency's minor units, the unit every price and purse here is
     * compared in.
     */
    private static long balance(class_3222 player) {
        return EconomyService.INSTANCE.account(player.method_5667())
                .balance(EconomyService.INSTANCE.defaultCurrency());
    }

    /**
     * Sets the balance with an ADMIN_SET reason. This overload takes the player entity.
     */
    private static void setBalance(class_3222 player, long amount) {
        EconomyService.INSTANCE.setBalance(EconomyService.INSTANCE.account(player.method_5667()), amount,
                Reason.of(Reasons.ADMIN_SET, "test"));
    }

    /**
     * Overload for accounts with no player entity, such as the random UUID that owns a vending
     * block.
     */
    private static void setBalance(UUID player, long amount) {
        EconomyService.INSTANCE.setBalance(EconomyService.INSTANCE.account(player), amount,
                Reason.of(Reasons.ADMIN_SET, "test"));
    }

    /**
     * Converts a major-unit amount to the default currency's minor units. All fair prices are
     * converted before they are compared with balances.
     */
    private static long minor(BigDecimal major) {
        return EconomyService.INSTANCE.defaultCurrency().toMinor(major);
    }

    /**
     * Adds up the counts of every stack of the item in the list field_7547, so an item spread over
     * several stacks is counted in full.
     */
    private static int count(class_3222 player, class_1792 item) {
        int total = 0;
        for (class_1799 stack : player.method_31548().field_7547) {
            if (stack.method_31574(item)) {
                total += stack.method_7947();
            }
        }
        return total;
    }

    /**
     * Gives the translation key when the message's contents are translatable and the plain string
     * otherwise. Assertions can then check which message was sent without depending on language or
     * arguments.
     */
    private static String key(class_2561 message) {
        return message.method_10851() instanceof class_2588 translatable
                ? translatable.method_11022() : message.getString();
    }

    /**
     * Rebuilds the events record with only the third field, the next market day, replaced, and
     * keeps orders, caravan day, restoration and the raid flag. Passing today makes today a market
     * day, today + 1 keeps today ordinary, and -1 is what tests write back at the end.
     */
    private static void setMarketDay(class_4516 helper, VillageState village, long day) {
        VillageState.Events e = village.events();
        Villages.setEvents(server(helper), village, new VillageState.Events(
                e.ordersDay(), e.nextOrderId(), day, e.caravanDay(), e.restorationUntil(), e.raidActive()));
    }

    /**
     * Value of `lot` items at `factor` times the fair price, in minor units. For example, fair
     * 0.5, factor 0.8 and lot 16 give 6.4 major units before conversion. orElseThrow means the
     * item must have a fair price.
     */
    private static long lotPrice(class_1792 item, double factor, int lot) {
        BigDecimal fair = VillagerMarket.fairPrice(new class_1799(item)).orElseThrow();
        return minor(fair.multiply(BigDecimal.valueOf(factor)).multiply(BigDecimal.valueOf(lot)));
    }

    /** Places a vending block owned by the given player, stocked in stacks of up to 64. */
    private static VendingBlockEntity vendor(class_4516 helper, UUID owner, VendingSettings settings, int stock) {
        // Replaces whatever block is at VENDOR, so each call starts a fresh vending block.
        helper.method_35986(VENDOR, TraderyBlocks.VENDING_BLOCK.get().method_9564()
                .method_11657(VendingBlock.FACING, class_2350.field_11043));
        VendingBlockEntity vendor = helper.method_36014(VENDOR);
        // Owned by the UUID's player account under the display name "owner".
        vendor.setOwner(AccountId.player(owner), "owner");
        vendor.setSettings(settings);
        // Stocks the goods' item regardless of the settings stack's count. The loop fills
        // consecutive slots from 0 with up to 64 each, so 192 fills three slots, 10 fills one, and
        // 0 leaves the stock empty. Nothing checks how many slots the stock holds.
        class_1792 goods = settings.goods().method_7909();
        int slot = 0;
        while (stock > 0) {
            int put = Math.min(stock, 64);
            vendor.stock().method_5447(slot, new class_1799(goods, put));
            stock -= put;
            slot++;
        }
        // Called once, after all slots are written.
        vendor.stock().method_5431();
        return vendor;
    }

    // ---- regional prices -----------------------------------------------------------

    public static void regionalPrices(class_4516 helper) {
        // Spawns one villager of type field_17071. The code's comments expect it to make the
        // village a desert village.
        floor(helper);
        class_1646 customer = villager(helper, new class_2338(1, 1, 1), BELL, class_3854.field_17071);
        // Census must run before village() so the spawned villager is counted and the village's
        // type is known.
        Villages.census(helper.method_35943());
        VillageState village = village(helper, BELL);
        // A desert village ...
        helper.method_56606(village.census().type(), "minecraft:desert", "a desert village");
        // ... finds sand cheap and logs dear.
        helper.method_46226(VillageCommerce.priceFactor(village, new class_1799(class_1802.field_8858)) < 1.0,
                "sand is cheap in the desert");
        helper.method_46226(VillageCommerce.priceFactor(village, new class_1799(class_1802.field_8583)) > 1.0,
                "logs (a tag) are dear in the desert");
        // Goods not in the region's lists must get exactly 1.0, not merely a value near it.
        helper.method_56606(VillageCommerce.priceFactor(village, new class_1799(class_1802.field_8229)), 1.0,
                "unlisted goods: the usual price");
        // The board to see it on has something to show, ordered cheap to dear.
        List<VillageCommerce.PriceShift> shifts = VillageCommerce.priceShifts(village);
        helper.method_46226(!shifts.isEmpty(), "the board has something to show");
        helper.method_46226(shifts.getFirst().factor() < 1.0 && shifts.getLast().factor() > 1.0,
                "cheap first, dear last");
        for (int i = 1; i < shifts.size(); i++) {
            helper.method_46226(shifts.get(i - 1).factor() <= shifts.get(i).factor(), "sorted by factor");
        }
        // And it's what gets charged: cod bought at a desert village is compared with
        // the desert's price for it.
        UUID owner = UUID.randomUUID();
        setBalance(owner, 0);
        // The vendor asks 1.3 times the usual fair price, rounded to minor units. With a fair
        // price of 100 the price is 130.
        long fair = minor(VillagerMarket.fairPrice(new class_1799(class_1802.field_8373)).orElseThrow());
        VendingSettings settings = new VendingSettings(new class_1799(class_1802.field_8373), PriceMode.CURRENCY,
                Math.round(fair * 1.3), class_1799.field_8037, false, DisplayAnimation.STATIC);
        VendingBlockEntity vendor = vendor(helper, owner, settings, 10);
        // The desert factor must exceed 1.3, so the price divided by the regional fair price is
        // below 1. Without the factor the ratio is about 1.3, which must exceed the configured
        // gouging ratio for the second check to hold.
        double factor = VillageCommerce.priceFactor(village, settings.goods());
        helper.method_46226(factor > 1.3, "cod is dear in the desert: " + factor);
        helper.method_46226(VillagerPurchases.priceRatio(settings).orElseThrow()
                > TraderyConfig.server().villagers().gougingRatio(), "at the usual fair price this is gouging");
        helper.method_46226(VillagerPurchases.priceRatio(settings, factor).orElseThrow() < 1.0,
                "at the desert's fair price it's cheap");
        // A large wallet for today, so money cannot be what stops the purchase.
        VillagerLedger.get(server(helper)).setWallet(customer.method_5667(), 100_000, today(helper));
        // 0.99 is passed as the roll. The test expects a purchase even at this value because the
        // regional ratio is below 1.
        VillagerPurchases.Visit visit = VillagerPurchases.visit(customer, vendor, 0.99);
        helper.method_46226(visit.bought(), "a desert villager buys it even with an unlucky roll: " + visit.result());
        helper.method_46226(visit.ratio() < 1.0, "the visit compared with the regional price");
        // Only the villager is removed here. The vending block and the owner's account stay.
        customer.method_31472();
        helper.method_36036();
    }

    // ---- market days ---------------------------------------------------------------

    public static void marketDays(class_4516 helper) {
        MinecraftServer server = server(helper);
        floor(helper);
        class_1646 customer = villager(helper, new class_2338(1, 1, 1), BELL, class_3854.field_17073);
        VillageState village = village(helper, BELL);
        // Third argument 0.0 and treasury 0 put the village at the lowest level. This is why its
        // interval must equal the first entry of marketDayEvery.
        Villages.set(server, village, 0.0, 0L);
        long today = today(helper);
        int interval = VillageCommerce.marketDayInterval(village);
        helper.method_56606(interval, config().levels().marketDayEvery().getFirst(), "a hamlet's interval");
        // The first is planned within the first interval, and remembered.
        long next = VillageCommerce.nextMarketDay(server, village);
        helper.method_46226(next > today && next <= today + interval,
                "the first market day falls within the first interval: " + next);
        helper.method_56606(village.events().nextMarketDay(), next, "and is remembered");
        helper.method_49994(VillageCommerce.isMarketDay(server, village), "not today");
        // Ordinary days, ordinary numbers.
        UUID owner = UUID.randomUUID();
        helper.method_56606(VillageCommerce.visitFactor(server, village, owner), 1.0, "an ordinary day");
        helper.method_56606(VillageCommerce.spendCapFactor(server, village), 1.0, "the usual cap");
        // After a market day, the next one is an interval later.
        if (today >= 1) {
            setMarketDay(helper, village, today - 1);
            helper.method_56606(VillageCommerce.nextMarketDay(server, village), today - 1 + interval,
                    "after a market day, the next one an interval later");
        }
        // The pure plan: missed intervals pass, a clock set back is planned again.
        helper.method_56606(VillageCommerce.planMarketDay(9, 10, 3, "k"), 12L,
                "yesterday's market: the next one an interval later");
        helper.method_56606(VillageCommerce.planMarketDay(3, 10, 3, "k"), 12L,
                "several missed: whole intervals on, today or later");
        helper.method_56606(VillageCommerce.planMarketDay(4, 10, 3, "k"), 10L,
                "a market day falling on today stays");
        helper.method_56606(VillageCommerce.planMarketDay(11, 10, 3, "k"), 11L, "a planned one stays");
        long fresh = VillageCommerce.planMarketDay(-1, 10, 3, "k");
        helper.method_46226(fresh > 10 && fresh <= 13, "a new village: within the first interval");
        // A stored day more than an interval ahead is treated as a clock set back and is replanned
        // within the first interval from today.
        setMarketDay(helper, village, today + interval + 5);
        long replanned = VillageCommerce.nextMarketDay(server, village);
        helper.method_46226(replanned > today && replanned <= today + interval,
                "clock set back: planned again");
        // Market day: customers come more often and the village spends more.
        setMarketDay(helper, village, today);
        helper.method_46226(VillageCommerce.isMarketDay(server, village), "market day today");
        helper.method_56606(VillageCommerce.visitFactor(server, village, owner),
                config().marketDay().visitMultiplier(), "customers come more often");
        helper.method_56606(VillageCommerce.spendCapFactor(server, village), 2.0,
                "the village spends twice as much");
        // One lot costs 6/7 of the usual daily cap, at or below the fair price of a stack:
        // an ordinary day's cap allows one lot, a doubled cap more.
        long cap = minor(TraderyConfig.server().villagers().dailyCapPerVillage());
        long fair = minor(VillagerMarket.fairPrice(new class_1799(class_1802.field_8071)).orElseThrow());
        long lotPrice = cap * 6 / 7;
        // Keeping the lot at or below the fair price of 64 carrots means only the cap decides how
        // much is bought.
        helper.method_46226(lotPrice > 0 && lotPrice <= fair * 64,
                "a 64-carrot lot can cost 6/7 of the cap at or below the fair price");
        VendingSettings settings = new VendingSettings(new class_1799(class_1802.field_8071, 64), PriceMode.CURRENCY,
                lotPrice, class_1799.field_8037, false, DisplayAnimation.STATIC);
        setBalance(owner, 0);
        // 192 items make three 64-item lots, more than the visits below can take.
        VendingBlockEntity vendor = vendor(helper, owner, settings, 192);
        // Ten lots' worth in the wallet, so the wallet never limits the visits.
        VillagerLedger.get(server).setWallet(customer.method_5667(), lotPrice * 10, today);
        // An ordinary day: one lot goes through, then the cap is reached.
        setMarketDay(helper, village, today + 1);
        VillagerPurchases.Visit first = VillagerPurchases.visit(customer, vendor, 0.0);
        helper.method_56606(first.lots(), 1, "one lot under the usual cap: " + first.result());
        helper.method_56606(VillagerPurchases.visit(customer, vendor, 0.0).result(),
                VillagerPurchases.Result.DAILY_CAP, "an ordinary day: the cap is reached");
        // Market day doubles the cap: more goes through.
        setMarketDay(helper, village, today);
        VillagerPurchases.Visit marketDay = VillagerPurchases.visit(customer, vendor, 0.0);
        helper.method_46226(marketDay.bought(),
                "market day: the doubled cap allows more: " + marketDay.result());
        customer.method_31472();
        // Clears the planned market day so it does not carry into other tests.
        setMarketDay(helper, village, -1);
        helper.method_36036();
    }

    // ---- rent ----------------------------------------------------------------------

    public static void rentLicence(class_4516 helper) {
        MinecraftServer server = server(helper);
        VillageState village = village(helper, BELL);
        // Lowest level and an empty treasury, so the rent per day is the first entry of rentPerDay
        // and the treasury checks count only rent.
        Villages.set(server, village, 0.0, 0L);
        long today = today(helper);
        setMarketDay(helper, village, today + 1); // keep today ordinary
        class_3222 player = player(helper, new class_2338(1, 1, 1));
        UUID id = player.method_5667();
        long perDay = VillageCommerce.rentPerDay(village);
        helper.method_56606(perDay, minor(config().levels().rentPerDay().getFirst()), "a hamlet's rent");
        int days = config().rent().days();
        long total = perDay * days;
        helper.method_46226(total > 0, "rent costs something");
        // Leaves exactly 5 after one full rent payment of perDay × days.
        setBalance(player, total + 5);
        helper.method_46226(VillageCommerce.licenceUntil(server, village, id).isEmpty(), "no licence yet");
        helper.method_56606(VillageCommerce.radiusFactor(server, village, id), 1.0, "the usual radius");
        // One payment: the balance, the treasury, the licence.
        VillageCommerce.Result rented = VillageCommerce.rent(player, village);
        helper.method_46226(rented.success(), "rented: " + rented.message().getString());
        helper.method_56606(balance(player), 5L, "rent x days paid");
        helper.method_56606(village.treasury(), total, "into the treasury");
        // A first licence runs from today, ending on today + days.
        helper.method_56606(VillageCommerce.licenceUntil(server, village, id).orElseThrow(),
                today + days, "a licence for the rent days");
        helper.method_56606(VillageCommerce.visitFactor(server, village, id),
                config().rent().visitMultiplier(), "customers come more often");
        // The radius factor 1.5 is fixed in the test, while the visit multiplier comes from
        // config.
        helper.method_56606(VillageCommerce.radiusFactor(server, village, id), 1.5, "and from farther");
        // ... and only for the one who paid.
        helper.method_56606(VillageCommerce.visitFactor(server, village, UUID.randomUUID()), 1.0,
                "only for the licensee");
        // Renting with a full period left is refused: nothing charged, and the reply
        // says why.
        VillageCommerce.Result twice = VillageCommerce.rent(player, village);
        helper.method_49994(twice.success(), "a full period left: not again");
        helper.method_56606(key(twice.message()), "tradery.rent.already", "says why");
        helper.method_56606(balance(player), 5L, "nothing paid twice");
        helper.method_56606(village.treasury(), total, "treasury unchanged");
        // Less than a period left, it extends. It's added to what's left, not to today.
        VillageCommerce.setLicence(server, village, id, today + 1);
        setBalance(player, total);
        VillageCommerce.Result extended = VillageCommerce.rent(player, village);
        helper.method_46226(extended.success(), "extended");
        helper.method_56606(VillageCommerce.licenceUntil(server, village, id).orElseThrow(),
                today + 1 + days, "added to the day left");
        helper.method_56606(balance(player), 0L, "paid");
        helper.method_56606(village.treasury(), 2 * total, "treasury got it");
        // Too poor: nothing moves, and says why.
        VillageCommerce.setLicence(server, village, id, today);
        setBalance(player, total - 1);
        VillageCommerce.Result poor = VillageCommerce.rent(player, village);
        helper.method_49994(poor.success(), "can't afford it");
        helper.method_56606(key(poor.message()), "tradery.error.insufficient_funds", "says why");
        helper.method_56606(balance(player), total - 1, "balance unchanged");
        helper.method_56606(village.treasury(), 2 * total, "treasury unchanged");
        helper.method_46226(VillageCommerce.licenceUntil(server, village, id).isEmpty(), "no licence");
        setMarketDay(helper, village, -1);
        helper.method_36036();
    }

    // ---- caravans ------------------------------------------------------------------

    /** The two villages of a caravan test and the villagers spawned for them. */
    private record Setup(VillageState origin, VillageState destination, List<class_1646> villagers) {
    }

    /**
     * Three field_17071 villagers at BELL and one field_17073 villager at OTHER_BELL make two
     * villages. The code's comments call them desert and plains, and the caravan tests rely on
     * that for their sand and spruce checks.
     */
    private static Setup twoVillages(class_4516 helper, long treasury) {
        floor(helper);
        List<class_1646> villagers = new ArrayList<>();
        villagers.add(villager(helper, new class_2338(1, 1, 0), BELL, class_3854.field_17071));
        villagers.add(villager(helper, new class_2338(2, 1, 0), BELL, class_3854.field_17071));
        villagers.add(villager(helper, new class_2338(3, 1, 0), BELL, class_3854.field_17071));
        villagers.add(villager(helper, new class_2338(6, 1, 6), OTHER_BELL, class_3854.field_17073));
        Villages.census(helper.method_35943());
        MinecraftServer server = server(helper);
        VillageState origin = village(helper, BELL);
        VillageState destination = village(helper, OTHER_BELL);
        // The origin is set to the lowest level that sends caravans, with the given
        // treasury; the destination is a hamlet with nothing.
        List<Double> thresholds = config().levels().thresholds();
        int minLevel = config().caravans().minLevel();
        // If minLevel exceeded the number of thresholds, the lookup below would be out of range,
        // so the test fails here first.
        helper.method_46226(minLevel <= thresholds.size(),
                "caravans are possible at all with this config");
        Villages.set(server, origin, thresholds.get(minLevel - 1), treasury);
        Villages.set(server, destination, 0, 0L);
        return new Setup(origin, destination, villagers);
    }

    /**
     * Closes every caravan from this origin first, which banks its purse into the treasury.
     * Villages.set then clears the treasury, so nothing banked during cleanup survives.
     */
    private static void cleanUp(class_4516 helper, Setup setup) {
        MinecraftServer server = server(helper);
        for (CaravanData.Caravan caravan : CaravanData.get(server).all()) {
            if (caravan.origin().equals(setup.origin.key())) {
                Caravans.close(server, caravan);
            }
        }
        // Remove the traders and llamas spawned around the test.
        for (class_1297 entity : helper.method_35943().method_8390(class_1297.class,
                helper.method_36051().method_1014(8.0), e -> e instanceof class_3989
                        || e instanceof class_3986)) {
            entity.method_31472();
        }
        setup.villagers.forEach(class_1297::method_31472);
        Villages.set(server, setup.origin, 0.0, 0L);
    }

    /**
     * Makes the caravan arrive at TRADER_AT, then finds its trader by the UUID stored in
     * caravan.trader(). The instanceof assertion runs before the cast.
     */
    private static class_3989 arrived(class_4516 helper, CaravanData.Caravan caravan) {
        helper.method_46226(Caravans.arrive(helper.method_35943(), caravan, helper.method_36052(TRADER_AT)),
                "the caravan arrived");
        class_1297 entity = helper.method_35943().method_14190(caravan.trader());
        helper.method_46226(entity instanceof class_3989,
                "its trader is in the world");
        return (class_3989) entity;
    }

    /** Index of the offer selling an item, or -1. */
    private static int offerSelling(class_3989 trader, class_1792 item) {
        // Returns the first offer whose method_8250 stack is the item. Later matches are ignored.
        class_1916 offers = trader.method_8264();
        for (int i = 0; i < offers.size(); i++) {
            if (offers.get(i).method_8250().method_31574(item)) {
                return i;
            }
        }
        return -1;
    }

    /** Index of the offer buying an item, or -1. */
    private static int offerBuying(class_3989 trader, class_1792 item) {
        // Same search as offerSelling, but on each offer's method_19272 stack.
        class_1916 offers = trader.method_8264();
        for (int i = 0; i < offers.size(); i++) {
            if (offers.get(i).method_19272().method_31574(item)) {
                return i;
            }
        }
        return -1;
    }

    public static void caravanSentAndArrives(class_4516 helper) {
        MinecraftServer server = server(helper);
        // Large enough that the purse is limited by income × interval and not by the treasury.
        long treasury = 1_000_000;
        Setup setup = twoVillages(helper, treasury);
        VillageState origin = setup.origin;
        VillageState destination = setup.destination;
        try {
            // Eligibility by level.
            helper.method_46226(Caravans.canSend(origin), "a town of the right level sends caravans");
            helper.method_49994(Caravans.canSend(destination), "a hamlet doesn't");
            // Destinations: other villages, not itself.
            List<VillageState> destinations = Caravans.destinations(server, origin);
            helper.method_46226(destinations.contains(destination), "the plains village is a destination");
            helper.method_49994(destinations.contains(origin), "not itself");
            long today = today(helper);
            int interval = Caravans.intervalDays(origin);
            // Sending takes the purse from the treasury.
            long purse = Math.min(treasury, Villages.dailyIncome(origin) * interval);
            helper.method_46226(purse > 0, "an income to fill a purse");
            CaravanData.Caravan caravan = Caravans.send(server, origin, destination);
            helper.method_56606(caravan.purse(), purse, "the purse is the income of one interval");
            helper.method_56606(origin.treasury(), treasury - purse, "taken from the origin's treasury");
            helper.method_56606(origin.events().caravanDay(), today, "sent today");
            helper.method_56606(Caravans.nextCaravanDay(origin), today + interval, "the next one an interval later");
            // An identity check, so the stored caravan is the object returned. Later changes to
            // its purse are then visible through `caravan`.
            helper.method_46226(CaravanData.get(server).get(caravan.id()) == caravan, "on the road");
            // Only one on the way to the same place.
            helper.method_49994(Caravans.destinations(server, origin).contains(destination),
                    "one caravan at a time per destination");
            // Arrives before the next caravan is due.
            helper.method_46226(caravan.arriveDay() >= today && caravan.arriveDay() < today + interval,
                    "arrives before the next is due");
            // The board knows: origin sends, destination anticipates.
            helper.method_46226(VillageCommerce.caravanNews(server, destination).stream()
                            .map(VillageCommerceGameTests::key)
                            .anyMatch(k -> k.equals("tradery.caravan.news.today")
                                    || k.equals("tradery.caravan.news.tomorrow")
                                    || k.equals("tradery.caravan.news.coming")),
                    "the destination's board knows it's coming");
            helper.method_56606(key(VillageCommerce.caravanNews(server, origin).getFirst()),
                    "tradery.caravan.news.sent", "the origin's board too");
            // The deal: offers are priced at each end's own fair price, and sand is
            // cheap in the desert while spruce logs are dear in the plains.
            Caravans.Goods goods = Caravans.goods(origin, destination, class_5819.method_43049(1L));
            helper.method_56606(goods.offers().size(), goods.values().size(), "a value per offer");
            int sand = -1;
            int spruce = -1;
            for (int i = 0; i < goods.offers().size(); i++) {
                class_1914 offer = goods.offers().get(i);
                helper.method_46226(goods.values().get(i) > 0, "every offer is worth something");
                if (offer.method_8250().method_31574(class_1802.field_8858)) {
                    sand = i;
                }
                // No offer may buy sand, since the caravan sells it.
                helper.method_49994(offer.method_19272().method_31574(class_1802.field_8858), "doesn't buy back what it sells");
                if (offer.method_19272().method_31574(class_1802.field_8684)) {
                    spruce = i;
                }
            }
            helper.method_46226(sand >= 0, "sells sand");
            helper.method_46226(spruce >= 0, "buys spruce logs");
            // Each lot's value: sand at the desert's price, spruce at the plains' price.
            int sandLot = goods.offers().get(sand).method_8250().method_7947();
            // Sand's expected value is floored at 1, because a cheap lot can round to 0 minor
            // units. The spruce value has no floor in its expectation.
            helper.method_56606(goods.values().get(sand), Math.max(1,
                            lotPrice(class_1802.field_8858, VillageCommerce.priceFactor(origin, new class_1799(class_1802.field_8858)), sandLot)),
                    "at the desert's price");
            int spruceLot = goods.offers().get(spruce).method_19272().method_7947();
            double spruceFactor = VillageCommerce.priceFactor(destination, new class_1799(class_1802.field_8684));
            helper.method_46226(spruceFactor > 1.0, "spruce is dear in the plains");
            helper.method_56606(goods.values().get(spruce), lotPrice(class_1802.field_8684, spruceFactor, spruceLot),
                    "at the plains' price");
            // The trader at the destination's market, with its llamas about it.
            class_3989 trader = arrived(helper, caravan);
            helper.method_46226(trader.method_5752().contains("tradery_caravan"), "tagged as a caravan");
            helper.method_46226(Caravans.of(trader) == caravan, "found by its trader");
            helper.method_46226(trader.method_5797() != null
                    && key(trader.method_5797()).equals("tradery.caravan.name"), "named after the origin");
            helper.method_56606(trader.method_18014(), config().caravans().stayTicks(),
                    "leaves after stayTicks");
            helper.method_46226(!trader.method_8264().isEmpty(), "has offers");
            helper.method_56606(trader.method_8264().size(), caravan.values().size(), "and their values");
            // Every llama within 16 blocks of the trader must report the trader via method_60952.
            for (class_3986 llama : helper.method_35943().method_18467(class_3986.class,
                    trader.method_5829().method_1014(16.0))) {
                helper.method_46226(llama.method_60952() == trader, "its llamas are leashed to it");
            }
            // And the destination's board says so.
            helper.method_56606(key(VillageCommerce.caravanNews(server, destination).getFirst()),
                    "tradery.caravan.news.here", "at the market");
            // Closing banks whatever of the purse wasn't spent.
            Caravans.close(server, caravan);
            helper.method_56606(origin.treasury(), treasury, "closed: the unspent purse went home");
            helper.method_46226(CaravanData.get(server).get(caravan.id()) == null, "and the caravan is gone");
        } finally {
            cleanUp(helper, setup);
        }
        helper.method_36036();
    }

    public static void caravanTradesInMoney(class_4516 helper) {
        MinecraftServer server = server(helper);
        // An empty treasury, so the purse starts at 0 and every amount in it comes from the test.
        Setup setup = twoVillages(helper, 0);
        try {
            // An empty treasury sends a caravan with an empty purse.
            CaravanData.Caravan caravan = Caravans.send(server, setup.origin, setup.destination);
            helper.method_56606(caravan.purse(), 0L, "an empty treasury sends an empty purse");
            class_3989 trader = arrived(helper, caravan);
            // The player stands at a position derived from TRADER_AT.
            class_3222 player = player(helper, TRADER_AT.method_10078());
            int sell = offerSelling(trader, class_1802.field_8858);
            int buy = offerBuying(trader, class_1802.field_8684);
            helper.method_46226(sell >= 0 && buy >= 0, "sand for sale, spruce wanted");
            long sandPrice = caravan.values().get(sell);
            long logPayout = caravan.values().get(buy);
            int sandLot = trader.method_8264().get(sell).method_8250().method_7947();
            int logLot = trader.method_8264().get(buy).method_19272().method_7947();
            // Buying costs money: the price comes off the player's balance and goes into
            // the purse.
            Caravans.setPurse(server, caravan, logPayout);
            setBalance(player, sandPrice);
            // Recorded before any trade so the later check can see that trading raised it.
            double prosperity = setup.destination.prosperity();
            VillagerTrading.Outcome bought = VillagerTrading.trade(player, trader, sell, false);
            helper.method_46226(bought.success(), "bought: " + bought.message().getString());
            helper.method_56606(balance(player), 0L, "the price came off the balance");
            helper.method_56606(count(player, class_1802.field_8858), sandLot, "a lot of sand");
            helper.method_56606(caravan.purse(), logPayout + sandPrice, "the price went into the purse");
            helper.method_56606(trader.method_8264().get(sell).method_8249(), 1, "the offer counted a use");
            // Selling to it is paid out of the purse, in money rather than emeralds.
            helper.method_56606(count(player, class_1802.field_8687), 0, "no emeralds involved");
            // Exactly one lot of logs, so selling takes all of them.
            player.method_31548().method_7394(new class_1799(class_1802.field_8684, logLot));
            VillagerTrading.Outcome sold = VillagerTrading.trade(player, trader, buy, false);
            helper.method_46226(sold.success(), "sold: " + sold.message().getString());
            helper.method_56606(balance(player), logPayout, "paid the dear price");
            helper.method_56606(count(player, class_1802.field_8684), 0, "the logs were taken");
            // logPayout + sandPrice minus the logPayout just paid out leaves sandPrice.
            helper.method_56606(caravan.purse(), sandPrice, "from the purse");
            // Trade at the market makes the destination prosper.
            helper.method_46226(setup.destination.prosperity() > prosperity,
                    "trade at the market makes the destination prosper");
            // Buying all: as many lots as the balance pays for.
            setBalance(player, sandPrice * 2 + sandPrice / 2);
            VillagerTrading.Outcome all = VillagerTrading.trade(player, trader, sell, true);
            helper.method_56606(all.trades(), 2, "as many lots as the balance pays for");
            helper.method_56606(count(player, class_1802.field_8858), sandLot * 3, "three lots in all");
            // A caravan opens Tradery's window, not vanilla's.
            trader.method_5992(player, class_1268.field_5808);
            helper.method_46226(player.field_7512 instanceof VillagerTradeMenu, "Tradery's window opened");
            VillagerTradeMenu.Data data = ((VillagerTradeMenu) player.field_7512).data();
            helper.method_46226(data.caravan(), "as a caravan");
            helper.method_56606(data.offerValues(), caravan.values(), "with its prices");
            helper.method_56606(data.emeraldValue(sell), sandPrice, "the sand's price");
            helper.method_56606(data.wallet(), caravan.purse(), "and its purse");
            // Closing the menu must also clear the trader's current customer, as the next check
            // shows.
            player.method_7346(); // what the client's Escape does
            helper.method_46226(trader.method_8257() == null, "closing ends the trade");
            // A vanilla trader opens vanilla's window, and is not mistaken for a caravan.
            class_3989 plain = helper.method_35964(class_1299.field_17713, new class_2338(5, 1, 1));
            helper.method_46226(Caravans.of(plain) == null, "not a caravan");
            plain.method_5992(player, class_1268.field_5808);
            helper.method_46226(player.field_7512 instanceof class_1728, "vanilla's window");
            player.method_7346();
            plain.method_5780("tradery_caravan"); // tagged, but no caravan behind it
            plain.method_5992(player, class_1268.field_5808);
            // Only the default inventory menu remains open, so no trade window was opened for the
            // tag alone.
            helper.method_46226(player.field_7512 == player.field_7498, "no window for a caravan that packed up");
            plain.method_31472();
        } finally {
            cleanUp(helper, setup);
        }
        helper.method_36036();
    }

    /**
     * Each failure runs against an otherwise-valid trade, and is asserted to have
     * changed nothing.
     */
    public static void caravanFailuresChangeNothing(class_4516 helper) {
        MinecraftServer server = server(helper);
        Setup setup = twoVillages(helper, 0);
        try {
            CaravanData.Caravan caravan = Caravans.send(server, setup.origin, setup.destination);
            class_3989 trader = arrived(helper, caravan);
            class_3222 player = player(helper, TRADER_AT.method_10078());
            int sell = offerSelling(trader, class_1802.field_8858);
            int buy = offerBuying(trader, class_1802.field_8684);
            long sandPrice = caravan.values().get(sell);
            long logPayout = caravan.values().get(buy);
            int logLot = trader.method_8264().get(buy).method_19272().method_7947();
            // The purse is one short for the logs and the balance one short for the sand, while
            // the player holds a full lot of logs. Both buying and selling must fail.
            Caravans.setPurse(server, caravan, logPayout - 1); // short for the logs
            setBalance(player, sandPrice - 1);
            player.method_31548().method_7394(new class_1799(class_1802.field_8684, logLot));
            // Baseline checked after each failure: balance, purse, sand and both offers' use
            // counts as they were before.
            Runnable unchanged = () -> {
                helper.method_56606(balance(player), sandPrice - 1, "balance unchanged");
                helper.method_56606(caravan.purse(), logPayout - 1, "purse unchanged");
                helper.method_56606(count(player, class_1802.field_8858), 0, "no sand given");
                helper.method_56606(trader.method_8264().get(sell).method_8249(), 0, "no use counted");
                helper.method_56606(trader.method_8264().get(buy).method_8249(), 0, "no use counted");
            };
            // Not enough money.
            VillagerTrading.Outcome poor = VillagerTrading.trade(player, trader, sell, false);
            helper.method_49994(poor.success(), "not enough money");
            helper.method_56606(key(poor.message()), "tradery.error.insufficient_funds", "says why");
            unchanged.run();
            // And the caravan side of the same thing: the purse can't pay out.
            VillagerTrading.Outcome broke = VillagerTrading.trade(player, trader, buy, true);
            helper.method_49994(broke.success(), "the purse can't pay");
            helper.method_56606(key(broke.message()), "tradery.caravan.no_money", "says why");
            helper.method_56606(count(player, class_1802.field_8684), logLot, "logs kept");
            unchanged.run();
            // Not enough items.
            player.method_31548().method_5448();
            player.method_31548().method_7394(new class_1799(class_1802.field_8684, logLot - 1));
            Caravans.setPurse(server, caravan, logPayout);
            VillagerTrading.Outcome fewLogs = VillagerTrading.trade(player, trader, buy, false);
            helper.method_49994(fewLogs.success(), "one log short");
            helper.method_56606(key(fewLogs.message()), "tradery.vending.not_enough_items", "says why");
            helper.method_56606(caravan.purse(), logPayout, "nothing paid out");
            helper.method_56606(count(player, class_1802.field_8684), logLot - 1, "logs kept");
            // Neither side gained anything along the way.
            Caravans.setPurse(server, caravan, logPayout - 1);
            unchanged.run();
            // A bad index is refused, not thrown.
            helper.method_49994(VillagerTrading.trade(player, trader, -1, false).success(), "negative index");
            helper.method_49994(VillagerTrading.trade(player, trader, trader.method_8264().size(), false).success(),
                    "no such offer");
            unchanged.run();
            // Sold out.
            setBalance(player, sandPrice * 100);
            // With money for a hundred lots, the refusal after method_8254 on the sell offer can
            // only be the sold-out case.
            trader.method_8264().get(sell).method_8254();
            VillagerTrading.Outcome soldOut = VillagerTrading.trade(player, trader, sell, false);
            helper.method_49994(soldOut.success(), "sold out");
            helper.method_56606(key(soldOut.message()), "tradery.caravan.sold_out", "says why");
            helper.method_56606(balance(player), sandPrice * 100, "nothing paid");
            // And closed: the caravan has packed up, and its purse is already home.
            Caravans.close(server, caravan);
            // The origin treasury was 0, so after close it holds exactly the returned purse.
            helper.method_56606(setup.origin.treasury(), logPayout - 1, "the purse went home");
            trader.method_8264().get(buy).method_19275();
            // The player now holds a full lot of logs again, and the refusal must come from the
            // closed caravan.
            player.method_31548().method_7394(new class_1799(class_1802.field_8684, 1));
            VillagerTrading.Outcome closed = VillagerTrading.trade(player, trader, buy, false);
            helper.method_49994(closed.success(), "the caravan is over");
            helper.method_56606(key(closed.message()), "tradery.caravan.closed", "says why");
            helper.method_56606(count(player, class_1802.field_8684), logLot, "logs kept");
            helper.method_56606(balance(player), sandPrice * 100, "nothing paid");
            helper.method_56606(setup.origin.treasury(), logPayout - 1, "nothing paid from anywhere");
        } finally {
            cleanUp(helper, setup);
        }
        helper.method_36036();
    }

    public static void caravanLeavesPurseHome(class_4516 helper) {
        MinecraftServer server = server(helper);
        // Small enough that the purse may be capped by the treasury. The final sum holds either
        // way.
        long treasury = 5000;
        Setup setup = twoVillages(helper, treasury);
        try {
            CaravanData.Caravan caravan = Caravans.send(server, setup.origin, setup.destination);
            long purse = caravan.purse();
            class_3989 trader = arrived(helper, caravan);
            // While the trader is present, update must leave the caravan in CaravanData.
            Caravans.update(helper.method_35943(), caravan);
            helper.method_46226(CaravanData.get(server).get(caravan.id()) != null, "still at the market while the trader is there");
            // Earnings while it waits: sales in the purse.
            Caravans.setPurse(server, caravan, purse + 123);
            // The trader goes: the caravan closes and the purse goes home.
            helper.method_35943().method_18467(class_3986.class, trader.method_5829().method_1014(16.0))
                    .forEach(class_1297::method_31472);
            trader.method_31472();
            Caravans.update(helper.method_35943(), caravan);
            helper.method_46226(CaravanData.get(server).get(caravan.id()) == null, "gone with its trader");
            // The treasury held `treasury`; the purse was taken, and everything it
            // earned has gone home.
            helper.method_56606(setup.origin.treasury(), treasury - purse + purse + 123,
                    "the purse and its earnings went home");
            helper.method_49994(VillageCommerce.caravanNews(server, setup.destination).stream()
                            .map(VillageCommerceGameTests::key)
                            .anyMatch(k -> k.equals("tradery.caravan.news.here")),
                    "no caravan at the destination's market any more");
        } finally {
            cleanUp(helper, setup);
        }
        helper.method_36036();
    }

    // ---- raids ---------------------------------------------------------------------

    /**
     * Raid outcomes as the village observes them: a loss, a victory, and a raid that
     * stopped unseen.
     */
    public static void raidOutcomes(class_4516 helper) {
        MinecraftServer server = server(helper);
        class_3218 level = helper.method_35943();
        floor(helper);
        class_1646 a = villager(helper, new class_2338(1, 1, 1), BELL, class_3854.field_17073);
        class_1646 b = villager(helper, new class_2338(2, 1, 1), BELL, class_3854.field_17073);
        VillageState village = village(helper, BELL);
        // Prosperity 1000 and treasury 1000, with both wallets at 1000, so each loss below is a
        // simple fraction of 1000.
        Villages.set(server, village, 1000, 1000L);
        long today = today(helper);
        VillagerLedger ledger = VillagerLedger.get(server);
        ledger.setWallet(a.method_5667(), 1000, today);
        ledger.setWallet(b.method_5667(), 1000, today);
        // The project effect scales both the prosperity loss and the money loss below.
        double raidLoss = VillageProjects.effects(village).raidLoss();
        // A loss without a raid seen going on applies nothing.
        VillageRaids.observe(level, village, VillageRaids.Seen.LOSS);
        helper.method_56606(village.treasury(), 1000L, "an outcome without a raid seen going on changes nothing");
        // A raid seen going on, then lost.
        VillageRaids.observe(level, village, VillageRaids.Seen.ONGOING);
        helper.method_46226(village.events().raidActive(), "a raid is going on");
        VillageRaids.observe(level, village, VillageRaids.Seen.LOSS);
        helper.method_49994(village.events().raidActive(), "over");
        // For example, raidLossProsperity 0.2 and raidLoss 1.0 give 800.
        double expected = 1000 * (1.0 - config().threats().raidLossProsperity() * raidLoss);
        helper.method_46226(Math.abs(village.prosperity() - expected) < 1e-6,
                "prosperity lost: " + village.prosperity() + " vs " + expected);
        // Half of 1000 scaled by raidLoss, with the cast dropping any fraction. raidLoss 1.0 keeps
        // 500 and raidLoss 0.5 keeps 750. Wallets lose the same amount.
        long kept = 1000 - (long) (500 * raidLoss);
        helper.method_56606(village.treasury(), kept, "half the treasury lost");
        helper.method_56606(VillagerPurchases.wallet(a, today), kept, "half a villager's money lost");
        helper.method_56606(VillagerPurchases.wallet(b, today), kept, "every villager's");
        // A loss is applied only once.
        VillageRaids.observe(level, village, VillageRaids.Seen.LOSS);
        helper.method_56606(village.treasury(), kept, "applied once");
        // A won raid: prosperity, and restoration orders on the board.
        double before = village.prosperity();
        helper.method_49994(Villages.restorationDue(server, village), "no restoration yet");
        // A victory also needs ONGOING first. It adds raidWinProsperity and makes restoration due.
        VillageRaids.observe(level, village, VillageRaids.Seen.ONGOING);
        VillageRaids.observe(level, village, VillageRaids.Seen.VICTORY);
        helper.method_46226(Math.abs(village.prosperity() - (before + config().threats().raidWinProsperity())) < 1e-6,
                "a won raid brings prosperity");
        helper.method_46226(Villages.restorationDue(server, village), "restoration orders on the board");
        helper.method_56606(village.treasury(), kept, "the treasury is safe");
        // And a raid that stopped without being seen ending is forgotten without being
        // mistaken for a victory or a loss.
        VillageRaids.observe(level, village, VillageRaids.Seen.ONGOING);
        VillageRaids.observe(level, village, VillageRaids.Seen.NONE);
        helper.method_49994(village.events().raidActive(), "a raid that stopped unseen is forgotten");
        helper.method_56606(VillagerPurchases.wallet(a, today), kept, "and changes nothing");
        a.method_31472();
        b.method_31472();
        // Resets the village so its prosperity and treasury do not carry into other tests.
        Villages.set(server, village, 0.0, 0L);
        helper.method_36036();
    }
}
