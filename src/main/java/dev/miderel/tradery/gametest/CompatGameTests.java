/*
 * Checks the Jade tooltips and the web-map pins against a vending block and a village made at a
 * bell. setUp puts a vendor with 16 bread at SHOP and a village with prosperity 12.9 and a
 * treasury of 500 at BELL. The tooltip test reads the lines Jade gives for each position, as seen
 * by the owner and by a stranger whose client knows the currency. The pin test finds pins by ids
 * built from absolute coordinates, then swaps the server config for one with shop pins off and
 * always puts the original back.
 */
package dev.miderel.tradery.gametest;

import dev.miderel.tradery.command.Messages;
import dev.miderel.tradery.compat.maps.MapPins;
import dev.miderel.tradery.config.ServerConfig;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.network.TraderyPayloads;
import dev.miderel.tradery.village.VillageState;
import dev.miderel.tradery.village.Villages;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_4516;

import snownee.jade.api.JadeHost;

/** Jade's tooltips for a vending block and a bell, and the web-map pins. */
public final class CompatGameTests {
    /** Where VendingGameTests.vendor puts its vending block. */
    private static final class_2338 SHOP = new class_2338(2, 1, 2);
    /**
     * The bell that anchors the test village; it is one block off SHOP on both x and z.
     */
    private static final class_2338 BELL = new class_2338(3, 1, 3);

    /**
     * Named tests handed to TraderyGameTests.
     */
    public static final List<TraderyGameTests.Entry> ALL = List.of(
            new TraderyGameTests.Entry("jade_tooltips", CompatGameTests::jadeTooltips),
            new TraderyGameTests.Entry("map_pins", CompatGameTests::mapPins));

    private CompatGameTests() {}

    /** A vendor selling 4 bread for 300 from 16 in stock, and a village at a bell. */
    private static void setUp(class_4516 helper, UUID owner) {
        // 16 bread at 4 a trade is the "4 trades in stock" line the stranger's tooltip must show.
        VendingGameTests.vendor(helper, owner, ScreenGameTests.bread()).stock()
                .method_5447(0, new class_1799(class_1802.field_8229, 16));
        helper.method_35984(BELL, class_2246.field_16332);
        // A prosperity of 12.9 is shown as "prosperity 12" in the tooltip, and 500 is the treasury
        // both the tooltip and the map popup must name.
        Villages.set(helper.method_35943().method_8503(), village(helper), 12.9, 500L);
    }

    private static VillageState village(class_4516 helper) {
        // Looks up the village by the bell's absolute position, so tooltip and pin checks compare
        // against the same state setUp wrote.
        return Villages.at(helper.method_35943().method_8503(), helper.method_35943().method_27983(),
                helper.method_36052(BELL));
    }

    /**
     * Jade's lines for a block as this viewer sees it, turned to plain strings so whole lists can
     * be compared.
     */
    private static List<String> look(class_4516 helper, class_2338 pos, class_3222 viewer) {
        return JadeHost.INSTANCE.look(helper.method_35943(), helper.method_36052(pos), viewer).stream()
                .map(class_2561::getString).toList();
    }

    /** The lines come from the providers the plugin registered, the stock and village through their stream codecs. */
    public static void jadeTooltips(class_4516 helper) {
        class_3222 owner = MarketCounterGameTests.playerAt(helper, SHOP);
        class_3222 stranger = MarketCounterGameTests.playerAt(helper, SHOP);
        // Jade draws on the client, which writes money in the currency the server sent it.
        class_310 client = ClientGameTests.join(stranger);
        // Sends the stranger's balance, so the client has a currency before tooltips write money;
        // the tick after it handles the payload.
        TraderyPayloads.BalancePayload.send(stranger.field_13995, stranger.method_5667());
        client.method_1574();
        setUp(helper, owner.method_5667());
        String sells = "Sells 4 × " + new class_1799(class_1802.field_8229).method_7964().getString() + " for "
                + Messages.coins(300L).getString();
        // The stranger gets all three lines in order, with the owner's name, the offer in the
        // server's money format, and the count of 4 lots from 16 bread.
        helper.method_56606(look(helper, SHOP, stranger), List.of("owner's Shop", sells, "4 trades in stock"),
                "a stranger's vending tooltip");
        helper.method_56606(look(helper, SHOP, owner).getFirst(), "Your shop", "the owner's vending tooltip");

        List<String> bell = look(helper, BELL, stranger);
        // The bell's lines are checked as three indexed lines, so fewer than three fails here with
        // the lines in the message.
        helper.method_46226(bell.size() >= 3, "bell lines: " + bell);
        helper.method_56606(bell.get(0), Villages.displayName(village(helper)).getString(), "the village's name");
        helper.method_46226(bell.get(1).endsWith(" · prosperity 12"), "level and prosperity: " + bell.get(1));
        helper.method_56606(bell.get(2), "Treasury: " + Messages.coins(500L).getString(), "the treasury");
        // A second bell two blocks along z from the village bell has no village of its own, so
        // Jade must give no lines for it.
        helper.method_35984(BELL.method_10069(0, 0, -2), class_2246.field_16332);
        helper.method_56606(look(helper, BELL.method_10069(0, 0, -2), stranger), List.of(), "no village, no lines");
        ClientGameTests.leave(helper, client, stranger);
    }

    /** Villages and player shops get pins with their popups; a switched-off kind gets none. */
    public static void mapPins(class_4516 helper) {
        setUp(helper, UUID.randomUUID());
        class_2338 bell = helper.method_36052(BELL);
        class_2338 shop = helper.method_36052(SHOP);
        // Pin ids use absolute coordinates joined by underscores, so they are built from the
        // translated positions and not from the test-local ones.
        String villageId = "village_" + bell.method_10263() + "_" + bell.method_10264() + "_" + bell.method_10260();
        String shopId = "shop_" + shop.method_10263() + "_" + shop.method_10264() + "_" + shop.method_10260();
        // orElseThrow fails the test when no village pin has the expected id.
        MapPins.Pin village = MapPins.villages(helper.method_35943().method_8503()).stream()
                .filter(p -> p.id().equals(villageId)).findFirst().orElseThrow();
        helper.method_56606(village.label(), Villages.displayName(village(helper)).getString(), "the village's label");
        helper.method_46226(village.html().contains("Treasury: " + Messages.coins(500L).getString()), village.html());
        MapPins.Pin pin = MapPins.shops(helper.method_35943().method_8503()).stream()
                .filter(p -> p.id().equals(shopId)).findFirst().orElseThrow();
        helper.method_46226(pin.html().contains("Vending Block") && pin.html().contains("Sells 4 × "), pin.html());

        // The server config is swapped for a copy whose maps section has its second flag false,
        // and the finally block puts the original back even when the check throws, so later tests
        // see the usual config.
        ServerConfig original = TraderyConfig.server();
        try {
            TraderyConfig.setServerForTests(new ServerConfig(original.currency(), original.economy(), original.pay(),
                    original.vending(), original.ore(), original.history(), original.log(), original.villagers(),
                    original.market(), original.villagerTrading(), original.villages(), original.tradeCrates(),
                    new ServerConfig.IntegrationsSection(new ServerConfig.MapsSection(true, false))));
            helper.method_46226(MapPins.shops(helper.method_35943().method_8503()).isEmpty(), "shop pins switched off");
        } finally {
            TraderyConfig.setServerForTests(original);
        }
        helper.method_36036();
    }
}
