/*
 * Runs Tradery's client code against a real server-side test player, by building a client and a
 * connection handler for that player's network handler. Each test calls join first and leave last,
 * and leave fires the disconnect event and drops the player's vending trades. The payload test
 * sends a balance and a shop beam, then ticks the client until the beam has run out. The
 * quick-trade test drives use and attack with the quick-trade key held and released, and follows
 * the bread count and balance. The renderer test sets up three kinds of shop, ticks once, and
 * reads the client's list of drawn items.
 */
package dev.miderel.tradery.gametest;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.client.ClientEconomy;
import dev.miderel.tradery.client.ShopBeams;
import dev.miderel.tradery.client.TraderyKeyMappings;
import dev.miderel.tradery.command.Messages;
import dev.miderel.tradery.fabric.client.TraderyFabricClient;
import dev.miderel.tradery.network.TraderyPayloads;
import dev.miderel.tradery.platform.Platform;
import dev.miderel.tradery.registry.TraderyBlocks;
import dev.miderel.tradery.registry.TraderyMenus;
import dev.miderel.tradery.vending.CounterTrades;
import dev.miderel.tradery.vending.DisplayBlockEntity;
import dev.miderel.tradery.vending.VendingBlock;
import dev.miderel.tradery.vending.VendingTrades;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3929;
import net.minecraft.class_3965;
import net.minecraft.class_4208;
import net.minecraft.class_4516;
import net.minecraft.class_634;
import net.minecraft.class_918;

/** The client side joined as a test player: payloads, quick trades and the shop renderers. */
public final class ClientGameTests {
    /**
     * Test-local spot for the player and the vending block; VendingGameTests.vendor places its
     * block here too, so the hit and beam targets line up with the shop.
     */
    private static final class_2338 AT = new class_2338(2, 1, 2);

    /**
     * Named tests handed to TraderyGameTests; the string is the test's name and the method
     * reference is its body.
     */
    public static final List<TraderyGameTests.Entry> ALL = List.of(
            new TraderyGameTests.Entry("client_payloads_reach_handlers", ClientGameTests::payloads),
            new TraderyGameTests.Entry("client_quick_trade", ClientGameTests::quickTrade),
            new TraderyGameTests.Entry("client_renders_shown_goods", ClientGameTests::renderers));

    private ClientGameTests() {}

    /** The client entrypoint once, then a client joined as the player. */
    static class_310 join(class_3222 player) {
        // A null answer for the vending buyer menu means the client entrypoint has not registered
        // its screens yet, so it runs only on the first join and is not registered twice by later
        // tests.
        if (class_3929.method_17540(TraderyMenus.VENDING_BUYER.get()) == null) {
            new TraderyFabricClient().onInitializeClient();
        }
        // A fresh client each time, tied to the player's server-side network handler, so packets
        // sent to that player are handled by this client.
        class_310 client = new class_310();
        new class_634(client, player.field_13987);
        return client;
    }

    static void leave(class_4516 helper, class_310 client, class_3222 player) {
        // Firing the disconnect event is what clears client state such as the currency, and
        // payloads checks this after leave.
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.method_1562(), client);
        // Drops the per-player quick-trade state so a later test reusing the player starts clean.
        VendingTrades.forget(player);
        helper.method_36036();
    }

    /** The balance and a shop beam cross their stream codecs to the client's handlers; the beam ends after its time. */
    public static void payloads(class_4516 helper) {
        class_3222 player = MarketCounterGameTests.playerAt(helper, AT);
        class_310 client = join(player);
        MarketCounterGameTests.setBalance(player.method_5667(), 250L);
        Platform.get().sendToPlayer(player, new TraderyPayloads.ShopBeamPayload(
                class_4208.method_19443(helper.method_35943().method_27983(), helper.method_36052(AT))));
        // One tick is enough for both queued payloads to be handled before the balance, money text
        // and beam are checked.
        client.method_1574();
        helper.method_56606(ClientEconomy.balance(), 250L, "the balance reached the client");
        helper.method_56606(ClientEconomy.currency().money(250L).getString(), Messages.coins(250L).getString(),
                "written as the server writes money");
        helper.method_56606(ShopBeams.active(), 1, "the beam shows");
        helper.method_46226(!client.field_1705.field_2018.getString().isEmpty(), "its place is told in the action bar");
        // 600 ticks at 20 a second is the 30 seconds the check names: the beam must draw particles
        // along the way and be gone at the end.
        for (int i = 0; i < 600; i++) client.method_1574();
        helper.method_46226(client.field_1687.particles > 0, "the beam drew particles");
        helper.method_56606(ShopBeams.active(), 0, "and ended after 30 seconds");
        leave(helper, client, player);
        // Checked after leave, because the disconnect event is what clears the client's currency.
        helper.method_46226(ClientEconomy.currency() == null, "leaving forgets the money");
    }

    /** With the key held, use buys one lot and attack eight; a held attack buys no more; without the key nothing trades. */
    public static void quickTrade(class_4516 helper) {
        class_3222 player = MarketCounterGameTests.playerAt(helper, AT);
        class_310 client = join(player);
        MarketCounterGameTests.setBalance(player.method_5667(), 3000L);
        // Worked case with bread() at 4 bread for 300: 64 bread in stock is 16 lots, and a balance
        // of 3000 pays for 10 of them.
        VendingGameTests.vendor(helper, UUID.randomUUID(), ScreenGameTests.bread())
                .stock().method_5447(0, new class_1799(class_1802.field_8229, 64));
        client.method_1574();
        class_2338 at = helper.method_36052(AT);
        class_3965 hit = new class_3965(class_243.method_24953(at), class_2350.field_11036, at, false);
        // The client's hit target is set by hand, because attack has no other way to learn which
        // block the player is looking at.
        client.field_1765 = hit;
        TraderyKeyMappings.QUICK_TRADE.method_23481(true);
        // Use with the key held buys one lot: 4 bread, and the balance falls from 3000 to 2700.
        client.field_1761.method_2896(client.field_1724, class_1268.field_5808, hit);
        client.method_1574();
        helper.method_56606(MarketCounterGameTests.count(player, class_1802.field_8229), 4, "one lot of four bread");
        helper.method_56606(client.field_1705.field_2018.getString(),
                CounterTrades.describe(new class_1799(class_1802.field_8229), 4, 300L).getString(), "answered in the action bar");
        // The attack is pressed, held over a tick and released: 8 lots, so 32 more bread for 36 in
        // all and 2400 paid, leaving 300. A repeat while held would show up as more bread.
        client.attack(1);
        client.method_1574();
        client.attack(0);
        helper.method_56606(MarketCounterGameTests.count(player, class_1802.field_8229), 36, "eight lots, once while held");
        TraderyKeyMappings.QUICK_TRADE.method_23481(false);
        // With the key released, an attack must not trade, so the balance stays at the 300 left
        // after the nine lots.
        client.attack(1);
        helper.method_56606(MarketCounterGameTests.balance(player.method_5667()), 300L, "no trade without the key");
        leave(helper, client, player);
    }

    /** A frame draws the goods of a vending block, a display and a counter; still goods face the block's front. */
    public static void renderers(class_4516 helper) {
        class_3222 player = MarketCounterGameTests.playerAt(helper, AT);
        class_310 client = join(player);
        VendingGameTests.vendor(helper, UUID.randomUUID(), ScreenGameTests.bread());
        // Turning the vending block is what the 270 facing check below depends on; the message
        // calls this direction east.
        helper.method_35986(AT, helper.method_35980(AT).method_11657(VendingBlock.FACING, class_2350.field_11034));
        class_2338 displayAt = AT.method_10069(0, 2, 0);
        helper.method_35986(displayAt, TraderyBlocks.DISPLAY_BLOCK.get().method_9564());
        DisplayBlockEntity display = helper.method_36014(displayAt);
        display.setShown(new class_1799(class_1802.field_8687));
        class_2338 counterAt = AT.method_10069(2, 0, 0);
        // A counter two blocks along x offering one item of this kind for 5, with 3 in stock, so
        // it has goods to show.
        MarketCounterGameTests.counter(helper, counterAt, AccountId.player(UUID.randomUUID()), MarketCounterGameTests.offers(
                MarketCounterGameTests.offer(class_1802.field_8477, 1, 5L))).stock().method_5447(0, new class_1799(class_1802.field_8477, 3));
        client.method_1574();
        // One tick renders a frame, and the item renderer keeps each draw with its stack and
        // facing for the checks below.
        List<class_918.Draw> drawn = client.method_1480().drawn;
        helper.method_46226(drawn.stream().anyMatch(d -> d.stack().method_31574(class_1802.field_8229) && d.facing() == 270),
                "the vending block's bread, turned east as the block");
        helper.method_46226(drawn.stream().anyMatch(d -> d.stack().method_31574(class_1802.field_8687)), "the display's item");
        helper.method_46226(drawn.stream().anyMatch(d -> d.stack().method_31574(class_1802.field_8477)), "the counter's offer");
        leave(helper, client, player);
    }
}
