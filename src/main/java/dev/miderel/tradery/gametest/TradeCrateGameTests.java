/*
 * Exercises trade crates in game tests: each test builds a 4×4 stone floor with a north-facing
 * crate at (1,1,2) owned by a fresh random player, then adds a villager that holds only hand-built
 * offers. It then drives TradeCrates.visit or findOffer directly, or lets the villager walk over
 * after VillagerCustomers.invite. Outcomes are read from the owner's economy balance, the
 * villager's wallet in VillagerLedger for today, the crate's payment and received stores, offer
 * uses, experience and gossip. Money is written as multiples of the emerald value, so the checks
 * hold whatever value is configured. emeraldsAsItems swaps the server config and puts it back in a
 * finally block.
 */
package dev.miderel.tradery.gametest;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.api.Reason;
import dev.miderel.tradery.api.Reasons;
import dev.miderel.tradery.config.ServerConfig;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.registry.TraderyBlocks;
import dev.miderel.tradery.util.Money;
import dev.miderel.tradery.vending.StackMath;
import dev.miderel.tradery.vending.TradeCrateBlock;
import dev.miderel.tradery.vending.TradeCrateBlockEntity;
import dev.miderel.tradery.vending.VendorsData;
import dev.miderel.tradery.village.TradeCrates;
import dev.miderel.tradery.village.VillageState;
import dev.miderel.tradery.village.VillagerCustomers;
import dev.miderel.tradery.village.VillagerLedger;
import dev.miderel.tradery.village.VillagerPurchases;
import dev.miderel.tradery.village.VillagerTrading;
import dev.miderel.tradery.village.Villages;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1263;
import net.minecraft.class_1299;
import net.minecraft.class_1542;
import net.minecraft.class_1646;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2377;
import net.minecraft.class_238;
import net.minecraft.class_2614;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3852;
import net.minecraft.class_4139;
import net.minecraft.class_4140;
import net.minecraft.class_4168;
import net.minecraft.class_4208;
import net.minecraft.class_4516;
import net.minecraft.class_5321;
import net.minecraft.class_9306;

/**
 * Trade crates: owner-run stores villagers can trade with.
 */
public final class TradeCrateGameTests {

    /**
     * Relative position of the crate, one block above the stone floor; its front (north)
     * neighbour, (1,1,1), is where a villager without AI is placed.
     */
    private static final class_2338 CRATE = new class_2338(1, 1, 2);

    /**
     * Named test entries, one per public test method below, for the shared TraderyGameTests
     * registry.
     */
    public static final List<TraderyGameTests.Entry> ALL = List.of(
            new TraderyGameTests.Entry("crate_buys_with_money", TradeCrateGameTests::buysWithMoney),
            new TraderyGameTests.Entry("crate_sells_for_money", TradeCrateGameTests::sellsForMoney),
            new TraderyGameTests.Entry("crate_village_tax", TradeCrateGameTests::villageTax),
            new TraderyGameTests.Entry("crate_emeralds_as_items", TradeCrateGameTests::emeraldsAsItems),
            new TraderyGameTests.Entry("crate_failures_change_nothing", TradeCrateGameTests::failuresChangeNothing),
            new TraderyGameTests.Entry("crate_owner_reputation_discount",
                    TradeCrateGameTests::ownerReputationDiscount),
            new TraderyGameTests.Entry("crate_hopper_sides", TradeCrateGameTests::hopperSides),
            new TraderyGameTests.Entry("crate_break_drops_stores", TradeCrateGameTests::breakDropsStores),
            new TraderyGameTests.Entry("crate_villager_walks_and_trades",
                    TradeCrateGameTests::villagerWalksAndTrades));

    private TradeCrateGameTests() {}

    /** A north-facing crate owned by `owner` that wants `wants`. */
    private static TradeCrateBlockEntity crate(class_4516 helper, UUID owner, class_1792... wants) {
        // Stone floor under the testbed.
        for (int x = 0; x < 4; x++) {
            // Four by four covers x and z from 0 to 3, which includes the crate and the villager
            // spots used by the tests without AI.
            for (int z = 0; z < 4; z++) {
                helper.method_35984(new class_2338(x, 0, z), class_2246.field_10340);
            }
        }
        // The crate is placed as a block state with FACING north, so the villager placed at
        // CRATE's north neighbour stands in front of it.
        helper.method_35986(CRATE, TraderyBlocks.TRADE_CRATE.get().method_9564()
                .method_11657(TradeCrateBlock.FACING, class_2350.field_11043));
        // Reads back the block entity created by the placement; the owner and wants are set on it,
        // not on the block state.
        TradeCrateBlockEntity crate = helper.method_36014(CRATE);
        // Ownership is keyed by the player's AccountId, which is the same UUID the tests fund
        // through EconomyService.
        crate.setOwner(AccountId.player(owner), "Owner");
        // Wanted item i goes into wants slot i, so the order of the varargs matters only for which
        // slot holds which item.
        for (int i = 0; i < wants.length; i++) {
            crate.wants().method_5447(i, new class_1799(wants[i]));
        }
        return crate;
    }

    /**
     * A villager with a profession, a home and a job site in the testbed, and
     * only the given offers. With `walks` it spawns away from the crate with its
     * AI and a meeting point; otherwise it stands in front of the crate without AI.
     */
    private static class_1646 villager(class_4516 helper, boolean walks, class_1914... offers) {
        // A villager that walks starts at (3,1,0), two blocks east of the crate's front, so it has
        // to path there; otherwise it stands directly north of the crate.
        class_2338 at = walks ? new class_2338(3, 1, 0) : CRATE.method_10095();
        // Only the walking villager is spawned so it can move on its own; the other is placed so
        // that it cannot wander from the crate's front.
        class_1646 villager = walks ? helper.method_35964(class_1299.field_6077, at)
                : helper.method_36009(class_1299.field_6077, at);
        class_3218 level = helper.method_35943();
        // Gives the villager a profession at level 1, so it has the profession its offers are
        // built for.
        villager.method_7195(villager.method_7231()
                .method_16921(class_3852.field_17060).method_16920(1));

        class_5321<class_1937> dimension = level.method_27983();
        // Home at (0,1,4) and job site at (4,1,4) are stored in the brain as global positions in
        // this dimension, so absolute coordinates are needed.
        villager.method_18868().method_18878(class_4140.field_18438,
                class_4208.method_19443(dimension, helper.method_36052(new class_2338(0, 1, 4))));
        villager.method_18868().method_18878(class_4140.field_18439,
                class_4208.method_19443(dimension, helper.method_36052(new class_2338(4, 1, 4))));
        // Only a walking villager gets a meeting point, at the corner (0,1,0); villageTax sets its
        // own meeting point after this helper returns.
        if (walks) {
            villager.method_18868().method_18878(class_4140.field_18440,
                    class_4208.method_19443(dimension, helper.method_36052(new class_2338(0, 1, 0))));
        }
        villager.method_18868().method_24526(class_4168.field_18595);
        // buysWithMoney checks experience as a difference from a value read before trading, so
        // this starting value does not affect that check.
        villager.method_19625(1);

        // Clearing the offer list before adding means a visit can only use the offers passed in,
        // and offer index i is the i-th argument.
        class_1916 list = villager.method_8264();
        list.clear();
        list.addAll(List.of(offers));
        return villager;
    }

    /** An offer of `count` of `item` for `emeralds` emeralds. */
    private static class_1914 buy(int emeralds, class_1792 item, int count, int maxUses) {
        // Costs `emeralds` emerald items with no second cost, starts at zero uses and gives 5
        // experience per trade; buysWithMoney checks 3 trades × 5 = 15.
        return new class_1914(new class_9306(class_1802.field_8687, emeralds), Optional.empty(),
                new class_1799(item, count), 0, maxUses, 5, 0.05F);
    }

    /** An offer of one emerald for `count` of `item`. */
    private static class_1914 sell(class_1792 item, int count, int maxUses) {
        // The reverse trade: `count` of `item` for one emerald, starting at zero uses and giving 2
        // experience per trade.
        return new class_1914(new class_9306(item, count), Optional.empty(),
                new class_1799(class_1802.field_8687), 0, maxUses, 2, 0.05F);
    }

    private static long emerald() {
        // Money value of one emerald; all balances and wallets below are written as multiples of
        // it.
        return VillagerTrading.emeraldValue();
    }

    private static long balance(UUID player) {
        // Balance in the default currency, the currency the checks expect trades to move.
        return EconomyService.INSTANCE.account(player).balance(EconomyService.INSTANCE.defaultCurrency());
    }

    private static void setBalance(UUID player, long amount) {
        // Sets the balance outright under an admin reason, so each test starts from a known amount
        // whatever the account held before.
        EconomyService.INSTANCE.setBalance(EconomyService.INSTANCE.account(player), amount,
                Reason.of(Reasons.ADMIN_SET, "test"));
    }

    private static long today(class_4516 helper) {
        // The wallet is kept per day, so both reading and setting it use the server's current day
        // from VillagerPurchases.
        return VillagerPurchases.today(helper.method_35943().method_8503());
    }

    private static void setWallet(class_4516 helper, class_1646 villager, long amount) {
        // Writes through the server's VillagerLedger, the same ledger that wallet() reads via
        // VillagerPurchases for the same day.
        VillagerLedger.get(helper.method_35943().method_8503())
                .setWallet(villager.method_5667(), amount, today(helper));
    }

    private static long wallet(class_4516 helper, class_1646 villager) {
        return VillagerPurchases.wallet(villager, today(helper));
    }

    private static long count(List<class_1799> slots, class_1792 item) {
        // Adds up the counts of every stack of the item, so three stacks of 16 arrows count as 48.
        return StackMath.countMatching(slots, stack -> stack.method_31574(item));
    }

    private static ServerConfig withTrading(ServerConfig config, boolean enabled) {
        // Copies every config section unchanged except villager trading, where only the enabled
        // flag is replaced and the emerald value is kept.
        return new ServerConfig(config.currency(), config.economy(), config.pay(), config.vending(), config.ore(),
                config.history(), config.log(), config.villagers(), config.market(),
                new ServerConfig.VillagerTradingSection(enabled, config.villagerTrading().emeraldValue()),
                config.villages(), config.tradeCrates(), config.integrations());
    }

    public static void buysWithMoney(class_4516 helper) {
        UUID owner = UUID.randomUUID();
        // Example: the offer gives 16 arrows for one emerald with three uses, and the owner holds
        // ten emeralds' worth, so the uses, not the money, stop the trading at 3.
        TradeCrateBlockEntity crate = crate(helper, owner, class_1802.field_8107);
        class_1646 villager = villager(helper, false, buy(1, class_1802.field_8107, 16, 3));
        setBalance(owner, 10 * emerald());
        setWallet(helper, villager, 0);
        int xpBefore = villager.method_19269();

        // Offer index 0 is the only offer, so findOffer must return 0 for a crate that wants
        // arrows.
        helper.method_56606(TradeCrates.findOffer(villager, crate), 0, "the arrow offer is the one");
        helper.method_56606(TradeCrates.visit(villager, crate, 0), 3, "three trades: the offer's uses");

        helper.method_56606(count(crate.received(), class_1802.field_8107), 48L, "48 arrows received");
        // 10 − 3 = 7 emeralds' worth remain: the owner pays one emerald's worth for each of the
        // three trades.
        helper.method_56606(balance(owner), (10 - 3) * emerald(), "the owner paid three emeralds' worth");
        helper.method_56606(wallet(helper, villager), 3 * emerald(), "into the villager's wallet (no village: no tax)");

        // Re-reads the offer from the villager, the same list the visit used, to see that all
        // three uses were spent.
        class_1914 offer = villager.method_8264().getFirst();
        helper.method_46226(offer.method_8255(), "the offer is used up");
        helper.method_56606(villager.method_19269() - xpBefore, 3 * 5, "vanilla experience for three trades");
        // Counts only TRADING gossip about the owner, so any other gossip the villager holds does
        // not make this pass.
        helper.method_46226(villager.method_21651().method_19073(
                owner, type -> type == class_4139.field_18428) > 0, "the owner earns TRADING gossip");

        // With the offer out of uses, a second visit makes no trade and findOffer reports -1.
        helper.method_56606(TradeCrates.visit(villager, crate, 0), 0, "nothing more until it restocks");
        helper.method_56606(TradeCrates.findOffer(villager, crate), -1, "no offer it can do");
        helper.method_36036();
    }

    public static void villageTax(class_4516 helper) {
        UUID owner = UUID.randomUUID();
        TradeCrateBlockEntity crate = crate(helper, owner, class_1802.field_8107);
        // One use at two emeralds, so exactly one trade happens and all the money figures are for
        // a single price.
        class_1646 villager = villager(helper, false, buy(2, class_1802.field_8107, 16, 1));
        // The village's meeting point, at (3,1,3) in the testbed.
        villager.method_18868().method_18878(class_4140.field_18440,
                class_4208.method_19443(helper.method_35943().method_27983(),
                        helper.method_36052(new class_2338(3, 1, 3))));
        // Looks the village up at the same testbed point, (3,1,3), that was just stored as the
        // villager's meeting point.
        VillageState village = Villages.at(
                helper.method_35943().method_8503(), helper.method_35943().method_27983(),
                helper.method_36052(new class_2338(3, 1, 3)));
        // The treasury check below expects exactly the tax, so no other money may reach this
        // village state during the test.
        Villages.set(helper.method_35943().method_8503(), village, 0.0, 0L);

        setBalance(owner, 10 * emerald());
        setWallet(helper, villager, 0);
        long price = 2 * emerald();
        // Tax is the configured trade tax percent of the two-emerald price; the test asserts it is
        // positive, since with a zero tax the wallet and treasury checks would prove nothing.
        long tax = Money.percentOf(price, TraderyConfig.server().villages().tradeTaxPercent());
        helper.method_46226(tax > 0, "a tax to test");

        helper.method_56606(TradeCrates.visit(villager, crate, 0), 1, "bought");
        // 10 − 2 = 8 emeralds' worth: the owner pays the full price, and the tax comes out of the
        // villager's share, not on top.
        helper.method_56606(balance(owner), 8 * emerald(), "the full price");
        helper.method_56606(wallet(helper, villager), price - tax,
                "the wallet gets the price less the tax");
        helper.method_56606(village.treasury(), tax, "the tax in the treasury");
        helper.method_36036();
    }

    public static void sellsForMoney(class_4516 helper) {
        UUID owner = UUID.randomUUID();
        TradeCrateBlockEntity crate = crate(helper, owner, class_1802.field_8687);
        // The villager pays one emerald for 24 paper, up to five times, and the crate wants
        // emeralds.
        class_1646 villager = villager(helper, false, sell(class_1802.field_8407, 24, 5));
        // 50 paper, worth two trades; the offer allows five.
        crate.method_5447(0, new class_1799(class_1802.field_8407, 50));
        // Owner starts at zero, so the final balance equals exactly what the trades paid in.
        setBalance(owner, 0);
        setWallet(helper, villager, 10 * emerald());

        // -1 is passed rather than the offer's index, and the paper offer is still the one used.
        // 50 paper covers floor(50 / 24) = 2 trades, fewer than the five uses, leaving 50 − 48 = 2
        // paper in the payment store.
        helper.method_56606(TradeCrates.visit(villager, crate, -1), 2, "two trades: paper for two");
        helper.method_56606(count(crate.payment(), class_1802.field_8407), 2L, "48 paper went");
        helper.method_56606(balance(owner), 2 * emerald(), "the owner got two emeralds' worth");
        // 10 − 2 = 8 emeralds' worth: the villager's wallet pays the owner, and no emerald item
        // appears in the received store.
        helper.method_56606(wallet(helper, villager), 8 * emerald(), "from the villager's wallet");
        helper.method_56606(count(crate.received(), class_1802.field_8687), 0L,
                "no emerald item: money");
        helper.method_36036();
    }

    public static void emeraldsAsItems(class_4516 helper) {
        // With villager trading switched off, emeralds are paid as items.
        ServerConfig original = TraderyConfig.server();
        // The config change is undone in finally, so a failing assertion cannot leave trading
        // switched off for later tests.
        try {
            TraderyConfig.setServerForTests(withTrading(original, false));
            UUID owner = UUID.randomUUID();
            // Wants arrows in slot 0 and emeralds in slot 1, matching offer indices 0 and 1 below.
            TradeCrateBlockEntity crate = crate(helper, owner, class_1802.field_8107, class_1802.field_8687);
            class_1646 villager = villager(helper, false,
                    buy(1, class_1802.field_8107, 16, 5),
                    sell(class_1802.field_8600, 32, 5));
            crate.method_5447(0, new class_1799(class_1802.field_8687, 2)); // two emerald items
            crate.method_5447(1, new class_1799(class_1802.field_8600, 32)); // 32 sticks for an emerald
            // A large balance that must stay untouched; any money moving would show up as a change
            // from 100 emeralds' worth.
            setBalance(owner, 100 * emerald());

            // The arrow offer allows five uses, but the two emerald items in the payment store
            // cover only two, so 2 × 16 = 32 arrows arrive and no emerald items are left.
            helper.method_56606(TradeCrates.visit(villager, crate, 0), 2, "two arrow trades: two emeralds");
            helper.method_56606(count(crate.payment(), class_1802.field_8687), 0L, "the emeralds went");
            helper.method_56606(count(crate.received(), class_1802.field_8107), 32L, "32 arrows came");
            // The 32 sticks in payment slot 1 cover exactly one stick trade, and the villager
            // hands over an emerald item in return.
            helper.method_56606(TradeCrates.visit(villager, crate, 1), 1, "the sticks for an emerald");
            helper.method_56606(count(crate.received(), class_1802.field_8687), 1L, "an emerald item received");
            // No money changed hands: the owner pays and sells in items.
            helper.method_56606(balance(owner), 100 * emerald(), "no money moved");
        } finally {
            TraderyConfig.setServerForTests(original);
        }
        helper.method_36036();
    }

    public static void failuresChangeNothing(class_4516 helper) {
        UUID owner = UUID.randomUUID();
        // Three wanted items line up with three offers, one for each way a trade can fail.
        TradeCrateBlockEntity crate = crate(helper, owner, class_1802.field_8107,
                class_1802.field_8687, class_1802.field_8536);
        // An emerald and a book for the third wanted item; the crate has no book.
        class_1914 shelf = new class_1914(new class_9306(class_1802.field_8687, 1),
                Optional.of(new class_9306(class_1802.field_8529)),
                new class_1799(class_1802.field_8536), 0, 5, 5, 0.05F);
        // Offer 0 buys arrows, offer 1 sells paper, and offer 2 is the two-cost bookshelf trade.
        class_1646 villager = villager(helper, false,
                buy(1, class_1802.field_8107, 16, 5),
                sell(class_1802.field_8407, 24, 5),
                shelf);

        // The received store is full with nine stacks of something else, so no
        // arrows fit.
        crate.method_5447(0, new class_1799(class_1802.field_8407, 24));
        // Slots 9 to 17 hold the received store, nine slots here; filling each with a full stack
        // leaves no room for the arrows.
        for (int i = 0; i < 9; i++) {
            crate.method_5447(9 + i, new class_1799(class_1802.field_8831, 64));
        }
        setBalance(owner, 5 * emerald());
        setWallet(helper, villager, 0);

        // None of the three offers can go ahead, so findOffer gives -1 before any visit is tried.
        helper.method_56606(TradeCrates.findOffer(villager, crate), -1, "nothing it can do");
        helper.method_56606(TradeCrates.visit(villager, crate, 0), 0, "a full crate takes no arrows");
        helper.method_56606(TradeCrates.visit(villager, crate, 1), 0, "an empty wallet buys no paper");
        helper.method_56606(TradeCrates.visit(villager, crate, 2), 0, "no book, no bookshelf");

        // And nothing moved: no money, no paper.
        helper.method_56606(balance(owner), 5 * emerald(), "balance unchanged");
        // The 24 paper in payment slot 0 are exactly one paper trade's worth, so they would have
        // gone had the wallet check not stopped the trade.
        helper.method_56606(count(crate.payment(), class_1802.field_8407), 24L, "paper unchanged");
        helper.method_56606(wallet(helper, villager), 0L, "wallet unchanged");

        // With room in the store but no money, the arrow trade still fails and
        // leaves everything as it was.
        crate.received().replaceAll(stack -> class_1799.field_8037);
        setBalance(owner, 0);
        helper.method_56606(TradeCrates.visit(villager, crate, 0), 0, "the owner can't pay");
        helper.method_56606(count(crate.received(), class_1802.field_8107), 0L, "no arrows");
        // Zero uses on every offer shows that no failed visit spent a use.
        helper.method_46226(villager.method_8264().stream().allMatch(offer -> offer.method_8249() == 0),
                "no offer was used");

        helper.method_36036();
    }

    public static void ownerReputationDiscount(class_4516 helper) {
        UUID owner = UUID.randomUUID();
        TradeCrateBlockEntity crate = crate(helper, owner, class_1802.field_8598);
        // One use at ten emeralds with a price multiplier of 0.2, the multiplier used to compute
        // the discount below.
        class_1914 offer = new class_1914(new class_9306(class_1802.field_8687, 10), Optional.empty(),
                new class_1799(class_1802.field_8598), 0, 1, 5, 0.2F);
        class_1646 villager = villager(helper, false, offer);
        // Adds gossip about the owner, then reads the owner's total reputation across all gossip
        // types.
        villager.method_21651().method_19072(owner, class_4139.field_18427, 4);
        int reputation = villager.method_21651().method_19073(owner, type -> true);
        // Example: a reputation of 10 would give floor(10 × 0.2) = 2, so 8 emeralds are paid and
        // the balance ends at 2 emeralds' worth, which is discount × emerald.
        int discount = (int) Math.floor(reputation * 0.2F);
        helper.method_46226(discount > 0, "a discount to test");

        setBalance(owner, 10 * emerald());

        helper.method_56606(TradeCrates.visit(villager, crate, 0), 1, "bought");
        helper.method_56606(balance(owner), discount * emerald(), "paid the discounted price");
        // The discount lasts the trade: the offer's price is back in full.
        helper.method_56606(offer.method_19277(), 0, "the discount doesn't stay on the offer");
        helper.method_36036();
    }

    public static void hopperSides(class_4516 helper) {
        UUID owner = UUID.randomUUID();
        TradeCrateBlockEntity crate = crate(helper, owner, class_1802.field_8107);
        // Slot 0 is in the payment store and slot 9 is the first slot of the received store.
        int payment = 0;
        int received = 9;
        class_1799 any = new class_1799(class_1802.field_8687);

        // Insertion from above or from a side may only go into the payment store, and nothing may
        // be inserted from below.
        helper.method_46226(crate.method_5492(payment, any, class_2350.field_11036), "in from the top into the payment");
        helper.method_46226(crate.method_5492(payment, any, class_2350.field_11034), "in from a side into the payment");
        helper.method_49994(crate.method_5492(received, any, class_2350.field_11036), "never into the received store");
        helper.method_49994(crate.method_5492(payment, any, class_2350.field_11033), "nothing in from below");

        // Extraction is allowed only from below and only out of the received store; the payment
        // store can never be pulled from.
        helper.method_46226(crate.method_5493(received, any, class_2350.field_11033), "out from below from the received store");
        helper.method_49994(crate.method_5493(payment, any, class_2350.field_11033), "never out of the payment");
        helper.method_49994(crate.method_5493(received, any, class_2350.field_11043), "nothing out from a side");

        // A hopper above the crate feeds emeralds into the payment.
        crate.method_5447(received, new class_1799(class_1802.field_8107, 5));
        crate.method_5447(1, new class_1799(class_1802.field_8407, 7));
        // A downward-facing hopper above the crate pushes its three emeralds into the crate.
        helper.method_35986(CRATE.method_10084(), class_2246.field_10312.method_9564()
                .method_11657(class_2377.field_11129, class_2350.field_11033));
        ((class_2614) helper.method_36014(CRATE.method_10084()))
                .method_5447(0, new class_1799(class_1802.field_8687, 3));
        // A hopper below pulls only from the received store.
        class_2338 below = CRATE.method_10074(); // (1,0,2)
        helper.method_35986(below, class_2246.field_10312.method_9564()
                .method_11657(class_2377.field_11129, class_2350.field_11034));

        // The check is repeated each tick until it passes, giving both hoppers time to move items.
        helper.method_36018(() -> {
            class_2614 hopper = helper.method_36014(below);
            // Arrows in the lower hopper and arrow item entities near the crate are added
            // together; all five pulled from received slot 9 must be accounted for.
            helper.method_56606(count(contents(hopper), class_1802.field_8107)
                    + count(itemsNear(helper), class_1802.field_8107), 5L,
                    "the arrows came out below");
            // None of the seven paper in payment slot 1 may reach the lower hopper.
            helper.method_56606(count(contents(hopper), class_1802.field_8407), 0L,
                    "the payment stayed");
            helper.method_56606(count(crate.payment(), class_1802.field_8687), 3L,
                    "the emeralds went into the payment");
            helper.method_56606(count(crate.payment(), class_1802.field_8407), 7L,
                    "the paper is still there");
        });
    }

    private static List<class_1799> contents(class_1263 container) {
        // Copies each slot's stack, empty slots included, so count() can total the hopper's
        // contents.
        List<class_1799> items = new ArrayList<>();
        for (int i = 0; i < container.method_5439(); i++) {
            items.add(container.method_5438(i));
        }
        return items;
    }

    private static List<class_1799> itemsNear(class_4516 helper) {
        // Item entities in a box around the crate, grown by 4 blocks on each side, turned into
        // their stacks for counting.
        return helper.method_35943().method_18467(
                        class_1542.class, new class_238(helper.method_36052(CRATE)).method_1014(4.0))
                .stream().map(class_1542::method_6983).toList();
    }

    public static void breakDropsStores(class_4516 helper) {
        UUID owner = UUID.randomUUID();
        TradeCrateBlockEntity crate = crate(helper, owner, class_1802.field_8107);
        class_3218 level = helper.method_35943();
        // Registers the crate in the vendors index, so the test can check that breaking it removes
        // the entry.
        VendorsData.get(level.method_8503()).add(
                level, helper.method_36052(CRATE), AccountId.player(owner), true);
        // Ten paper in payment slot 0 and twenty arrows in received slot 9, one stack in each
        // store.
        crate.method_5447(0, new class_1799(class_1802.field_8407, 10));
        crate.method_5447(9, new class_1799(class_1802.field_8107, 20));

        // Breaks the block without dropping the crate item itself, so the only item entities
        // nearby should be the two stores' contents.
        level.method_22352(helper.method_36052(CRATE), false);

        List<class_1799> dropped = itemsNear(helper);
        helper.method_56606(count(dropped, class_1802.field_8407), 10L, "the payment dropped");
        helper.method_56606(count(dropped, class_1802.field_8107), 20L, "the received items dropped");
        // The index is keyed by dimension and absolute position; after the break there must be no
        // entry there.
        helper.method_46226(VendorsData.get(level.method_8503()).get(
                class_4208.method_19443(level.method_27983(),
                        helper.method_36052(CRATE))) == null, "gone from the index");
        helper.method_36036();
    }

    public static void villagerWalksAndTrades(class_4516 helper) {
        UUID owner = UUID.randomUUID();
        TradeCrateBlockEntity crate = crate(helper, owner, class_1802.field_8107);
        // This villager walks from (3,1,0) and has a two-use arrow offer, so the trading ends
        // after 2 × 16 = 32 arrows.
        class_1646 villager = villager(helper, true, buy(1, class_1802.field_8107, 16, 2));
        setBalance(owner, 10 * emerald());

        // A second invite while the first visit is still pending is refused.
        helper.method_46226(VillagerCustomers.invite(villager, crate), "invited to the crate");
        helper.method_49994(VillagerCustomers.invite(villager, crate), "one visit at a time");

        // Repeated until it holds: the visit has ended, both uses were traded, and the owner is
        // down 10 − 2 = 8 emeralds' worth.
        helper.method_36018(() -> {
            // It walked there on its own, traded twice (its offer had two
            // uses), and carries on with its day.
            helper.method_49994(VillagerCustomers.isCustomer(villager.method_5667()), "the visit is over");
            helper.method_56606(count(crate.received(), class_1802.field_8107), 32L, "two trades of arrows");
            helper.method_56606(balance(owner), 8 * emerald(), "paid for both");
        });
    }
}
