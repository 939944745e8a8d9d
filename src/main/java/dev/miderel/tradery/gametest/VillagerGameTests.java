/*
 * Registers eight game tests that drive villager shopping at vending blocks and check the results:
 * stock, owner balance, the default currency's total supply, village demand and spending,
 * cooldowns, gossip and the owner-menu toggle. Each test lays a floor and a vending block through
 * vendor(), spawns pinned farmers through customer(), and seeds wallets and balances before
 * calling VillagerPurchases.visit or the VillagerCustomers invite calls. Wallets, demand,
 * cooldowns and daily spending sit in the server-wide VillagerLedger, and balances in
 * EconomyService.INSTANCE, so each test uses fresh random owner ids and new villagers.
 * dailyCapPerVillage replaces the server config for its checks and puts the original back in a
 * finally block.
 */
package dev.miderel.tradery.gametest;

import com.mojang.serialization.DynamicOps;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.api.Reason;
import dev.miderel.tradery.api.Reasons;
import dev.miderel.tradery.api.vending.PriceMode;
import dev.miderel.tradery.config.ServerConfig;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.menu.VendingOwnerMenu;
import dev.miderel.tradery.registry.TraderyBlocks;
import dev.miderel.tradery.util.Money;
import dev.miderel.tradery.vending.DisplayAnimation;
import dev.miderel.tradery.vending.NotificationsData;
import dev.miderel.tradery.vending.TradePersistence;
import dev.miderel.tradery.vending.VendingBlock;
import dev.miderel.tradery.vending.VendingBlockEntity;
import dev.miderel.tradery.vending.VendingConfigurator;
import dev.miderel.tradery.vending.VendingMenus;
import dev.miderel.tradery.vending.VendingSettings;
import dev.miderel.tradery.village.VillagerCustomers;
import dev.miderel.tradery.village.VillagerLedger;
import dev.miderel.tradery.village.VillagerMarket;
import dev.miderel.tradery.village.VillagerPurchases;

import io.netty.buffer.Unpooled;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1299;
import net.minecraft.class_1542;
import net.minecraft.class_1646;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3852;
import net.minecraft.class_4140;
import net.minecraft.class_4168;
import net.minecraft.class_4208;
import net.minecraft.class_4516;
import net.minecraft.class_5321;
import net.minecraft.class_9129;

/**
 * Game tests for villagers shopping at vending blocks: walking up and buying, the wallet, price and
 * reputation, the vendors they ignore, the per-village demand, the daily village cap, the per-villager
 * cooldown, and the owner's toggle.
 *
 * <p>Except in {@code walksUpAndBuys}, where a villager with AI walks to the vendor, the villagers are
 * spawned without AI and the visits are run directly.
 */
public final class VillagerGameTests {

    /** Where the one vendor sits; the villagers walk to it from across the test floor. */
    private static final class_2338 VENDOR = new class_2338(2, 1, 2);

    /**
     * Every test sells this item; BREAD_KEY below has to name the same item or the demand lookups
     * read another entry.
     */
    private static final class_1792 BREAD = class_1802.field_8229;

    /** The key of bread in the village demand ledger. */
    private static final String BREAD_KEY = "minecraft:bread";

    /** Vendor price as a fraction of the fair price: below fair, gouging, and above maxPriceRatio. */
    private static final double CHEAP = 0.9;
    /**
     * Must sit between the fair price and the configured maxPriceRatio, so that priceChance gives
     * a value strictly between 0 and 1, as priceAndReputation checks.
     */
    private static final double GOUGING = 1.3;
    /**
     * Must exceed the configured maxPriceRatio, so that a visit is declined even with a roll of 0.
     */
    private static final double TOO_DEAR = 1.6;

    /**
     * Pairs each test name with its method; a test method that is not listed here is never run
     * through this list.
     */
    public static final List<TraderyGameTests.Entry> ALL = List.of(
            new TraderyGameTests.Entry("villager_walks_up_and_buys", VillagerGameTests::walksUpAndBuys),
            new TraderyGameTests.Entry("villager_wallet_limits_lots", VillagerGameTests::walletLimitsLots),
            new TraderyGameTests.Entry("villager_price_and_reputation", VillagerGameTests::priceAndReputation),
            new TraderyGameTests.Entry("villager_ignores_other_vendors", VillagerGameTests::ignoresOtherVendors),
            new TraderyGameTests.Entry("villager_demand_drops_and_recovers",
                    VillagerGameTests::demandDropsAndRecovers),
            new TraderyGameTests.Entry("villager_daily_cap_per_village", VillagerGameTests::dailyCapPerVillage),
            new TraderyGameTests.Entry("villager_cooldown", VillagerGameTests::cooldown),
            new TraderyGameTests.Entry("villager_toggle_saved_and_synced", VillagerGameTests::toggleSavedAndSynced));

    /**
     * Only static tests and helpers; never instantiated.
     */
    private VillagerGameTests() {
    }

    // ---- fixtures ----

    private static void floor(class_4516 helper) {
        // A 5 by 5 block floor at relative y 0, covering x and z from 0 to 4, so the vendor at (2,
        // 1, 2) and every customer position used below stand on it.
        for (int x = 0; x < 5; x++) {
            for (int z = 0; z < 5; z++) {
                helper.method_35984(new class_2338(x, 0, z), class_2246.field_10340);
            }
        }
    }

    /**
     * Builds the one vendor used by a test: floor, block at VENDOR, owner account with the display
     * name "owner", the given settings, and optionally stock; the returned entity is the one the
     * tests keep changing through setSettings and setOwner.
     */
    private static VendingBlockEntity vendor(class_4516 helper, AccountId owner, VendingSettings settings,
                                             int stock) {
        floor(helper);
        helper.method_35986(VENDOR, TraderyBlocks.VENDING_BLOCK.get().method_9564()
                .method_11657(VendingBlock.FACING, class_2350.field_11043));
        VendingBlockEntity vendor = helper.method_36014(VENDOR);
        vendor.setOwner(owner, "owner");
        vendor.setSettings(settings);
        // All the stock goes into slot 0 as one stack of the goods item; a stock of 0 leaves the
        // vendor empty, which toggleSavedAndSynced relies on since it never sells.
        if (stock > 0) {
            vendor.stock().method_5447(0, new class_1799(settings.goods().method_7909(), stock));
            vendor.stock().method_5431();
        }
        return vendor;
    }

    /** The fair price of an item in the minor units of the default currency — what pricing compares to. */
    private static long fair(class_4516 helper, class_1792 item) {
        // fairPrice yields an optional major-unit amount; a missing price becomes null and the
        // check below fails the test before toMinor would be called with it.
        BigDecimal fair = VillagerMarket.fairPrice(new class_1799(item)).orElse(null);
        helper.method_46226(fair != null, "the default data pack has a fair price for " + item);
        // Converts the major-unit BigDecimal into the default currency's minor units, the unit
        // every price and balance in these tests uses.
        return EconomyService.INSTANCE.defaultCurrency().toMinor(fair);
    }

    /** A selling vendor whose price is {@code ratio} of the fair price for {@code perTrade} items. */
    private static VendingSettings sellAt(class_4516 helper, class_1792 goods, int perTrade, double ratio) {
        // For example, a fair price of 10 minor units, 2 items per lot and CHEAP (0.9) give
        // round(18.0) = 18; the floor of 1 keeps a very cheap lot from rounding down to a price of
        // 0.
        long price = Math.max(1, Math.round(fair(helper, goods) * perTrade * ratio));
        // A currency-priced lot of perTrade items with an empty price item; ignoresOtherVendors
        // derives its non-selling and item-priced variants from settings built here.
        return new VendingSettings(new class_1799(goods, perTrade), PriceMode.CURRENCY, price, class_1799.field_8037,
                false, DisplayAnimation.STATIC);
    }

    /** A level-2 farmer with a home, a job site and a meeting point; with AI only if asked for. */
    private static class_1646 customer(class_4516 helper, class_2338 at, boolean ai) {
        // The ai flag picks between two spawn calls on the helper; only walksUpAndBuys asks for
        // AI, so the other tests run visits directly on villagers that stay put.
        class_1646 villager = ai ? helper.method_35964(class_1299.field_6077, at)
                : helper.method_36009(class_1299.field_6077, at);
        // A fresh spawn rolls its profession; pin it.
        villager.method_7195(villager.method_7231().method_16921(class_3852.field_17056).method_16920(2));
        class_3218 level = helper.method_35943();
        class_5321<class_1937> dimension = level.method_27983();
        // Three position memories in this level's dimension, at absolute positions converted from
        // relative ones; cooldown() erases the first of them to make a villager without a home,
        // which isEligible then rejects.
        villager.method_18868().method_18878(class_4140.field_18438,
                class_4208.method_19443(dimension, helper.method_36052(new class_2338(0, 1, 4))));
        villager.method_18868().method_18878(class_4140.field_18439,
                class_4208.method_19443(dimension, helper.method_36052(new class_2338(4, 1, 4))));
        villager.method_18868().method_18878(class_4140.field_18440,
                class_4208.method_19443(dimension, helper.method_36052(class_2338.field_10980)));
        villager.method_18868().method_24526(class_4168.field_18595);
        return villager;
    }

    /**
     * The ledger is looked up from the server, so its wallets, demand, cooldowns and spending
     * outlive a single test.
     */
    private static VillagerLedger ledger(class_4516 helper) {
        return VillagerLedger.get(helper.method_35943().method_8503());
    }

    /**
     * The day number that wallets, demand and daily spending are stamped with; dailyCapPerVillage
     * and demandDropsAndRecovers read it plus one to look at the next day.
     */
    private static long today(class_4516 helper) {
        return VillagerPurchases.today(helper.method_35943().method_8503());
    }

    /**
     * Writes the wallet with today's day stamp, so wallet() below reads it back for the same day.
     */
    private static void setWallet(class_4516 helper, class_1646 villager, long amount) {
        ledger(helper).setWallet(villager.method_5667(), amount, today(helper));
    }

    private static long wallet(class_4516 helper, class_1646 villager) {
        return VillagerPurchases.wallet(villager, today(helper));
    }

    /**
     * Balance in the default currency's minor units, the same unit as the vendor price.
     */
    private static long balance(UUID player) {
        return EconomyService.INSTANCE.account(player).balance(EconomyService.INSTANCE.defaultCurrency());
    }

    /**
     * Sets the balance with an ADMIN_SET reason, so the owner starts each test from a known
     * amount, usually 0.
     */
    private static void setBalance(UUID player, long amount) {
        EconomyService.INSTANCE.setBalance(EconomyService.INSTANCE.account(player), amount,
                Reason.of(Reasons.ADMIN_SET, "test"));
    }

    /**
     * Total of the default currency across the economy ledger; tests compare it before and after a
     * visit to see how much money a villager purchase created.
     */
    private static long supply() {
        return EconomyService.INSTANCE.ledger().total(EconomyService.INSTANCE.defaultCurrency().id());
    }

    /**
     * The cut the owner does not receive, taken from the live config; the owner's expected gain in
     * every test is total minus fee(total).
     */
    private static long fee(long total) {
        return Money.percentOf(total, TraderyConfig.server().vending().feePercent());
    }

    /**
     * Adds up every slot holding the item, so stock split over several stacks still counts in
     * full.
     */
    private static int stock(VendingBlockEntity vendor, class_1792 item) {
        int total = 0;
        for (class_1799 stack : vendor.stock().method_54454()) {
            if (stack.method_31574(item)) {
                total += stack.method_7947();
            }
        }
        return total;
    }

    /** Dropped items of the given kind within six blocks of the vendor — the test for "nothing drops". */
    private static int itemsAround(class_4516 helper, class_1792 item) {
        int total = 0;
        // Adds stack sizes, not entity counts, so one dropped stack of three bread counts as 3.
        for (class_1542 entity : helper.method_44335(class_1299.field_6052, VENDOR, 6.0D)) {
            if (entity.method_6983().method_31574(item)) {
                total += entity.method_6983().method_7947();
            }
        }
        return total;
    }

    /**
     * Sums the villager's gossip about the owner over every gossip type; tests check only its
     * sign: above zero after a fair sale, below zero after gouging.
     */
    private static int reputation(class_1646 villager, UUID owner) {
        return villager.method_21651().method_19073(owner, type -> true);
    }

    /** The given config with another daily spending cap per village. */
    private static ServerConfig withVillagers(ServerConfig config, BigDecimal dailyCap) {
        ServerConfig.VillagersSection v = config.villagers();
        // Rebuilds the record positionally, copying every other section and every villagers field
        // unchanged; only the daily cap argument differs, so the argument order must match the
        // record's components exactly.
        return new ServerConfig(config.currency(), config.economy(), config.pay(), config.vending(), config.ore(),
                config.history(), config.log(),
                new ServerConfig.VillagersSection(v.enabled(), v.requireHomeAndJob(), v.visitRadius(),
                        v.checkIntervalTicks(), v.visitChance(), v.browseTicks(), v.walkTimeoutTicks(),
                        v.customerCooldownTicks(), v.maxLotsPerVisit(), v.wages(), v.walletDays(),
                        dailyCap, v.maxPriceRatio(), v.gougingRatio(), v.demandDropPerLot(), v.demandRecoveryPerDay()),
                config.market(), config.villagerTrading(), config.villages(), config.tradeCrates(), config.integrations());
    }

    // ---- the tests ----

    /** A villager finds the stall, walks to it, and buys; the owner is paid, demand drops, gossip spreads. */
    public static void walksUpAndBuys(class_4516 helper) {
        UUID ownerId = UUID.randomUUID();
        // Two bread per lot and 20 in stock, so after a visit of `lots` lots the stock must be 20
        // - 2 * lots.
        VendingBlockEntity vendor = vendor(helper, AccountId.player(ownerId), sellAt(helper, BREAD, 2, CHEAP), 20);
        long price = vendor.settings().price();
        int lots = TraderyConfig.server().villagers().maxLotsPerVisit();
        // Assumes the villager buys the full maxLotsPerVisit; the wallet gets 7 more than that, so
        // exactly 7 left afterwards shows it paid exactly the total.
        long total = price * lots;
        class_1646 villager = customer(helper, new class_2338(0, 1, 0), true);
        setWallet(helper, villager, total + 7);
        setBalance(ownerId, 0L);

        // The villager has AI and its memories from customer(), so it can be invited and walk to
        // the stall on its own.
        helper.method_46226(VillagerCustomers.isEligible(villager),
                "a farmer with a bed and a job, awake, in the day: eligible");
        helper.method_46226(VillagerCustomers.invite(villager, vendor), "invited to the stall");
        helper.method_46226(VillagerCustomers.isCustomer(villager.method_5667()), "on the way");
        // A second invite while the first visit is open is refused.
        helper.method_49994(VillagerCustomers.invite(villager, vendor), "one visit at a time");

        // These checks run inside a lambda handed to the helper rather than straight away, since
        // the walk and the purchase take ticks to complete.
        helper.method_36018(() -> {
            helper.method_49994(VillagerCustomers.isCustomer(villager.method_5667()), "the visit is over");
            helper.method_56606(stock(vendor, BREAD), 20 - 2 * lots, "the stock lost the lots bought");
            helper.method_56606(balance(ownerId), total - fee(total), "the owner got the price minus the fee");
            helper.method_56606(wallet(helper, villager), 7L, "the villager paid from its wallet");
            helper.method_56606(villager.method_35199().method_18861(BREAD), 0,
                    "the bread vanished, not into the villager's inventory");
            helper.method_56606(itemsAround(helper, BREAD), 0, "no bread dropped");
            helper.method_46226(ledger(helper).demand(VillagerPurchases.villageKey(villager),
                    BREAD_KEY, today(helper), 0D) < 1.0D, "the village's demand dropped");
            // The cooldown is tested against the current game time, right after the visit ended.
            long now = helper.method_35943().method_8510();
            helper.method_46226(ledger(helper).onCooldown(villager.method_5667(), now), "cooldown after the visit");
            helper.method_49994(VillagerCustomers.isEligible(villager), "not invited again during the cooldown");
            helper.method_46226(reputation(villager, ownerId) > 0, "a fair price earns TRADING gossip");
            // The owner never joined the game, so the sale lands in the owner's pending summary,
            // which counts both sales and villager sales.
            NotificationsData.Pending pending =
                    NotificationsData.get(helper.method_35943().method_8503())
                            .take(ownerId).orElse(null);
            helper.method_46226(pending != null && pending.villagerSales() == 1 && pending.sales() == 1,
                    "the offline owner's summary counts it");
            helper.method_56606(pending.earned(), total - fee(total), "the summary has the money earned");
        });
    }

    /** The wallet limits how many lots a villager buys, and a broke villager buys nothing. */
    public static void walletLimitsLots(class_4516 helper) {
        UUID ownerId = UUID.randomUUID();
        VendingBlockEntity vendor = vendor(helper, AccountId.player(ownerId), sellAt(helper, BREAD, 1, CHEAP), 10);
        long price = vendor.settings().price();
        // Without AI; the visit is run directly below, with no walking.
        class_1646 villager = customer(helper, new class_2338(2, 1, 1), false);
        // For example, a price of 9 gives a wallet of 18 + 4 = 22: two lots cost 18 and leave 4,
        // which is price / 2 in integer division.
        setWallet(helper, villager, 2 * price + price / 2); // two lots and half of a third
        setBalance(ownerId, 0L);
        long supplyBefore = supply();

        // The last argument is the roll; priceAndReputation shows that 0 is the luckiest roll, so
        // only the wallet limits this purchase.
        VillagerPurchases.Visit visit = VillagerPurchases.visit(villager, vendor, 0D);
        helper.method_46226(visit.bought(), "bought: " + visit.result());
        helper.method_56606(visit.lots(), 2, "the wallet pays for two lots only");
        helper.method_56606(stock(vendor, BREAD), 8, "two bread left the stock");
        helper.method_56606(wallet(helper, villager), price / 2, "the change stays in the wallet");
        helper.method_56606(balance(ownerId), 2 * price - fee(2 * price), "the owner got two lots minus the fee");
        // The money supply grows by exactly the owner's payment: the villager's wallet is not part
        // of the currency ledger, and the fee is never created.
        helper.method_56606(supply() - supplyBefore, 2 * price - fee(2 * price),
                "minted exactly what the owner got");
        // The vendor's position is queued so the new balances and the changed stock are saved
        // together.
        helper.method_46226(TradePersistence.waitsForSave(helper.method_35943(), helper.method_36052(VENDOR)),
                "the money is saved together with the chunk's stock");

        // The wallet now holds half a lot (4 against a price of 9 in the example above), so the
        // second visit ends with NO_MONEY and changes nothing.
        VillagerPurchases.Visit broke = VillagerPurchases.visit(villager, vendor, 0D);
        helper.method_56606(broke.result(), VillagerPurchases.Result.NO_MONEY, "can't afford another lot");
        helper.method_56606(stock(vendor, BREAD), 8, "nothing taken when broke");
        helper.method_56606(balance(ownerId), 2 * price - fee(2 * price), "nothing paid when broke");

        villager.method_31472();
        helper.method_36036();
    }

    /**
     * Pricing: a fair price sells, a gouging one is refused outright or by chance, and each leaves gossip
     * about the owner that changes how often villagers come.
     */
    public static void priceAndReputation(class_4516 helper) {
        UUID ownerId = UUID.randomUUID();
        // Only set once: no step of this test should ever pay the owner.
        setBalance(ownerId, 0L);

        // Too dear: declined even with the luckiest possible roll — and the rip-off becomes gossip.
        VendingBlockEntity vendor = vendor(helper, AccountId.player(ownerId), sellAt(helper, BREAD, 1, TOO_DEAR), 10);
        class_1646 first = customer(helper, new class_2338(1, 1, 1), false);
        setWallet(helper, first, 100_000L);
        // Taken before the too-dear visit, to show a declined visit creates no money.
        long supplyBefore = supply();
        VillagerPurchases.Visit tooDear = VillagerPurchases.visit(first, vendor, 0D);
        helper.method_56606(tooDear.result(), VillagerPurchases.Result.DECLINED,
                "above maxPriceRatio: declined even with the luckiest roll");
        helper.method_56606(stock(vendor, BREAD), 10, "nothing taken");
        helper.method_56606(supply(), supplyBefore, "no money made");
        helper.method_46226(reputation(first, ownerId) < 0, "gouging: MINOR_NEGATIVE gossip about the owner");

        // Between the fair price and maxPriceRatio the roll decides: lucky buys, unlucky doesn't — and the
        // rip-off still leaves a negative word behind.
        vendor.setSettings(sellAt(helper, BREAD, 1, GOUGING));
        // A new villager, so its gossip reflects only the gouging price and not the first
        // villager's rejection.
        class_1646 second = customer(helper, new class_2338(2, 1, 1), false);
        setWallet(helper, second, 100_000L);
        // The chance of buying at this ratio; GOUGING must keep it strictly between 0 and 1, or
        // one of the two rolls below could not give the result checked.
        double chance = VillagerPurchases.priceChance(VillagerPurchases.priceRatio(vendor.settings()).orElseThrow(),
                TraderyConfig.server().villagers().maxPriceRatio());
        helper.method_46226(chance > 0D && chance < 1D, "the chance falls between the fair price and maxPriceRatio: " + chance);
        // The same villager visits twice: first with a roll of 0.999, which is declined, then with
        // 0, which buys; its wallet of 100000 covers the lot.
        helper.method_56606(VillagerPurchases.visit(second, vendor, 0.999D).result(),
                VillagerPurchases.Result.DECLINED, "an unlucky roll");
        helper.method_46226(VillagerPurchases.visit(second, vendor, 0D).bought(), "a lucky roll buys");
        helper.method_46226(reputation(second, ownerId) < 0,
                "still gouging: no TRADING gossip, MINOR_NEGATIVE instead");

        // The fair deal: TRADING gossip and more visits; the gouged villager visits less.
        vendor.setSettings(sellAt(helper, BREAD, 1, CHEAP));
        // A third villager with no gossip yet, so its reputation factor starts at exactly 1.
        class_1646 third = customer(helper, new class_2338(3, 1, 1), false);
        setWallet(helper, third, 100_000L);
        helper.method_56606(VillagerPurchases.reputationFactor(third, ownerId), 1D,
                "no gossip yet: normal chance");
        helper.method_46226(VillagerPurchases.visit(third, vendor, 0D).bought(), "fair price: bought");
        helper.method_46226(reputation(third, ownerId) > 0, "TRADING gossip about the owner");
        helper.method_46226(VillagerPurchases.reputationFactor(third, ownerId) > 1D, "good reputation: more visits");
        // The first villager still carries the negative gossip from the too-dear attempt at the
        // start of this test.
        helper.method_46226(VillagerPurchases.reputationFactor(first, ownerId) < 1D,
                "bad reputation: fewer visits");

        first.method_31472();
        second.method_31472();
        third.method_31472();
        helper.method_36036();
    }

    /**
     * Villagers are served only by player-owned vendors that sell for currency with the villager toggle
     * on, and only buy goods they want.
     */
    public static void ignoresOtherVendors(class_4516 helper) {
        UUID ownerId = UUID.randomUUID();
        // The one vendor setup every refused variant below starts from, so each variant changes
        // only one thing.
        VendingSettings fair = sellAt(helper, BREAD, 1, CHEAP);
        VendingBlockEntity vendor = vendor(helper, AccountId.player(ownerId), fair, 10);
        class_1646 villager = customer(helper, new class_2338(0, 1, 0), false);
        setWallet(helper, villager, 100_000L);
        long supplyBefore = supply();

        // Each variant changes exactly one property of the fair setup: buyback on, the villager
        // toggle off, or payment in an item instead of currency.
        List<VendingSettings> ignored = List.of(
                fair.withBuyback(true),      // a vendor buying instead of selling
                fair.withVillagers(false),
                fair.withPriceMode(PriceMode.ITEM).withPriceItem(new class_1799(class_1802.field_8687)));
        for (VendingSettings settings : ignored) {
            vendor.setSettings(settings);
            helper.method_56606(VillagerPurchases.visit(villager, vendor, 0D).result(),
                    VillagerPurchases.Result.NOT_SERVED, "not served: buyback " + settings.buyback()
                            + ", villagers " + settings.villagers() + ", " + settings.priceMode());
            // invite applies the same rule, so a refused vendor never even gets a customer on the
            // way.
            helper.method_49994(VillagerCustomers.invite(villager, vendor), "not invited either");
        }

        // A server-owned vendor serves players only, never villagers.
        vendor.setSettings(fair);
        // A system account in place of a player; the owner is set back right after, so the
        // unwanted-goods check below runs against a player-owned vendor.
        vendor.setOwner(AccountId.system(EconomyService.SERVER_ACCOUNT), "Server");
        helper.method_56606(VillagerPurchases.visit(villager, vendor, 0D).result(),
                VillagerPurchases.Result.NOT_SERVED, "server-owned vendors (village markets) don't serve villagers");
        helper.method_49994(VillagerCustomers.invite(villager, vendor), "not invited to a server vendor");
        vendor.setOwner(AccountId.player(ownerId), "owner");

        // Goods nobody wants, or without a fair price, aren't bought.
        vendor.setSettings(new VendingSettings(new class_1799(class_1802.field_8831), PriceMode.CURRENCY, 10L,
                class_1799.field_8037, false, DisplayAnimation.STATIC));
        // Dirt goes into slot 1, so the bread in slot 0 stays and its count can prove nothing was
        // taken.
        vendor.stock().method_5447(1, new class_1799(class_1802.field_8831, 10));
        VillagerPurchases.Result unwanted = VillagerPurchases.visit(villager, vendor, 0D).result();
        helper.method_46226(unwanted == VillagerPurchases.Result.NOT_WANTED
                || unwanted == VillagerPurchases.Result.NO_FAIR_PRICE,
                "nobody wants dirt: " + unwanted);
        // Bread still 10 and supply unchanged: refusing the dirt did not lead to buying anything
        // else.
        helper.method_56606(stock(vendor, BREAD), 10, "no bread taken");
        helper.method_56606(supply(), supplyBefore, "no money made");

        villager.method_31472();
        helper.method_36036();
    }

    /** An item the village no longer wants is refused, and the demand comes back over the days. */
    public static void demandDropsAndRecovers(class_4516 helper) {
        var config = TraderyConfig.server().villagers();
        VendingBlockEntity vendor = vendor(helper, AccountId.player(UUID.randomUUID()), sellAt(helper, BREAD, 1, CHEAP), 20);
        class_1646 villager = customer(helper, new class_2338(2, 1, 1), false);
        setWallet(helper, villager, 100_000L);
        VillagerLedger ledger = ledger(helper);
        String village = VillagerPurchases.villageKey(villager);
        long today = today(helper);
        // demand() takes the recovery rate as an argument; for a village and item with no
        // purchases yet it reads full demand, 1.0.
        helper.method_56606(ledger.demand(village, BREAD_KEY, today, config.demandRecoveryPerDay()), 1.0D,
                "full demand at first");

        VillagerPurchases.Visit visit = VillagerPurchases.visit(villager, vendor, 0D);
        helper.method_46226(visit.bought(), "bought: " + visit.result());
        // For example, with a drop of 0.1 per lot and 2 lots bought, the expected demand is 1.0 -
        // 2 * 0.1 = 0.8; the comparison allows a tiny tolerance for floating-point error.
        double expected = 1.0D - visit.lots() * config.demandDropPerLot();
        helper.method_46226(Math.abs(ledger.demand(village, BREAD_KEY, today, config.demandRecoveryPerDay())
                - expected) < 1.0E-9D, "each lot lowers the demand by demandDropPerLot");

        // The demand as read one day later.
        double tomorrow = Math.min(1.0D, expected + config.demandRecoveryPerDay());
        // One day later the same reading is capped at 1.0: with 0.8 and a recovery of 0.5,
        // min(1.0, 1.3) gives 1.0.
        helper.method_46226(Math.abs(ledger.demand(village, BREAD_KEY, today + 1, config.demandRecoveryPerDay())
                - tomorrow) < 1.0E-9D, "a day later the demand recovered by demandRecoveryPerDay");

        // And an item nobody wants is not bought, however fair the price.
        ledger.setDemand(village, BREAD_KEY, 0D, today);
        int stockBefore = stock(vendor, BREAD);
        helper.method_56606(VillagerPurchases.visit(villager, vendor, 0D).result(),
                VillagerPurchases.Result.DECLINED, "no demand: declined");
        helper.method_56606(stock(vendor, BREAD), stockBefore, "nothing taken without demand");

        villager.method_31472();
        helper.method_36036();
    }

    /** The daily cap stops a whole village, whoever is standing in it — and only for one day. */
    public static void dailyCapPerVillage(class_4516 helper) {
        ServerConfig original = TraderyConfig.server();
        UUID ownerId = UUID.randomUUID();
        VendingBlockEntity vendor = vendor(helper, AccountId.player(ownerId), sellAt(helper, BREAD, 1, CHEAP), 20);
        long price = vendor.settings().price();
        class_1646 first = customer(helper, new class_2338(1, 1, 1), false);
        class_1646 second = customer(helper, new class_2338(3, 1, 1), false);
        setWallet(helper, first, 100_000L);
        setWallet(helper, second, 100_000L);
        setBalance(ownerId, 0L);
        String village = VillagerPurchases.villageKey(first);
        // Both villagers share the village key from their common memories, so the cap is counted
        // for them together.
        helper.method_56606(VillagerPurchases.villageKey(second), village, "same bell, same village");

        try {
            // Two lots a day for the whole village.
            BigDecimal cap = EconomyService.INSTANCE.defaultCurrency().toMajor(2 * price + price / 2);
            // Replaces the server config for everything that reads it; the finally block puts the
            // original back even if a check fails, so later tests keep the normal cap.
            TraderyConfig.setServerForTests(withVillagers(original, cap));

            VillagerPurchases.Visit visit = VillagerPurchases.visit(first, vendor, 0D);
            helper.method_56606(visit.lots(), 2, "the village's daily cap allows two lots: " + visit.result());

            // The next customer finds nothing left for the whole village TODAY.
            VillagerPurchases.Visit capped = VillagerPurchases.visit(second, vendor, 0D);
            helper.method_56606(capped.result(), VillagerPurchases.Result.DAILY_CAP,
                    "another villager of the village: capped");
            helper.method_56606(stock(vendor, BREAD), 18, "only the first two lots left the stock");
            helper.method_56606(balance(ownerId), 2 * price - fee(2 * price), "only the first two lots were paid");

            // Tomorrow's another day.
            VillagerLedger ledger = ledger(helper);
            // spentToday is per village and per day: 18 today in the example, and 0 for tomorrow
            // since no spending is stamped with that day yet.
            helper.method_56606(ledger.spentToday(village, today(helper)), 2 * price, "spent today");
            helper.method_56606(ledger.spentToday(village, today(helper) + 1), 0L, "a new day, a new cap");
        } finally {
            TraderyConfig.setServerForTests(original);
        }

        // Runs after the config is restored, so the cleanup does not depend on the test cap.
        first.method_31472();
        second.method_31472();
        helper.method_36036();
    }

    /** A visit, even a cancelled one, starts the cooldown; a villager without a home is not eligible. */
    public static void cooldown(class_4516 helper) {
        VendingBlockEntity vendor = vendor(helper, AccountId.player(UUID.randomUUID()), sellAt(helper, BREAD, 1, CHEAP), 10);
        class_1646 villager = customer(helper, new class_2338(0, 1, 0), false);
        helper.method_46226(VillagerCustomers.isEligible(villager), "eligible");

        // Without a home memory the villager may not shop.
        class_1646 homeless = customer(helper, new class_2338(4, 1, 0), false);
        // Erasing the first memory set by customer() leaves this villager without a home.
        homeless.method_18868().method_18875(class_4140.field_18438);
        helper.method_49994(VillagerCustomers.isEligible(homeless), "requireHomeAndJob: no bed, no shopping");
        homeless.method_31472();

        // Invite, then cancel at once: the cooldown checks below show even a visit that never
        // reached the stall starts it.
        helper.method_46226(VillagerCustomers.invite(villager, vendor), "invited");
        VillagerCustomers.cancel(villager);
        helper.method_49994(VillagerCustomers.isCustomer(villager.method_5667()), "visit ended");

        long now = helper.method_35943().method_8510();
        int cooldown = TraderyConfig.server().villagers().customerCooldownTicks();
        helper.method_46226(ledger(helper).onCooldown(villager.method_5667(), now), "a visit starts the cooldown");
        helper.method_49994(VillagerCustomers.isEligible(villager), "on cooldown: not eligible");
        helper.method_49994(VillagerCustomers.invite(villager, vendor), "on cooldown: not invited");
        // At now + customerCooldownTicks the villager is no longer on cooldown, so the cooldown
        // lasts no more than that many ticks after a visit.
        helper.method_49994(ledger(helper).onCooldown(villager.method_5667(), now + cooldown),
                "the cooldown ends after customerCooldownTicks");

        villager.method_31472();
        helper.method_36036();
    }

    /** The vendor owner's UI toggle end to end: default on, saved with the block, preselected, applied on save. */
    public static void toggleSavedAndSynced(class_4516 helper) {
        class_3218 level = helper.method_35943();

        // Default and off (built through the setter so the round trip can't pass trivially).
        VendingSettings off = sellAt(helper, BREAD, 4, CHEAP).withVillagers(false);
        // The default settings allow villagers, so blocks created without this setting sell to
        // them.
        helper.method_46226(VendingSettings.EMPTY.villagers(), "new blocks: villagers may buy");

        // Persistence, both before 1.1 (no field) and with the toggle off.
        DynamicOps<class_2520> ops = level.method_30349().method_57093(class_2509.field_11560);
        class_2520 saved = VendingSettings.CODEC.encodeStart(ops, off).getOrThrow();
        helper.method_49994(VendingSettings.CODEC.parse(ops, saved).getOrThrow().villagers(),
                "saved and loaded: off");
        // Copies the encoded tag and removes the villagers key, imitating an older save; parsing
        // it must fall back to villagers allowed.
        class_2487 old = ((class_2487) saved).method_10553();
        old.method_10551("villagers");
        helper.method_46226(VendingSettings.CODEC.parse(ops, old).getOrThrow().villagers(),
                "blocks saved before 1.1: on");

        // Sync to the owner's client.
        class_9129 buf = new class_9129(Unpooled.buffer(), level.method_30349());
        try {
            VendingSettings.STREAM_CODEC.encode(buf, off);
            helper.method_49994(VendingSettings.STREAM_CODEC.decode(buf).villagers(), "sent to the client: off");
        } finally {
            buf.release();
        }

        // The UI: the button reflects the block and applies on SAVE.
        class_3222 owner = helper.method_51891();
        class_243 at = class_243.method_24953(helper.method_36052(VENDOR.method_10095()));
        // The owner is moved next to the vendor before the menu is opened.
        owner.method_5814(at.field_1352, at.field_1351, at.field_1350);
        // A vendor with no stock and villagers allowed, so the menu must start from true and the
        // toggle has a visible effect.
        VendingBlockEntity vendor = vendor(helper, AccountId.player(owner.method_5667()),
                sellAt(helper, BREAD, 4, CHEAP), 0);
        VendingMenus.openOwner(owner, vendor, false);
        helper.method_46226(owner.field_7512 instanceof VendingOwnerMenu, "owner menu open");
        VendingOwnerMenu menu = (VendingOwnerMenu) owner.field_7512;
        // The menu holds a draft copy; toggling changes the draft and leaves the block unchanged
        // until save.
        helper.method_46226(menu.villagers(), "the menu starts from the saved setting");

        // Button 11 toggles villager sales.
        helper.method_46226(menu.method_7604(owner, 11), "toggle accepted");
        helper.method_49994(menu.villagers(), "draft: off");
        helper.method_46226(vendor.settings().villagers(), "not applied before Save");

        // Saving with the vendor's current price leaves the price unchanged, so only the villager
        // toggle differs after save.
        VendingConfigurator.save(owner, menu, vendor.settings().price());
        helper.method_49994(vendor.settings().villagers(), "applied on Save");

        // Closes the owner's menu before the test ends.
        owner.method_7346();
        helper.method_36036();
    }
}
