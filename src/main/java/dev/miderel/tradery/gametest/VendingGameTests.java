/*
 * Game tests for the vending block's trades and the display block's settings menu, all built on
 * one fixed spot of the test area. A shop is set up through vendor(), which places the block,
 * names its owner, registers it with VendorsData and applies the settings in that order. Trades
 * then run either through the buyer menu's button or straight through VendingTrades.execute. Each
 * test checks items in inventories, stock and revenue, and balances set and read through
 * MarketCounterGameTests helpers. VendingTrades.forget is called for the test player before and
 * after the menu-driven tests.
 */
package dev.miderel.tradery.gametest;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.api.event.EventPriority;
import dev.miderel.tradery.api.event.VendingPurchaseEvent;
import dev.miderel.tradery.api.vending.PriceMode;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.menu.DisplayMenu;
import dev.miderel.tradery.menu.VendingBuyerMenu;
import dev.miderel.tradery.registry.TraderyBlocks;
import dev.miderel.tradery.util.Money;
import dev.miderel.tradery.vending.DisplayAnimation;
import dev.miderel.tradery.vending.DisplayBlockEntity;
import dev.miderel.tradery.vending.VendingBlockEntity;
import dev.miderel.tradery.vending.VendingMenus;
import dev.miderel.tradery.vending.VendingSettings;
import dev.miderel.tradery.vending.VendingTrades;
import dev.miderel.tradery.vending.VendorsData;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_4516;

/** A vending block's sale, buy-back and item price, and the display's settings menu. */
public final class VendingGameTests {
    /**
     * The one relative position each test uses, both for the block it places and for spawning its
     * players.
     */
    private static final class_2338 SHOP = new class_2338(2, 1, 2);

    /**
     * Read by TraderyGameTests, which turns each entry into a test in the empty structure with a
     * 600-tick limit.
     */
    public static final List<TraderyGameTests.Entry> ALL = List.of(
            new TraderyGameTests.Entry("vending_sale_and_buyback", VendingGameTests::saleAndBuyback),
            new TraderyGameTests.Entry("vending_item_price", VendingGameTests::itemPrice),
            new TraderyGameTests.Entry("vending_item_price_event", VendingGameTests::itemPriceEvent),
            new TraderyGameTests.Entry("display_menu", VendingGameTests::displayMenu));

    private VendingGameTests() {}

    /**
     * Static and package-visible, so other test classes can build a shop the same way; the owner
     * is set before the settings are applied.
     */
    static VendingBlockEntity vendor(class_4516 helper, UUID owner, VendingSettings settings) {
        helper.method_35986(SHOP, TraderyBlocks.VENDING_BLOCK.get().method_9564());
        VendingBlockEntity vendor = helper.method_36014(SHOP);
        vendor.setOwner(AccountId.player(owner), "owner");
        // The shop is registered under the position helper.method_36052 derives from SHOP, not
        // under SHOP itself.
        VendorsData.get(helper.method_35943().method_8503())
                .add(helper.method_35943(), helper.method_36052(SHOP), AccountId.player(owner), true);
        vendor.setSettings(settings);
        return vendor;
    }

    /** Through the buyer window: the owner gets the price less the fee, then pays for goods sold back. */
    public static void saleAndBuyback(class_4516 helper) {
        UUID owner = UUID.randomUUID();
        // Four bread per lot for 300 in currency, no item price, buy-back off: with 1000 each, the
        // buyer should end at 700 and the owner at 1300 less the fee.
        VendingBlockEntity vendor = vendor(helper, owner, new VendingSettings(new class_1799(class_1802.field_8229, 4),
                PriceMode.CURRENCY, 300L, class_1799.field_8037, false, DisplayAnimation.STATIC));
        // Sixteen bread in the first stock slot, so one sold lot of 4 leaves 12.
        vendor.stock().method_5447(0, new class_1799(class_1802.field_8229, 16));
        class_3222 buyer = MarketCounterGameTests.playerAt(helper, SHOP);
        MarketCounterGameTests.setBalance(buyer.method_5667(), 1000L);
        MarketCounterGameTests.setBalance(owner, 1000L);
        // The fee comes from the live config, so the expected balances hold for any configured
        // percent.
        long fee = Money.percentOf(300L, TraderyConfig.server().vending().feePercent());
        VendingTrades.forget(buyer);

        VendingMenus.openBuyer(buyer, vendor);
        VendingBuyerMenu menu = (VendingBuyerMenu) buyer.field_7512;
        // Button 0 of the buyer menu buys one lot of the offer the window was opened with.
        helper.method_46226(menu.method_7604(buyer, 0), "one lot bought through the window");
        helper.method_56606(MarketCounterGameTests.count(buyer, class_1802.field_8229), 4, "the buyer got 4 bread");
        helper.method_56606(MarketCounterGameTests.count(vendor.stock(), class_1802.field_8229), 12, "the stock lost 4");
        helper.method_56606(MarketCounterGameTests.balance(buyer.method_5667()), 700L, "the buyer paid 300");
        helper.method_56606(MarketCounterGameTests.balance(owner), 1300L - fee, "the owner got 300 less the fee");

        // Now the block buys bread back: the open window saw the old offer and refuses.
        vendor.setSettings(vendor.settings().withBuyback(true).withPrice(200L));
        // The button still answers true, but the window carries the old offer, so the assertion
        // below expects the buyer to keep all 4 bread.
        helper.method_46226(menu.method_7604(buyer, 0), "answered");
        helper.method_56606(MarketCounterGameTests.count(buyer, class_1802.field_8229), 4, "no trade at an unseen offer");
        // Reopening hands the window the new buy-back offer at 200.
        VendingMenus.openBuyer(buyer, vendor);
        menu = (VendingBuyerMenu) buyer.field_7512;
        // Traced: the buyer's bread goes 4 to 0 and the stock 12 to 16. The buyer goes 700 + 200 −
        // backFee = 900 − backFee, so the fee on a buy-back falls on the player selling. The owner
        // goes 1300 − fee − 200 = 1100 − fee.
        helper.method_46226(menu.method_7604(buyer, 0), "one lot sold back");
        long backFee = Money.percentOf(200L, TraderyConfig.server().vending().feePercent());
        helper.method_56606(MarketCounterGameTests.count(buyer, class_1802.field_8229), 0, "the bread went back");
        helper.method_56606(MarketCounterGameTests.count(vendor.stock(), class_1802.field_8229), 16, "into the stock");
        helper.method_56606(MarketCounterGameTests.balance(buyer.method_5667()), 900L - backFee, "paid 200 less the fee");
        helper.method_56606(MarketCounterGameTests.balance(owner), 1100L - fee, "the owner paid 200");
        // The menu is closed before the trade record is forgotten.
        buyer.method_7346();
        VendingTrades.forget(buyer);
        helper.method_36036();
    }

    /** Two diamonds a golden apple: the payment lands in the revenue, and no money moves. */
    public static void itemPrice(class_4516 helper) {
        UUID owner = UUID.randomUUID();
        // Item mode: one golden apple for two diamonds, with a currency price of 0.
        VendingBlockEntity vendor = vendor(helper, owner, new VendingSettings(new class_1799(class_1802.field_8463),
                PriceMode.ITEM, 0L, new class_1799(class_1802.field_8477, 2), false, DisplayAnimation.STATIC));
        vendor.stock().method_5447(0, new class_1799(class_1802.field_8463, 5));
        class_3222 buyer = MarketCounterGameTests.playerAt(helper, SHOP);
        // Five diamonds pay for two lots of 2 with 1 left over.
        buyer.method_31548().method_7394(new class_1799(class_1802.field_8477, 5));
        MarketCounterGameTests.setBalance(buyer.method_5667(), 1000L);

        // Three trades are asked for but only two can be paid. The expected results: 2 apples to
        // the buyer, 1 diamond left, 4 diamonds in revenue, 5 − 2 = 3 apples in stock, and the
        // balance still 1000.
        VendingTrades.Outcome outcome = VendingTrades.execute(buyer, vendor, 3);
        helper.method_56606(outcome.trades(), 2, "five diamonds pay for two: " + outcome.message().getString());
        helper.method_56606(MarketCounterGameTests.count(buyer, class_1802.field_8463), 2, "two golden apples");
        helper.method_56606(MarketCounterGameTests.count(buyer, class_1802.field_8477), 1, "one diamond left");
        helper.method_56606(MarketCounterGameTests.count(vendor.revenue(), class_1802.field_8477), 4, "four in the revenue");
        helper.method_56606(MarketCounterGameTests.count(vendor.stock(), class_1802.field_8463), 3, "three apples left");
        helper.method_56606(MarketCounterGameTests.balance(buyer.method_5667()), 1000L, "no money moved");
        helper.method_36036();
    }

    /** At an item-priced shop the events carry the items per trade, and a listener's lower price is what is taken. */
    public static void itemPriceEvent(class_4516 helper) {
        UUID owner = UUID.randomUUID();
        // The currency price is 500 here, yet the Pre event is expected to report 2, the diamonds
        // per trade, showing item mode ignores the currency figure.
        VendingBlockEntity vendor = vendor(helper, owner, new VendingSettings(new class_1799(class_1802.field_8463),
                PriceMode.ITEM, 500L, new class_1799(class_1802.field_8477, 2), false, DisplayAnimation.STATIC));
        vendor.stock().method_5447(0, new class_1799(class_1802.field_8463, 5));
        class_3222 buyer = MarketCounterGameTests.playerAt(helper, SHOP);
        // Three diamonds: at 2 per trade only one trade could be paid, so two trades can only
        // happen at the listener's lower price.
        buyer.method_31548().method_7394(new class_1799(class_1802.field_8477, 3));
        // Slot 0 holds the price Pre saw; slot 1 the price Post reported.
        long[] seen = new long[2];
        VendingPurchaseEvent.Pre.EVENT.register(EventPriority.NORMAL, pre -> {
            // The listeners are registered globally; the player check keeps them to this test's
            // buyer.
            if (pre.player() != buyer) return;
            seen[0] = pre.price();
            // Drops the price to one diamond per trade; the trade then takes that lower price.
            pre.setPrice(1L);
        });
        VendingPurchaseEvent.Post.EVENT.register(EventPriority.NORMAL, post -> {
            if (post.player() == buyer) seen[1] = post.price();
        });

        // Two trades at 1 diamond each: 3 − 2 = 1 diamond left and 2 in the revenue.
        VendingTrades.Outcome outcome = VendingTrades.execute(buyer, vendor, 2);
        helper.method_56606(seen[0], 2L, "Pre carries the items per trade");
        helper.method_56606(seen[1], 1L, "Post carries the price paid");
        helper.method_56606(outcome.trades(), 2, "two trades at one diamond: " + outcome.message().getString());
        helper.method_56606(MarketCounterGameTests.count(buyer, class_1802.field_8477), 1, "two diamonds taken");
        helper.method_56606(MarketCounterGameTests.count(vendor.revenue(), class_1802.field_8477), 2, "two in the revenue");
        helper.method_36036();
    }

    /** The owner sets what the display shows and how; a stranger's menu changes nothing; breaking it closes the menu. */
    public static void displayMenu(class_4516 helper) {
        // The display block takes the same spot a vending test would use.
        helper.method_35986(SHOP, TraderyBlocks.DISPLAY_BLOCK.get().method_9564());
        DisplayBlockEntity display = helper.method_36014(SHOP);
        class_3222 owner = MarketCounterGameTests.playerAt(helper, SHOP);
        display.setOwner(AccountId.player(owner.method_5667()));
        VendingTrades.forget(owner);

        VendingMenus.openDisplay(owner, display);
        helper.method_46226(owner.field_7512 instanceof DisplayMenu, "the display menu is open");
        DisplayMenu menu = (DisplayMenu) owner.field_7512;
        // Puts three diamonds on the menu's cursor, as the later assertion on method_34255 reads
        // back.
        menu.method_34254(new class_1799(class_1802.field_8477, 3));
        // Clicking slot 0 sets the display's sample to a copy of the cursor stack; the cursor
        // keeps its 3 diamonds, per the assertions below.
        menu.method_7593(0, 0, class_1713.field_7790, owner);
        helper.method_46226(display.shown().method_31574(class_1802.field_8477) && display.shown().method_7947() == 3,
                "the display shows the sample");
        helper.method_56606(menu.method_34255().method_7947(), 3, "the cursor keeps its diamonds");
        // After one press of the animation button the display is expected to show STATIC.
        helper.method_46226(menu.method_7604(owner, DisplayMenu.NEXT_ANIMATION), "animation button");
        helper.method_56606(display.animation(), DisplayAnimation.STATIC, "the next animation");

        class_3222 stranger = MarketCounterGameTests.playerAt(helper, SHOP);
        // A menu built straight on the owner's menu data and the same display, but with the
        // stranger's inventory, so its click is attempted as the stranger.
        DisplayMenu foreign = new DisplayMenu(5, stranger.method_31548(), menu.data(), display);
        foreign.method_34254(new class_1799(class_1802.field_8229));
        foreign.method_7593(0, 0, class_1713.field_7790, stranger);
        // Still diamonds, so the stranger's bread click left the display unchanged.
        helper.method_46226(display.shown().method_31574(class_1802.field_8477), "a stranger changes nothing");

        // Destroys the block at the display's absolute position.
        helper.method_35943().method_22352(helper.method_36052(SHOP), false);
        // The closed menu is checked inside the callback given to helper.method_36018, and the
        // trade record is forgotten there, after that check.
        helper.method_36018(() -> {
            helper.method_46226(owner.field_7512 == owner.field_7498, "breaking the display closed its menu");
            VendingTrades.forget(owner);
        });
    }
}
