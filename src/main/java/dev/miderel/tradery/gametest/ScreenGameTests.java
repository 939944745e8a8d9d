/*
 * Opens each Tradery window through a client joined as a test player, draws it, and drives its
 * controls the way a user would. Visit holds the helper, client and player, and its methods use a
 * block, wait for the screen, click widgets by label, type into text fields and scan drawn pixels.
 * Each test sets up a block or villager, opens the window, acts on it, and checks what changed on
 * the server, then calls done to close the menu and leave. Money is compared in minor units
 * through minor, so the checks follow the default currency's decimals.
 */
package dev.miderel.tradery.gametest;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.api.vending.PriceMode;
import dev.miderel.tradery.client.screen.CounterBuyerScreen;
import dev.miderel.tradery.client.screen.CounterOwnerScreen;
import dev.miderel.tradery.client.screen.DisplayScreen;
import dev.miderel.tradery.client.screen.Panels;
import dev.miderel.tradery.client.screen.ShopLedgerScreen;
import dev.miderel.tradery.client.screen.TradeCrateScreen;
import dev.miderel.tradery.client.screen.VendingBuyerScreen;
import dev.miderel.tradery.client.screen.VendingOwnerScreen;
import dev.miderel.tradery.client.screen.VillageBoardScreen;
import dev.miderel.tradery.client.screen.VillagerTradeScreen;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.menu.VillageBoardMenu;
import dev.miderel.tradery.network.TraderyPayloads;
import dev.miderel.tradery.platform.Platform;
import dev.miderel.tradery.registry.TraderyBlocks;
import dev.miderel.tradery.vending.CounterOffer;
import dev.miderel.tradery.vending.DisplayAnimation;
import dev.miderel.tradery.vending.DisplayBlockEntity;
import dev.miderel.tradery.vending.MarketCounterBlockEntity;
import dev.miderel.tradery.vending.TradeCrateBlockEntity;
import dev.miderel.tradery.vending.VendingBlockEntity;
import dev.miderel.tradery.vending.VendingSettings;
import dev.miderel.tradery.village.VillageState;
import dev.miderel.tradery.village.Villages;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_3852;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_4516;
import net.minecraft.class_9306;

/**
 * Each window through a client joined as a test player: opened from its block, item or villager,
 * drawn with its data, and its main action pressed, which must reach the server.
 */
public final class ScreenGameTests {
    /**
     * Test-local spot where each test puts the block it opens, and beside which Visit places the
     * player.
     */
    private static final class_2338 AT = new class_2338(2, 1, 2);

    /**
     * Named tests handed to TraderyGameTests.
     */
    public static final List<TraderyGameTests.Entry> ALL = List.of(
            new TraderyGameTests.Entry("screen_vending_buyer", ScreenGameTests::vendingBuyer),
            new TraderyGameTests.Entry("screen_vending_owner", ScreenGameTests::vendingOwner),
            new TraderyGameTests.Entry("screen_display", ScreenGameTests::display),
            new TraderyGameTests.Entry("screen_counter_owner", ScreenGameTests::counterOwner),
            new TraderyGameTests.Entry("screen_counter_buyer", ScreenGameTests::counterBuyer),
            new TraderyGameTests.Entry("screen_shop_ledger", ScreenGameTests::shopLedger),
            new TraderyGameTests.Entry("screen_trade_crate", ScreenGameTests::tradeCrate),
            new TraderyGameTests.Entry("screen_village_board", ScreenGameTests::villageBoard),
            new TraderyGameTests.Entry("screen_villager_trade", ScreenGameTests::villagerTrade));

    private ScreenGameTests() {}

    /** A test player beside AT and a client joined as them, told their money as on joining. */
    private record Visit(class_4516 helper, class_310 client, class_3222 player) {
        /**
         * The balance is set before the payload, because the payload sends whatever the account
         * holds at that moment.
         */
        static Visit start(class_4516 helper, long balance) {
            class_3222 player = MarketCounterGameTests.playerAt(helper, AT);
            class_310 client = ClientGameTests.join(player);
            MarketCounterGameTests.setBalance(player.method_5667(), balance);
            TraderyPayloads.BalancePayload.send(player.field_13995, player.method_5667());
            return new Visit(helper, client, player);
        }

        /** The client uses the block at pos and gets the window its menu opens. */
        <S extends class_437> S use(class_2338 pos, Class<S> type) {
            // Translates the test-local position, then uses the block's top face at its centre, as
            // a right-click on that block would.
            class_2338 at = helper.method_36052(pos);
            client.field_1761.method_2896(client.field_1724, class_1268.field_5808,
                    new class_3965(class_243.method_24953(at), class_2350.field_11036, at, false));
            return screen(type);
        }

        /** The open window, once the server's tick has sent the menu's counts, drawn once. */
        <S extends class_437> S screen(Class<S> type) {
            // The server side is ticked before the client, so the menu's data is sent before the
            // client tick that applies it; the other order would show the screen without its
            // counts.
            player.field_13987.method_18784();
            client.method_1574();
            helper.method_46226(type.isInstance(client.field_1755), type.getSimpleName() + " is open");
            // Drawing once as soon as the screen opens makes any rendering error show up in the
            // test that opened it.
            draw();
            return type.cast(client.field_1755);
        }

        /** Clicks the first widget with this label, and lets the answer arrive. */
        void press(String label) {
            class_339 widget = widget(label);
            // Clicks the centre of the widget, so a small offset in layout still hits it.
            client.field_1755.method_25402(widget.method_46426() + widget.method_25368() / 2.0,
                    widget.method_46427() + widget.method_25364() / 2.0, 0);
            // The tick lets the server's answer to the click arrive, so callers can check the
            // result straight after press.
            client.method_1574();
        }

        /** Clears the n-th text field and types the text into it. */
        void type(int n, String text) {
            // The n-th text field counts only text fields, in the screen's order of children;
            // orElseThrow fails when there are fewer.
            class_342 field = (class_342) client.field_1755.method_25396().stream()
                    .filter(e -> e instanceof class_342).skip(n).findFirst().orElseThrow();
            // A click just inside the field's corner focuses it, so the keys below go to this
            // field.
            client.field_1755.method_25402(field.method_46426() + 2, field.method_46427() + 2, 0);
            // Key 259 is sent once per character already in the field, which is how the field is
            // cleared before typing.
            for (int i = field.method_1882().length(); i > 0; i--) client.field_1755.method_25404(259, 0, 0);
            for (char c : text.toCharArray()) client.field_1755.method_25400(c, 0);
        }

        /** Whether the open window, drawn now, has a pixel of this colour. */
        boolean shows(int argb) {
            // Scans every pixel of a fresh draw for an exact match, alpha included, so a near
            // colour does not count.
            java.awt.image.BufferedImage image = draw().image();
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    if (image.getRGB(x, y) == argb) return true;
                }
            }
            return false;
        }

        class_332 draw() {
            // A drawing target the size of the client; the screen renders into it with the mouse
            // at 0,0.
            class_332 g = new class_332(class_310.WIDTH, class_310.HEIGHT, 1);
            client.field_1755.method_25394(g, 0, 0, 0);
            return g;
        }

        /**
         * Returns the first widget whose label text matches exactly; callers also use it as a
         * check that a label exists, since a missing one throws.
         */
        class_339 widget(String label) {
            for (class_364 e : client.field_1755.method_25396()) {
                if (e instanceof class_339 w && w.method_25369().getString().equals(label)) return w;
            }
            throw new IllegalStateException("No widget labelled " + label);
        }

        void done() {
            // The player's menu is closed on the server side before leave, so no open menu is
            // carried into later tests.
            player.method_7346();
            ClientGameTests.leave(helper, client, player);
        }
    }

    private static long minor(String major) {
        // Reads the amount as a decimal, so "2.5" becomes 250 minor units when the default
        // currency has two decimals.
        return EconomyService.INSTANCE.defaultCurrency().toMinor(new BigDecimal(major));
    }

    /** Four bread for 300 minor units. */
    static VendingSettings bread() {
        // The second, empty stack and the false flag leave this offer with plain currency pricing
        // and a still display.
        return new VendingSettings(new class_1799(class_1802.field_8229, 4), PriceMode.CURRENCY, 300L,
                class_1799.field_8037, false, DisplayAnimation.STATIC);
    }

    /** The counts come from the server, and a refusal of Buy 1 is told in the window. */
    public static void vendingBuyer(class_4516 helper) {
        // A balance of 100 cannot pay the 300 price, so Buy 1 is refused; 16 bread in stock at 4 a
        // lot is the 4 lots the screen must show.
        Visit s = Visit.start(helper, 100L);
        VendingBlockEntity vendor = VendingGameTests.vendor(helper, UUID.randomUUID(), bread());
        vendor.stock().method_5447(0, new class_1799(class_1802.field_8229, 16));
        VendingBuyerScreen screen = s.use(AT, VendingBuyerScreen.class);
        helper.method_56606(screen.method_17577().available(), 4, "four lots in stock, as the server counts them");
        helper.method_46226(!s.shows(Panels.ERROR), "no refusal yet");
        s.press("Buy 1");
        helper.method_46226(s.shows(Panels.ERROR), "the refusal is shown in red");
        s.done();
    }

    /** The owner's toggles edit the draft; the typed price and the draft are applied by Save. */
    public static void vendingOwner(class_4516 helper) {
        Visit s = Visit.start(helper, 0L);
        VendingBlockEntity vendor = VendingGameTests.vendor(helper, s.player().method_5667(), bread());
        s.use(AT, VendingOwnerScreen.class);
        // The toggle only changes the draft: its label flips, which widget checks by throwing if
        // the new label is missing, while the block keeps villagers on until Save.
        s.press("Villagers may buy here");
        s.widget("Villagers don't buy here");
        helper.method_46226(vendor.settings().villagers(), "nothing changes before the save");
        // The typed "2.5" goes to the first text field, which the price check after Save ties to
        // the price.
        s.type(0, "2.5");
        s.press("Save");
        helper.method_56606(vendor.settings().price(), minor("2.5"), "the typed price is saved");
        helper.method_46226(!vendor.settings().villagers(), "and the villager toggle");
        s.done();
    }

    /** The animation button's label follows the step it asks for. */
    public static void display(class_4516 helper) {
        Visit s = Visit.start(helper, 0L);
        helper.method_35986(AT, TraderyBlocks.DISPLAY_BLOCK.get().method_9564());
        DisplayBlockEntity display = helper.method_36014(AT);
        // The player is made the display's owner before use, so this screen has the animation
        // button the test presses.
        display.setOwner(AccountId.player(s.player().method_5667()));
        s.use(AT, DisplayScreen.class);
        // Pressing Spinning must relabel the button to Still; widget fails the test if that label
        // is absent.
        s.press("Spinning");
        s.widget("Still");
        s.done();
    }

    private static MarketCounterBlockEntity counter(class_4516 helper, AccountId owner) {
        // Each counter here starts with one offer: 1 bread for 100.
        return MarketCounterGameTests.counter(helper, AT, owner,
                MarketCounterGameTests.offers(MarketCounterGameTests.offer(class_1802.field_8229, 1, 100L)));
    }

    /** +8 raises the first sample's count, and Save applies it with the typed prices. */
    public static void counterOwner(class_4516 helper) {
        Visit s = Visit.start(helper, 0L);
        MarketCounterBlockEntity counter = counter(helper, AccountId.player(s.player().method_5667()));
        s.use(AT, CounterOwnerScreen.class);
        // +8 raises the first sample's count from 1 to 9, and the typed 5 becomes the price once
        // Save is pressed.
        s.press("+8");
        s.type(0, "5");
        s.press("Save");
        CounterOffer offer = counter.settings().offer(0);
        helper.method_56606(offer.goods().method_7947(), 9, "nine bread a trade");
        helper.method_56606(offer.price(), minor("5"), "at the typed price");
        s.done();
    }

    /** The 8 button buys eight lots of the first offer. */
    public static void counterBuyer(class_4516 helper) {
        // A balance of 5000 covers 8 lots at 100, and 20 bread at 1 a lot gives the 20 lots
        // available.
        Visit s = Visit.start(helper, 5000L);
        MarketCounterBlockEntity counter = counter(helper, AccountId.player(UUID.randomUUID()));
        counter.stock().method_5447(0, new class_1799(class_1802.field_8229, 20));
        CounterBuyerScreen screen = s.use(AT, CounterBuyerScreen.class);
        helper.method_56606(screen.method_17577().available(0), 20, "twenty lots in stock");
        s.press("8");
        helper.method_56606(MarketCounterGameTests.count(s.player(), class_1802.field_8229), 8, "bought 8 bread");
        s.done();
    }

    /** The ledger lists the shop; its villager toggle changes the shop, and Show beams it and closes. */
    public static void shopLedger(class_4516 helper) {
        Visit s = Visit.start(helper, 0L);
        VendingBlockEntity vendor = VendingGameTests.vendor(helper, s.player().method_5667(), bread());
        // The ledger item is used on the server side, so screen is called directly instead of use,
        // since no block is clicked.
        TraderyBlocks.SHOP_LEDGER.get().method_7836(helper.method_35943(), s.player(), class_1268.field_5808);
        ShopLedgerScreen screen = s.screen(ShopLedgerScreen.class);
        helper.method_56606(screen.method_17577().data().rows().size(), 1, "one shop listed");
        s.press("Villagers: on");
        helper.method_46226(!vendor.settings().villagers(), "villagers turned off from the ledger");
        // An extra tick lets the refreshed rows arrive, so the button now reads "Villagers: off".
        s.client().method_1574();
        s.widget("Villagers: off");
        s.press("Show");
        // A null screen shows that Show sent the beam and the ledger closed itself.
        helper.method_46226(s.client().field_1755 == null, "the beam closed the ledger");
        s.done();
    }

    /** A click on a want slot with an item in hand sets what the crate wants. */
    public static void tradeCrate(class_4516 helper) {
        Visit s = Visit.start(helper, 0L);
        helper.method_35986(AT, TraderyBlocks.TRADE_CRATE.get().method_9564());
        TradeCrateBlockEntity crate = helper.method_36014(AT);
        crate.setOwner(AccountId.player(s.player().method_5667()), "owner");
        s.use(AT, TradeCrateScreen.class);
        // Three of the item are put in the player's menu as the carried stack; the click then
        // drops that kind of item into a want slot.
        s.player().field_7512.method_34254(new class_1799(class_1802.field_8687, 3));
        // The click point is 70 and 26 in from the corner of a 176 by 197 area centred in the
        // client; the check reads slot 0 of the wants.
        s.client().field_1755.method_25402((class_310.WIDTH - 176) / 2 + 70, (class_310.HEIGHT - 197) / 2 + 26, 0);
        helper.method_46226(crate.wants().method_5438(0).method_31574(class_1802.field_8687), "the crate wants emeralds");
        s.done();
    }

    /** The donation typed on the board reaches the village's treasury, typing on through a sync from the server. */
    public static void villageBoard(class_4516 helper) {
        Visit s = Visit.start(helper, minor("100"));
        // The bell at the test origin makes a village that Villages.near finds from the board at
        // AT.
        helper.method_35984(new class_2338(0, 1, 0), class_2246.field_16332);
        helper.method_35984(AT, TraderyBlocks.VILLAGE_BOARD.get());
        s.use(AT, VillageBoardScreen.class);
        VillageState village = Villages.near(helper.method_35943(), helper.method_36052(AT));
        // The first digit, 2, is typed before a server sync, and 5 after it, so a donation of 25
        // shows that the sync does not wipe the field.
        s.type(0, "2");
        VillageBoardMenu menu = (VillageBoardMenu) s.player().field_7512;
        // Sends the menu's current data back to the client as the server would, and the tick then
        // handles it.
        Platform.get().sendToPlayer(s.player(), new TraderyPayloads.VillageBoardSyncPayload(menu.field_7763, menu.data()));
        s.client().method_1574();
        s.client().field_1755.method_25400('5', 0);
        s.press("Donate");
        helper.method_56606(village.treasury(), minor("25"), "the gift is in the treasury");
        s.done();
    }

    /** Trade takes the selected offer. */
    public static void villagerTrade(class_4516 helper) {
        Visit s = Visit.start(helper, 0L);
        class_1646 villager = helper.method_36009(class_1299.field_6077, new class_2338(1, 1, 1));
        // The villager gets a profession and level 1, and its offers are replaced by one whose
        // cost is one item with no second cost, and up to 12 uses.
        villager.method_7195(villager.method_7231().method_16921(class_3852.field_17060).method_16920(1));
        villager.method_8264().clear();
        villager.method_8264().add(new class_1914(new class_9306(class_1802.field_8529), Optional.empty(),
                new class_1799(class_1802.field_8407), 0, 12, 1, 0.05f));
        // The player is given exactly the one item the offer costs, so a single Trade press yields
        // one result item.
        s.player().method_31548().method_7394(new class_1799(class_1802.field_8529));
        villager.method_5992(s.player(), class_1268.field_5808);
        s.screen(VillagerTradeScreen.class);
        s.press("Trade");
        helper.method_56606(MarketCounterGameTests.count(s.player(), class_1802.field_8407), 1, "traded a book for paper");
        villager.method_31472();
        s.done();
    }
}
