/*
 * Drives the market counter through a real test world. Each test places a counter with the counter
 * fixture, which also registers it in the vendor index and installs its offers. The test then
 * stocks the counter and acts as a buyer, the owner, a stranger, a villager or the world itself.
 * Balances are read and set through EconomyService. The ledger's total for the default currency
 * acts as a money-supply gauge, so a fee can be seen leaving the economy and a villager payment
 * can be seen entering it. The State record captures every balance and item count a refused
 * purchase could touch, so a single equality check proves nothing moved.
 */
package dev.miderel.tradery.gametest;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.api.Reason;
import dev.miderel.tradery.api.Reasons;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.menu.CounterBuyerMenu;
import dev.miderel.tradery.menu.CounterOwnerMenu;
import dev.miderel.tradery.menu.GhostSlot;
import dev.miderel.tradery.registry.TraderyBlocks;
import dev.miderel.tradery.util.Money;
import dev.miderel.tradery.vending.CounterConfigurator;
import dev.miderel.tradery.vending.CounterMenus;
import dev.miderel.tradery.vending.CounterOffer;
import dev.miderel.tradery.vending.CounterSettings;
import dev.miderel.tradery.vending.CounterTrades;
import dev.miderel.tradery.vending.MarketCounterBlock;
import dev.miderel.tradery.vending.MarketCounterBlockEntity;
import dev.miderel.tradery.vending.NotificationsData;
import dev.miderel.tradery.vending.ShopSnapshot;
import dev.miderel.tradery.vending.TradePersistence;
import dev.miderel.tradery.vending.VendingProtection;
import dev.miderel.tradery.vending.VendingTrades;
import dev.miderel.tradery.vending.VendorsData;
import dev.miderel.tradery.village.VillagerCompat;
import dev.miderel.tradery.village.VillagerLedger;
import dev.miderel.tradery.village.VillagerMarket;
import dev.miderel.tradery.village.VillagerPurchases;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1263;
import net.minecraft.class_1299;
import net.minecraft.class_1542;
import net.minecraft.class_1646;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2614;
import net.minecraft.class_3222;
import net.minecraft.class_3619;
import net.minecraft.class_3852;
import net.minecraft.class_4140;
import net.minecraft.class_4208;
import net.minecraft.class_4516;
import net.minecraft.server.MinecraftServer;

/**
 * The market counter's end-to-end correctness.
 *
 * <p>In a real world: place a counter, stock it, configure the offers, let a
 * buyer click until the stock or their money runs out — and verify that value
 * is conserved, that every edge case refuses cleanly without moving money or
 * items, and that breaking the counter drops its stock exactly once.
 */
public final class MarketCounterGameTests {

    /**
     * Holds only static tests and fixtures, so no instance is needed.
     */
    private MarketCounterGameTests() {
    }

    /**
     * Position of the main counter relative to the test structure. Helper calls take it as is,
     * while world and index calls first turn it into an absolute position with method_36052. Its
     * neighbouring positions host the extra counters in failuresChangeNothing.
     */
    private static final class_2338 COUNTER = new class_2338(2, 1, 2);

    /**
     * Each entry pairs a test id with its method reference; these twelve are the tests this class
     * exposes through the list.
     */
    public static final List<TraderyGameTests.Entry> ALL = List.of(
            new TraderyGameTests.Entry("counter_sale_moves_goods_and_money", MarketCounterGameTests::saleMovesGoodsAndMoney),
            new TraderyGameTests.Entry("counter_failures_change_nothing", MarketCounterGameTests::failuresChangeNothing),
            new TraderyGameTests.Entry("counter_last_item_goes_once", MarketCounterGameTests::lastItemGoesOnce),
            new TraderyGameTests.Entry("counter_owner_only_setup", MarketCounterGameTests::ownerOnlySetup),
            new TraderyGameTests.Entry("counter_save_validates", MarketCounterGameTests::saveValidates),
            new TraderyGameTests.Entry("counter_menu_rules", MarketCounterGameTests::menuRules),
            new TraderyGameTests.Entry("counter_break_drops_once", MarketCounterGameTests::breakDropsOnce),
            new TraderyGameTests.Entry("counter_protection", MarketCounterGameTests::protection),
            new TraderyGameTests.Entry("counter_villager_hooks", MarketCounterGameTests::villagerHooks),
            new TraderyGameTests.Entry("counter_trades_saved_with_chunk", MarketCounterGameTests::tradesSavedWithChunk),
            new TraderyGameTests.Entry("counter_in_vending_index", MarketCounterGameTests::inVendingIndex),
            new TraderyGameTests.Entry("counter_villager_buys_wanted_offer", MarketCounterGameTests::villagerBuysWantedOffer));

    // ── Fixtures ────────────────────────────────────────────────────────────

    static MarketCounterBlockEntity counter(class_4516 helper, class_2338 at,
                                            AccountId owner, CounterSettings settings) {
        // Places the counter block with a fixed facing before anything else, because the block
        // entity only exists once the block is in the world.
        helper.method_35986(at, TraderyBlocks.MARKET_COUNTER.get().method_9564()
                .method_11657(MarketCounterBlock.FACING, class_2350.field_11043));
        MarketCounterBlockEntity counter = helper.method_36014(at);
        // Sets the owner before indexing, and the index entry records the same owner against the
        // absolute position; inVendingIndex and breakDropsOnce later look that entry up by
        // dimension and position.
        counter.setOwner(owner, "owner");
        VendorsData.get(helper.method_35943().method_8503())
                .add(helper.method_35943(), helper.method_36052(at), owner, true);
        // Offers go in last, after ownership and indexing, so each test starts from exactly the
        // settings it passed.
        counter.setSettings(settings);
        return counter;
    }

    static CounterSettings offers(CounterOffer... offers) {
        // The flag is true, which villagerHooks relies on for the counter to serve villagers until
        // it calls withVillagers(false).
        return new CounterSettings(List.of(offers), true);
    }

    static CounterOffer offer(class_1792 goods, int perTrade, long price) {
        // The stack holds perTrade of the goods, one lot, and the price in minor units covers that
        // whole lot: offer(apples, 2, 100) sells two apples for 100, so three trades cost 300,
        // which the messages show as 3.00.
        return new CounterOffer(new class_1799(goods, perTrade), price);
    }

    static class_3222 playerAt(class_4516 helper, class_2338 at) {
        // Creates a server player, puts it at the centre of the block beside the counter so
        // distance checks pass, and empties its inventory so item counts start at zero.
        class_3222 player = helper.method_51891();
        class_243 pos = class_243.method_24953(helper.method_36052(at.method_10095()));
        player.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        player.method_31548().method_5448();
        return player;
    }

    static long balance(UUID player) {
        // Default-currency balance in minor units; 1000 reads as 10.00 in the test messages.
        return EconomyService.INSTANCE.account(player)
                .balance(EconomyService.INSTANCE.defaultCurrency());
    }

    static void setBalance(UUID player, long amount) {
        // Forces an exact balance with an admin-set reason, so each test starts from known amounts
        // whatever the account held before.
        EconomyService.INSTANCE.setBalance(EconomyService.INSTANCE.account(player),
                amount, Reason.of(Reasons.ADMIN_SET, "test"));
    }

    static long supply() {
        // Ledger total of the default currency. Comparing it before and after a sale shows money
        // that left or entered the economy, such as the fee.
        return EconomyService.INSTANCE.ledger().total(EconomyService.INSTANCE.defaultCurrency().id());
    }

    static int count(class_3222 player, class_1792 item) {
        // Counts the item across the player's whole inventory.
        return player.method_31548().method_18861(item);
    }

    static int count(class_1263 container, class_1792 item) {
        // Sums matching stacks over every slot, since stock may sit in any slot; lastItemGoesOnce
        // keeps its only diamond in slot 5.
        int total = 0;
        for (int i = 0; i < container.method_5439(); i++) {
            if (container.method_5438(i).method_31574(item)) {
                total += container.method_5438(i).method_7947();
            }
        }
        return total;
    }

    /** Full conservation snapshot: buyer, stock, and the economy. */
    private record State(long buyer, long owner, long supply, int buyerBread, int buyerApples,
                         int stockBread, int stockApples) {
        static State of(class_3222 buyer, UUID owner, MarketCounterBlockEntity counter) {
            // Arguments follow the component order. The record's generated equals compares all
            // seven values, so two snapshots match only when no balance, supply or item count
            // moved.
            return new State(balance(buyer.method_5667()), balance(owner), MarketCounterGameTests.supply(),
                    count(buyer, class_1802.field_8229), count(buyer, class_1802.field_8279),
                    count(counter.stock(), class_1802.field_8229), count(counter.stock(), class_1802.field_8279));
        }
    }

    private static void assertUnchanged(class_4516 helper, State before,
                                        class_3222 buyer, UUID owner,
                                        MarketCounterBlockEntity counter, String what) {
        // Compares a fresh snapshot with one taken before a refused action; what names the case in
        // the failure message.
        helper.method_56606(State.of(buyer, owner, counter), before, what + ": nothing changed");
    }

    // ── Purchases ───────────────────────────────────────────────────────────

    public static void saleMovesGoodsAndMoney(class_4516 helper) {
        // A random owner id keeps this account apart from other tests; its balance is forced to 0
        // below, so the payout can be read directly.
        UUID ownerId = UUID.randomUUID();
        MarketCounterBlockEntity counter = counter(helper, COUNTER, AccountId.player(ownerId),
                offers(offer(class_1802.field_8229, 4, 250L), offer(class_1802.field_8279, 2, 100L)));
        // Bread in slot 0 and apples in slot 1; method_5431 marks the stock changed after these
        // direct slot writes.
        counter.stock().method_5447(0, new class_1799(class_1802.field_8229, 64));
        counter.stock().method_5447(1, new class_1799(class_1802.field_8279, 10));
        counter.stock().method_5431();

        class_3222 buyer = playerAt(helper, COUNTER);
        setBalance(buyer.method_5667(), 1000L);
        setBalance(ownerId, 0L);
        // Captured after both balances are set, so later comparisons show only the sale's effect.
        long supplyBefore = supply();

        // Three trades of the apples in one transaction.
        var outcome = CounterTrades.buy(buyer, counter, 1, 3);
        // buy takes the buyer, the counter, the offer index and the number of trades. Offer 1 is
        // two apples for 100, so three trades move 6 apples and 300, leaving 10 - 6 = 4 apples in
        // stock.
        helper.method_56606(outcome.trades(), 3, "three trades of apples: "
                + outcome.message().getString());
        helper.method_56606(count(buyer, class_1802.field_8279), 6, "buyer got 6 apples");
        helper.method_56606(count(counter.stock(), class_1802.field_8279), 4, "stock lost 6 apples");
        helper.method_56606(count(counter.stock(), class_1802.field_8229), 64, "the other offer's goods untouched");
        helper.method_56606(balance(buyer.method_5667()), 700L, "buyer paid 3.00");
        // 2% of the 300 paid is 6. The owner receives 294, and because the fee is credited to no
        // account, the ledger total falls by 6.
        long fee = 6L;
        helper.method_56606(balance(ownerId), 300L - fee,
                "owner got the price minus the 2% fee");
        helper.method_56606(supply(), supplyBefore - fee, "the fee left the economy");

        // And the second offer sells exactly the same way.
        var bread = CounterTrades.buy(buyer, counter, 0, 9999);
        // Asking for 9999 trades is capped by money. The buyer has 700 left and a lot costs 250,
        // so 700 / 250 gives 2 trades, 8 bread, and 200 left over.
        helper.method_56606(bread.trades(), 2, "money for two lots of bread: "
                + bread.message().getString());
        helper.method_56606(count(buyer, class_1802.field_8229), 8, "buyer got 8 bread");
        helper.method_56606(count(counter.stock(), class_1802.field_8229), 56, "stock lost 8 bread");
        helper.method_56606(balance(buyer.method_5667()), 200L, "buyer paid 5.00 more");
        // tradesInStock counts whole lots: 56 bread / 4 per lot = 14.
        helper.method_56606(counter.tradesInStock(0), 14, "14 lots of bread left");
        helper.method_46226(counter.isStocked(0) && counter.isStocked(1), "both offers still in stock");

        // Marks the test passed; it is reached only if every assertion above held.
        helper.method_36036();
    }

    public static void failuresChangeNothing(class_4516 helper) {
        UUID ownerId = UUID.randomUUID();
        MarketCounterBlockEntity counter = counter(helper, COUNTER, AccountId.player(ownerId),
                offers(offer(class_1802.field_8229, 4, 250L),
                        offer(class_1802.field_8279, 2, 100L),
                        CounterOffer.EMPTY));
        // Only bread is stocked, so the apple offer has nothing to sell.
        counter.stock().method_5447(0, new class_1799(class_1802.field_8229, 16)); // four lots — not five
        counter.stock().method_5431();
        class_3222 buyer = playerAt(helper, COUNTER);
        setBalance(ownerId, 0L);

        // Not enough money for a single lot.
        setBalance(buyer.method_5667(), 249L);
        State before = State.of(buyer, ownerId, counter);
        helper.method_49994(CounterTrades.buy(buyer, counter, 0, 1).success(), "no money: refused");
        assertUnchanged(helper, before, buyer, ownerId, counter, "no money");
        // Restores ample money so each later case is refused for its own reason rather than for
        // lack of funds.
        setBalance(buyer.method_5667(), 10_000L);

        // Not enough stock for a lot.
        before = State.of(buyer, ownerId, counter);
        // Apples were never stocked, so even one lot of two is unavailable.
        helper.method_49994(CounterTrades.buy(buyer, counter, 1, 1).success(), "out of stock: refused");
        assertUnchanged(helper, before, buyer, ownerId, counter, "out of stock");

        // Non-existent offers: empty, past the end, negative.
        helper.method_49994(CounterTrades.buy(buyer, counter, 2, 1).success(), "empty offer: refused");
        // Index 2 is the EMPTY offer, 6 lies past the six offer places, and -1 and zero trades are
        // out of range; the single snapshot check after these lines covers all four refusals.
        helper.method_49994(CounterTrades.buy(buyer, counter, 6, 1).success(), "index past the end: refused");
        helper.method_49994(CounterTrades.buy(buyer, counter, -1, 1).success(), "negative index: refused");
        helper.method_49994(CounterTrades.buy(buyer, counter, 0, 0).success(), "zero trades: refused");
        assertUnchanged(helper, before, buyer, ownerId, counter, "wrong offer");

        // No room for the goods: the inventory is full.
        for (int i = 0; i < buyer.method_31548().field_7547.size(); i++) {
            // Every main-inventory slot gets a full dirt stack, leaving no slot free for bread.
            buyer.method_31548().field_7547.set(i, new class_1799(class_1802.field_8831, 64));
        }
        before = State.of(buyer, ownerId, counter);
        helper.method_49994(CounterTrades.buy(buyer, counter, 0, 1).success(), "no room: refused");
        assertUnchanged(helper, before, buyer, ownerId, counter, "no room");
        // Empties the inventory again, so later cases are not refused for lack of room.
        buyer.method_31548().method_5448();

        // Your own counter is for display.
        class_3222 owner = playerAt(helper, COUNTER);
        // A second counter on a neighbouring position, owned by the same player who then tries to
        // buy from it.
        MarketCounterBlockEntity own = counter(helper, COUNTER.method_10078(), AccountId.player(owner.method_5667()),
                offers(offer(class_1802.field_8229, 1, 10L)));
        own.stock().method_5447(0, new class_1799(class_1802.field_8229, 5));
        own.stock().method_5431();
        setBalance(owner.method_5667(), 1000L);
        helper.method_49994(CounterTrades.buy(owner, own, 0, 1).success(), "own counter: refused");
        helper.method_56606(count(own.stock(), class_1802.field_8229), 5, "own stock untouched");
        helper.method_56606(balance(owner.method_5667()), 1000L, "owner paid nothing");

        // An unconfigured counter sells nothing.
        MarketCounterBlockEntity blank = counter(helper, COUNTER.method_10067(), AccountId.player(ownerId),
                CounterSettings.EMPTY);
        // Snapshots the buyer and the main counter. The blank counter has nothing to lose, so this
        // check shows the buyer's money and items stayed put.
        before = State.of(buyer, ownerId, counter);
        helper.method_49994(CounterTrades.buy(buyer, blank, 0, 1).success(), "not configured: refused");
        assertUnchanged(helper, before, buyer, ownerId, counter, "not configured");

        helper.method_36036();
    }

    public static void lastItemGoesOnce(class_4516 helper) {
        // One diamond, two offers sharing the stock.
        MarketCounterBlockEntity counter = counter(helper, COUNTER, AccountId.player(UUID.randomUUID()),
                offers(offer(class_1802.field_8477, 1, 100L), offer(class_1802.field_8477, 1, 90L)));
        // The lone diamond matches both offers, so either offer could take it from the shared
        // stock.
        counter.stock().method_5447(5, new class_1799(class_1802.field_8477, 1));
        counter.stock().method_5431();
        // Two separate players at the same spot, each with enough money for either offer.
        class_3222 first = playerAt(helper, COUNTER);
        class_3222 second = playerAt(helper, COUNTER);
        setBalance(first.method_5667(), 1000L);
        setBalance(second.method_5667(), 1000L);

        // The diamond goes to exactly one buyer.
        helper.method_46226(CounterTrades.buy(first, counter, 0, 1).success(), "first buyer gets it");
        helper.method_49994(CounterTrades.buy(second, counter, 1, 1).success(),
                "the second offer shares the stock: it's gone");
        // Summing both buyers and the stock proves the diamond was neither duplicated nor lost.
        helper.method_56606(
                count(first, class_1802.field_8477) + count(second, class_1802.field_8477)
                        + count(counter.stock(), class_1802.field_8477),
                1, "exactly one diamond in total");
        helper.method_56606(balance(second.method_5667()), 1000L, "second buyer paid nothing");
        // With the stock empty, neither offer can make a lot.
        helper.method_49994(counter.isStocked(0) || counter.isStocked(1), "both offers sold out");

        helper.method_36036();
    }

    // ── Setup and configuration ─────────────────────────────────────────────

    public static void ownerOnlySetup(class_4516 helper) {
        class_3222 owner = playerAt(helper, COUNTER);
        MarketCounterBlockEntity counter = counter(helper, COUNTER, AccountId.player(owner.method_5667()),
                CounterSettings.EMPTY);
        CounterMenus.openOwner(owner, counter, false);
        // Opening through CounterMenus must set the owner's current menu to the owner screen; the
        // cast below relies on this check.
        helper.method_46226(owner.field_7512 instanceof CounterOwnerMenu, "owner menu open");
        CounterOwnerMenu menu = (CounterOwnerMenu) owner.field_7512;

        // Samples are copies: a left click copies the whole cursor stack, a
        // right click a single item, and neither takes the cursor stack.
        menu.method_34254(new class_1799(class_1802.field_8229, 5));
        // Slot 27 is offer place 0; slots from 27 onward map to samples 0 to 5, as 30 maps to
        // sample 3. Button 0 with the pickup action is a left click.
        menu.method_7593(27, 0, class_1713.field_7790, owner); // left: a copy of the stack
        // The cursor still holding 5 shows the sample was copied, not moved.
        helper.method_56606(menu.method_34255().method_7947(), 5, "cursor keeps all 5 bread");
        helper.method_46226(menu.sample(0).method_31574(class_1802.field_8229) && menu.sample(0).method_7947() == 5,
                "sample is a copy of 5");

        menu.method_34254(new class_1799(class_1802.field_8279, 2));
        // Button 1 is a right click, so sample 3 gets a single apple.
        menu.method_7593(30, 1, class_1713.field_7790, owner); // right: a copy of one
        helper.method_56606(menu.sample(3).method_7947(), 1, "right click: a sample of one");

        // A sample can't be picked back up.
        menu.method_34254(class_1799.field_8037);
        // method_7611 fetches the menu slot at that index.
        helper.method_46226(menu.method_7611(27) instanceof GhostSlot, "offer slots are samples");
        // method_7674 is the slot's may-pickup check, which a sample slot refuses.
        helper.method_49994(menu.method_7611(27).method_7674(owner), "a sample can't be picked up");

        // The count buttons change the amount per trade.
        helper.method_46226(menu.method_7604(owner, CounterOwnerMenu.buttonId(3, 3)), "count +8");
        // buttonId(3, 3) targets place 3 with the adjustment the message calls +8, so the apple
        // sample goes from 1 to 9.
        helper.method_56606(menu.sample(3).method_7947(), 9, "apples per trade: 9");
        // Places run 0 to 5, so a button for place 6 is refused.
        helper.method_49994(menu.method_7604(owner, CounterOwnerMenu.buttonId(6, 0)), "no seventh offer");

        // Stocking by shift-click: only items on offer go in, the rest stays
        // with the owner.
        owner.method_31548().field_7547.set(0, new class_1799(class_1802.field_8831, 10));
        // Dirt sits in inventory index 0 and bread in index 1, which this menu shows as slots 60
        // and 61.
        owner.method_31548().field_7547.set(1, new class_1799(class_1802.field_8229, 20));
        // Menu index of inventory slot 0 in this menu's layout; the shift-clicks below use it and
        // the next index.
        int hotbar = 60;
        menu.method_7601(owner, hotbar); // dirt isn't on offer
        helper.method_56606(count(counter.stock(), class_1802.field_8831), 0, "dirt isn't on offer: stays with the owner");
        menu.method_7601(owner, hotbar + 1); // bread is
        // All 20 bread moves in, because bread is sample 0.
        helper.method_56606(count(counter.stock(), class_1802.field_8229), 20, "bread goes into the stock");

        // Save: one price per offer place, in order.
        CounterConfigurator.save(owner, menu, List.of(250L, 0L, 0L, 120L, 0L, 0L));
        // The saved bread offer takes its amount (5) from the sample and its price from the first
        // list entry; sameAs compares it with a freshly built offer.
        helper.method_46226(counter.settings().offer(0).sameAs(offer(class_1802.field_8229, 5, 250L)), "bread offer saved");
        // Apples keep 9 per trade from the +8 click and take the fourth price, 120.
        helper.method_46226(counter.settings().offer(3).sameAs(offer(class_1802.field_8279, 9, 120L)), "apple offer saved");
        // A place without a sample stays unconfigured, even though the list gives it price 0.
        helper.method_49994(counter.settings().offer(1).isConfigured(), "empty place stays empty");

        // Validity: a menu opened by another player is invalid, and a
        // stranger's clicks and saves change nothing.
        class_3222 stranger = playerAt(helper, COUNTER);
        // Builds an owner menu straight for the stranger, without CounterMenus.openOwner, with
        // sync id 77 and data carrying the counter's position, current settings, the flag and the
        // fee text.
        CounterOwnerMenu foreign = new CounterOwnerMenu(77, stranger.method_31548(),
                new CounterOwnerMenu.Data(counter.method_11016(), counter.settings(), false, "2%"),
                counter);
        // method_7597 is the still-valid check; it fails for anyone but the owner.
        helper.method_49994(foreign.method_7597(stranger), "not the owner: menu invalid");
        foreign.method_34254(new class_1799(class_1802.field_8477));
        foreign.method_7593(27, 0, class_1713.field_7790, stranger);
        // The stranger has placed a diamond sample and now saves six prices of 1. The next check
        // shows the owner's bread offer survived both.
        CounterConfigurator.save(stranger, foreign, List.of(1L, 1L, 1L, 1L, 1L, 1L));
        helper.method_46226(counter.settings().offer(0).sameAs(offer(class_1802.field_8229, 5, 250L)),
                "a stranger's save changed nothing");
        // Button 100 is refused for the stranger.
        helper.method_49994(foreign.method_7604(stranger, 100), "a stranger's clicks are refused");

        // The villagers toggle survives all of this.
        helper.method_46226(counter.settings().villagers(), "villagers toggle unchanged");
        // Closes the owner's menu so it does not stay open after the test.
        owner.method_7346();
        helper.method_36036();
    }

    public static void saveValidates(class_4516 helper) {
        class_3222 owner = playerAt(helper, COUNTER);
        MarketCounterBlockEntity counter = counter(helper, COUNTER, AccountId.player(owner.method_5667()),
                offers(offer(class_1802.field_8229, 1, 100L)));

        // Open the buyer screen too: a refused save leaves it open, a changed
        // price closes it.
        class_3222 buyer = playerAt(helper, COUNTER);
        // The buyer's screen stays open until a save actually changes the offers.
        CounterMenus.openBuyer(buyer, counter);
        helper.method_46226(buyer.field_7512 instanceof CounterBuyerMenu, "buyer screen open");

        CounterMenus.openOwner(owner, counter, false);
        CounterOwnerMenu menu = (CounterOwnerMenu) owner.field_7512;
        // Clears what VendingTrades keeps for the owner before the repeated saves, and again at
        // the end so nothing carries over.
        VendingTrades.forget(owner);

        // A price list of the wrong length rejects the whole save.
        CounterConfigurator.save(owner, menu, List.of(500L));
        // One price for six places is rejected outright, so offer 0 keeps its price of 100.
        helper.method_56606(counter.settings().offer(0).price(), 100L, "a short price list saves nothing");

        // Blacklisted samples are refused at the slot, and never saved.
        menu.method_34254(new class_1799(class_1802.field_8542));
        // Slot 28 is offer place 1, still empty.
        menu.method_7593(28, 0, class_1713.field_7790, owner); // an empty offer row
        // sample(1) is still empty, so the slot refused the item.
        helper.method_46226(menu.sample(1).method_7960(), "the sample slot refuses a blacklisted item");
        menu.method_34254(class_1799.field_8037);
        // method_7673 sets the stack directly, skipping the slot's own check, so the next save
        // must catch the item itself.
        menu.method_7611(28).method_7673(new class_1799(class_1802.field_8542)); // force one anyway
        // The price list is the right length, yet the forced sample fails the whole save, so offer
        // 0 keeps 100.
        CounterConfigurator.save(owner, menu, List.of(500L, 10L, 0L, 0L, 0L, 0L));
        helper.method_56606(counter.settings().offer(0).price(), 100L,
                "a blacklisted sample saves nothing");
        // Because nothing was saved, the buyer still sees the counter menu.
        helper.method_46226(buyer.field_7512 instanceof CounterBuyerMenu,
                "buyers keep their screen while nothing changed");

        // Prices are normalized: negative becomes 0, huge becomes the
        // economy's balance ceiling.
        menu.method_7593(28, 0, class_1713.field_7790, owner); // clear the forced sample
        // Offer 0 gets -5, which is clamped to 0; the MAX_VALUE goes to place 5, which has no
        // sample.
        CounterConfigurator.save(owner, menu, List.of(-5L, 0L, 0L, 0L, 0L, Long.MAX_VALUE));
        helper.method_56606(counter.settings().offer(0).price(), 0L, "a negative price becomes 0");
        helper.method_49994(counter.settings().offer(1).isConfigured(), "the cleared sample is an empty offer");
        // The price went from 100 to 0, so the buyer's current menu fell back to their own
        // inventory menu.
        helper.method_46226(buyer.field_7512 == buyer.field_7498,
                "a new price closed the buyer's screen");

        CounterConfigurator.save(owner, menu, List.of(Long.MAX_VALUE, 0L, 0L, 0L, 0L, 0L));
        long cap = EconomyService.INSTANCE.maxBalance();
        // The expected price is maxBalance when that is positive, otherwise MAX_VALUE.
        helper.method_56606(counter.settings().offer(0).price(), cap > 0L ? cap : Long.MAX_VALUE,
                "a huge price is capped");

        VendingTrades.forget(owner);
        owner.method_7346();
        helper.method_36036();
    }

    // ── Buyer menu ──────────────────────────────────────────────────────────

    public static void menuRules(class_4516 helper) {
        UUID ownerId = UUID.randomUUID();
        // Bread sits at place 0, place 1 is empty, and apples at place 2 sell one apple per lot at
        // 50.
        MarketCounterBlockEntity counter = counter(helper, COUNTER, AccountId.player(ownerId),
                offers(offer(class_1802.field_8229, 4, 250L), CounterOffer.EMPTY, offer(class_1802.field_8279, 1, 50L)));
        counter.stock().method_5447(0, new class_1799(class_1802.field_8229, 64));
        counter.stock().method_5447(1, new class_1799(class_1802.field_8279, 64));
        counter.stock().method_5431();

        class_3222 buyer = playerAt(helper, COUNTER);
        setBalance(buyer.method_5667(), 10_000L);
        // Clears VendingTrades' record for the buyer, so earlier clicks do not count toward the
        // ceiling checked below.
        VendingTrades.forget(buyer);
        // Builds the buyer menu straight away with sync id 91. Its data carries the position, the
        // settings as the buyer sees them, and the owner's display name.
        CounterBuyerMenu menu = new CounterBuyerMenu(91, buyer.method_31548(),
                new CounterBuyerMenu.Data(counter.method_11016(), counter.settings(), "owner"),
                counter);
        // field_7761 is the menu's slot list; purchases go through button ids only.
        helper.method_46226(menu.field_7761.isEmpty(), "buyer menu has no slots");

        // Bogus ids refuse without side effects.
        helper.method_49994(menu.method_7604(buyer, -1), "negative id");
        // buttonId takes an offer place and an amount index. Place 1 is EMPTY and place 6 is out
        // of range.
        helper.method_49994(menu.method_7604(buyer, CounterBuyerMenu.buttonId(1, 0)), "empty offer");
        helper.method_49994(menu.method_7604(buyer, CounterBuyerMenu.buttonId(6, 0)), "offer past the end");
        helper.method_56606(count(buyer, class_1802.field_8229) + count(buyer, class_1802.field_8279), 0, "nothing bought by bad clicks");

        // A valid click buys through the menu.
        helper.method_46226(menu.method_7604(buyer, CounterBuyerMenu.buttonId(2, 1)), "eight apples");
        // Amount index 1 buys eight lots: at one apple for 50 that is 8 apples for 400, leaving
        // 9600.
        helper.method_56606(count(buyer, class_1802.field_8279), 8, "got 8 apples through the window");

        // After the stock change the window shows what is left.
        menu.method_7623();
        // Apples: 64 - 8 = 56 lots of one.
        helper.method_56606(menu.available(2), 56, "the window shows the stock left");
        // Bread: 9600 / 250 = 38.4, rounded down to 38 lots.
        helper.method_56606(menu.affordable(0), 38, "and what the buyer can pay for");

        // Prices changed while the screen was open: no sale at a price the
        // buyer didn't see.
        counter.setSettings(offers(offer(class_1802.field_8229, 4, 900L), CounterOffer.EMPTY,
                offer(class_1802.field_8279, 1, 50L)));
        // Read after the counter's price changed, so any charge would show against this value.
        long before = balance(buyer.method_5667());
        // The click is answered with true, but the menu still holds the old price of 250 while the
        // counter asks 900, so no sale happens.
        helper.method_46226(menu.method_7604(buyer, CounterBuyerMenu.buttonId(0, 0)), "click answered");
        helper.method_56606(count(buyer, class_1802.field_8229), 0, "no bread at a price the buyer didn't see");
        helper.method_56606(balance(buyer.method_5667()), before, "no money taken");

        // Distance is rechecked with every click.
        buyer.method_5814(buyer.method_23317() + 20.0, buyer.method_23318(), buyer.method_23321());
        // Twenty blocks along x puts the buyer out of reach, and this click checks distance again.
        helper.method_49994(menu.method_7604(buyer, CounterBuyerMenu.buttonId(2, 0)), "too far: refused");
        helper.method_56606(count(buyer, class_1802.field_8279), 8, "nothing bought from afar");
        // Moves back so the ceiling test is not refused for distance.
        buyer.method_5814(buyer.method_23317() - 20.0, buyer.method_23318(), buyer.method_23321());

        // The click ceiling: of 15 identical clicks only 10 get through.
        VendingTrades.forget(buyer);
        // Amount index 0 buys one apple per click; with 10 of the 15 clicks getting through, the
        // count rises from 8 to 18.
        for (int i = 0; i < 15; i++) {
            menu.method_7604(buyer, CounterBuyerMenu.buttonId(2, 0));
        }
        helper.method_56606(count(buyer, class_1802.field_8279), 18, "only 10 requests went through");
        // Clears the record again so the ceiling does not carry into other tests.
        VendingTrades.forget(buyer);

        helper.method_36036();
    }

    // ── Breaking ────────────────────────────────────────────────────────────

    public static void breakDropsOnce(class_4516 helper) {
        class_3222 owner = playerAt(helper, COUNTER);
        MarketCounterBlockEntity counter = counter(helper, COUNTER, AccountId.player(owner.method_5667()),
                offers(offer(class_1802.field_8229, 1, 100L)));
        counter.stock().method_5447(0, new class_1799(class_1802.field_8229, 64));
        // Two bread stacks, 64 + 5 = 69, in separate slots; the drop total must equal their sum.
        counter.stock().method_5447(1, new class_1799(class_1802.field_8229, 5));
        counter.stock().method_5431();
        class_3222 buyer = playerAt(helper, COUNTER);

        // Both menus are open when the block is destroyed.
        CounterMenus.openBuyer(buyer, counter);
        CounterMenus.openOwner(owner, counter, false);
        // The index key is dimension plus absolute position, the same key the fixture registered
        // under.
        class_4208 key = class_4208.method_19443(
                helper.method_35943().method_27983(), helper.method_36052(COUNTER));
        helper.method_46226(VendorsData.get(helper.method_35943().method_8503()).get(key) != null, "indexed");

        // Destroys the block with drops enabled while both menus are still open.
        helper.method_35943().method_22352(helper.method_36052(COUNTER), true);

        // Both screens closed and the stock dropped exactly once.
        helper.method_46226(buyer.field_7512 == buyer.field_7498, "buyer menu closed");
        helper.method_46226(owner.field_7512 == owner.field_7498, "owner menu closed");

        int bread = 0;
        int blocks = 0;
        // Collects item entities within 3 blocks of the counter and sums bread and counter items
        // separately; a double drop would push bread above 69.
        for (class_1542 item : helper.method_44335(class_1299.field_6052, COUNTER, 3.0)) {
            class_1799 stack = item.method_6983();
            if (stack.method_31574(class_1802.field_8229)) {
                bread += stack.method_7947();
            } else if (stack.method_31574(TraderyBlocks.MARKET_COUNTER_ITEM.get())) {
                blocks += stack.method_7947();
            }
        }
        helper.method_56606(bread, 69, "stock dropped exactly once");
        helper.method_56606(blocks, 1, "the counter itself dropped");
        helper.method_46226(VendorsData.get(helper.method_35943().method_8503()).get(key) == null,
                "gone from the index");
        helper.method_36036();
    }

    public static void protection(class_4516 helper) {
        class_3222 owner = playerAt(helper, COUNTER);
        MarketCounterBlockEntity counter = counter(helper, COUNTER, AccountId.player(owner.method_5667()),
                offers(offer(class_1802.field_8229, 1, 100L)));
        class_3222 stranger = playerAt(helper, COUNTER);
        class_1937 level = helper.method_35943();
        class_2338 pos = helper.method_36052(COUNTER);

        // Only the owner may break it.
        helper.method_46226(VendingProtection.mayBreak(owner, level, pos), "the owner may break it");
        helper.method_49994(VendingProtection.mayBreak(stranger, level, pos), "a stranger may not");
        // Breaking progress for the stranger is 0, so they never get anywhere.
        helper.method_56606(level.method_8320(pos).method_26165(stranger, level, pos), 0.0f,
                "no progress for strangers");

        // Pistons, hoppers and explosions can't touch it.
        helper.method_56606(level.method_8320(pos).method_26223(),
                class_3619.field_15972, "pistons can't move it");
        // The block entity does not implement the vanilla container interface, so automation
        // cannot reach the stock through it.
        helper.method_49994(level.method_8321(pos) instanceof class_1263,
                "not a container");
        // The hopper's container lookup at the position returns null, so hoppers find nothing to
        // pull from or push into.
        helper.method_46226(class_2614.method_11250(level, pos) == null,
                "hoppers see no container");
        // Power-4 explosion one and a half blocks off the counter on the z axis, with no source
        // entity.
        level.method_8437(null, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() - 1.5,
                4.0f, class_1937.class_7867.field_40891);
        helper.method_46226(level.method_8320(pos).method_27852(TraderyBlocks.MARKET_COUNTER.get()), "explosions can't break it");
        // Identity comparison shows the block entity was not replaced, so its stock and settings
        // survive.
        helper.method_46226(level.method_8321(pos) == counter, "same block entity after the explosion");
        helper.method_36036();
    }

    // ── Villagers and chunk persistence ─────────────────────────────────────

    public static void villagerHooks(class_4516 helper) {
        UUID ownerId = UUID.randomUUID();
        MarketCounterBlockEntity counter = counter(helper, COUNTER, AccountId.player(ownerId),
                offers(offer(class_1802.field_8279, 2, 0L),     // free: not served
                        offer(class_1802.field_8229, 4, 200L),  // the sellable offer
                        offer(class_1802.field_8179, 8, 100L))); // out of stock: not served
        // Ten bread and ten apples, but no carrots, so offer 2 cannot make a lot.
        counter.stock().method_5447(0, new class_1799(class_1802.field_8229, 10));
        counter.stock().method_5447(1, new class_1799(class_1802.field_8279, 10));
        counter.stock().method_5431();
        setBalance(ownerId, 0L);
        long supplyBefore = supply();

        // Service eligibility: the toggle is on, free and out-of-stock offers
        // aren't served.
        helper.method_46226(CounterTrades.servesVillagers(counter), "a player's counter with villagers on serves villagers");
        // With an index, servesVillagers checks one offer, and a price of 0 fails it.
        helper.method_49994(CounterTrades.servesVillagers(counter, 0), "a free offer doesn't");
        helper.method_46226(CounterTrades.servesVillagers(counter, 1), "bread does");
        helper.method_49994(CounterTrades.servesVillagers(counter, 2), "carrots are out of stock");

        // The offer a villager picks: one it wants that is in stock.
        helper.method_56606(CounterTrades.pickOffer(counter,
                stack -> stack.method_31574(class_1802.field_8229) || stack.method_31574(class_1802.field_8179)), 1,
                "the villager picks the offer it wants that is in stock");
        // pickOffer returns the index of an offer whose goods pass the filter and are in stock.
        // The earlier filter accepts bread (1) and carrots (2), but only bread is stocked, so it
        // gives 1; a carrots-only filter finds nothing and gives -1.
        helper.method_56606(CounterTrades.pickOffer(counter, stack -> stack.method_31574(class_1802.field_8179)), -1, "nothing to pick");

        // Invalid offers are refused.
        helper.method_49994(CounterTrades.sellToVillager(counter, 0, "Farmer", 1).success(), "free offer: refused");
        // Index 7 is past the three offers.
        helper.method_49994(CounterTrades.sellToVillager(counter, 7, "Farmer", 1).success(), "bad index: refused");

        // The sale, with the buyer shown by name. The stock runs out after
        // two lots.
        var outcome = CounterTrades.sellToVillager(counter, 1, "Farmer", 5);
        // Five lots are asked for, but 10 bread / 4 per lot makes only 2 whole lots, leaving 2
        // bread.
        helper.method_56606(outcome.trades(), 2, "stock for two lots only: " + outcome.message().getString());
        // 2 lots × 200 = 400.
        helper.method_56606(outcome.price(), 400L, "the villager pays 4.00");
        helper.method_56606(count(counter.stock(), class_1802.field_8229), 2, "8 bread left with the villager");
        // 2% of 400 is 8, so the owner gets 392.
        long fee = 8L;
        helper.method_56606(balance(ownerId), 400L - fee, "the owner got the price minus the fee");
        // The ledger total rises by 392: the 400 comes from outside the ledger, and the 8 fee goes
        // to no account.
        helper.method_56606(supply(), supplyBefore + 400L - fee,
                "the payment was created (the wallet lives outside the ledger)");

        // The changed stock waits for the chunk save, like a player's trade.
        helper.method_46226(TradePersistence.waitsForSave(helper.method_35943(), helper.method_36052(COUNTER)),
                "the stock waits for the chunk save");
        // Takes the owner's queued notifications from the sale, so none remain after the test.
        NotificationsData.get(helper.method_35943().method_8503()).take(ownerId);

        // The toggle off: nothing is served and the stock stays home.
        counter.setSettings(counter.settings().withVillagers(false));
        helper.method_49994(CounterTrades.servesVillagers(counter), "villagers off: not served");
        helper.method_49994(CounterTrades.sellToVillager(counter, 1, "Farmer", 1).success(), "villagers off: refused");
        helper.method_56606(count(counter.stock(), class_1802.field_8229), 2, "nothing more sold");

        helper.method_36036();
    }

    /** A farmer with money in its wallet visits a counter with villagers on
     *  and buys the offer its profession wants, paying the owner. */
    public static void villagerBuysWantedOffer(class_4516 helper) {
        // Solid ground under the test area.
        for (int x = 0; x < 5; x++) {
            for (int z = 0; z < 5; z++) {
                // Lays a 5 by 5 floor at y 0, so the farmer spawns on solid ground.
                helper.method_35984(new class_2338(x, 0, z), class_2246.field_10340);
            }
        }
        MinecraftServer server = helper.method_35943().method_8503();
        UUID ownerId = UUID.randomUUID();
        // Bread at a tenth below the fair price, next to an offer a farmer
        // doesn't want.
        long fair = EconomyService.INSTANCE.defaultCurrency()
                .toMinor(VillagerMarket.fairPrice(new class_1799(class_1802.field_8229)).orElseThrow());
        // Price of a four-bread lot at 90% of four fair unit prices, rounded and at least 1, so
        // the offer is never free; villagerHooks shows free offers are not served. For example, a
        // fair price of 25 minor units gives round(25 × 4 × 0.9) = 90.
        long price = Math.max(1L, Math.round(fair * 4L * 0.9));
        MarketCounterBlockEntity counter = counter(helper, COUNTER, AccountId.player(ownerId),
                offers(offer(class_1802.field_20391, 8, 100L),
                        offer(class_1802.field_8229, 4, price)));
        // Bread in slot 0 and stone in slot 1; stock slots need not follow the order of the offer
        // places.
        counter.stock().method_5447(0, new class_1799(class_1802.field_8229, 12));
        counter.stock().method_5447(1, new class_1799(class_1802.field_20391, 16));
        counter.stock().method_5431();
        setBalance(ownerId, 0L);

        // A level-2 farmer with a home nearby and money in its wallet.
        class_1646 farmer = helper.method_36009(class_1299.field_6077, COUNTER.method_10095());
        // Sets the farmer profession at level 2 on the villager's data.
        farmer.method_7195(farmer.method_7231().method_16921(class_3852.field_17056).method_16920(2));
        // Gives the farmer a remembered position at the structure's corner as its home, in the
        // test level's dimension.
        farmer.method_18868().method_18878(class_4140.field_18440,
                class_4208.method_19443(helper.method_35943().method_27983(),
                        helper.method_36052(new class_2338(0, 1, 0))));
        long today = VillagerPurchases.today(server);
        // The wallet holds ten lots' worth under today's key from VillagerPurchases.today, and is
        // read back later under the same key.
        VillagerLedger.get(server).setWallet(farmer.method_5667(), price * 10L, today);

        // Of the two offers, the farmer wants the bread.
        int wanted = CounterTrades.pickOffer(counter,
                goods -> VillagerMarket.weight(VillagerCompat.profession(farmer), goods) > 0);
        // The filter asks for the profession's weight for each offer's goods; only bread has
        // positive weight, so pickOffer returns 1.
        helper.method_56606(wanted, 1, "the farmer wants the bread, not the stone");

        VillagerPurchases.Visit visit = VillagerPurchases.visit(farmer, counter, wanted, 0.0);
        helper.method_46226(visit.bought(), "bought: " + visit.result());
        // The checks below derive every amount from visit.lots() rather than a fixed count of
        // lots.
        long paid = visit.paid();
        helper.method_56606(paid, price * visit.lots(), "paid the offer's price per lot");
        // For one lot, 12 - 4 = 8 bread remain.
        helper.method_56606(count(counter.stock(), class_1802.field_8229), 12 - 4 * visit.lots(), "bread taken");
        helper.method_56606(count(counter.stock(), class_1802.field_20391), 16, "the other offer untouched");
        // The fee follows the configured percentage instead of a fixed 2%.
        long fee = Money.percentOf(paid,
                TraderyConfig.server().vending().feePercent());
        helper.method_56606(balance(ownerId), paid - fee, "the owner got the price minus the fee");
        helper.method_56606(VillagerPurchases.wallet(farmer, today), price * 10L - paid,
                "from the farmer's wallet");

        // Offer 0 is the stone, which the farmer doesn't want, so nothing is bought.
        helper.method_49994(VillagerPurchases.visit(farmer, counter, 0, 0.0).bought(),
                "stone: not wanted");

        NotificationsData.get(server).take(ownerId);
        // Discards the farmer so it does not outlive the test.
        farmer.method_31472();
        helper.method_36036();
    }

    public static void tradesSavedWithChunk(class_4516 helper) {
        MarketCounterBlockEntity counter = counter(helper, COUNTER, AccountId.player(UUID.randomUUID()),
                offers(offer(class_1802.field_8229, 4, 250L)));
        counter.stock().method_5447(0, new class_1799(class_1802.field_8229, 64));
        counter.stock().method_5431();
        class_3222 buyer = playerAt(helper, COUNTER);
        setBalance(buyer.method_5667(), 1000L);

        class_2338 pos = helper.method_36052(COUNTER);
        helper.method_46226(CounterTrades.buy(buyer, counter, 0, 1).success(), "bought");
        // pending lists the ids of traders whose trades at this position still await a chunk save;
        // one purchase adds the buyer.
        helper.method_46226(TradePersistence.pending(helper.method_35943(), pos).contains(buyer.method_5667()),
                "the trader waits for the chunk save");

        // Saves the level's chunks through the server chunk source; the next check expects the
        // pending marks to be gone afterwards.
        helper.method_35943().method_14178().method_17298(true);

        // Saving the chunk clears the pending marks.
        helper.method_46226(TradePersistence.pending(helper.method_35943(), pos).isEmpty(),
                "saving the chunk saved the trade's money and trader");
        helper.method_36036();
    }

    public static void inVendingIndex(class_4516 helper) {
        UUID ownerId = UUID.randomUUID();
        MarketCounterBlockEntity counter = counter(helper, COUNTER, AccountId.player(ownerId),
                offers(offer(class_1802.field_8229, 4, 250L), offer(class_1802.field_8279, 2, 100L)));
        // The same index the fixture registered the counter in.
        VendorsData index = VendorsData.get(helper.method_35943().method_8503());
        class_4208 key = class_4208.method_19443(helper.method_35943().method_27983(),
                helper.method_36052(COUNTER));

        // Counts toward the owner's shop limit, and shows up as a snapshot.
        helper.method_56606(index.countOwnedBy(AccountId.player(ownerId)), 1,
                "counters count toward the shop limit");
        // The index entry gives a snapshot of the counter's offers and their stock.
        ShopSnapshot snapshot = index.get(key).snapshot();
        helper.method_46226(snapshot != null && snapshot.kind() == ShopSnapshot.Kind.COUNTER,
                "a counter snapshot");
        helper.method_56606(snapshot.offers().size(), 2, "two offers in the snapshot");
        // has(2) reports the empty-stock alert while nothing is stocked.
        helper.method_46226(snapshot.has(2), "empty stock: alert");

        counter.stock().method_5447(0, new class_1799(class_1802.field_8229, 20));
        counter.stock().method_5447(1, new class_1799(class_1802.field_8279, 7));
        counter.stock().method_5431();
        snapshot = index.get(key).snapshot();
        // Snapshot stock counts whole lots: 20 bread / 4 = 5.
        helper.method_56606(snapshot.offers().get(0).stock(), 5, "the snapshot follows the stock: 5 lots of bread");
        // 7 apples / 2 = 3, since the odd apple does not make a lot.
        helper.method_56606(snapshot.offers().get(1).stock(), 3, "3 lots of apples");
        // With both offers able to make a lot, the snapshot carries no alerts.
        helper.method_56606(snapshot.alerts(), 0, "stocked: no alerts");
        helper.method_46226(counter.isStocked(0) && counter.isStocked(1), "both offers in stock");

        helper.method_36036();
    }
}
