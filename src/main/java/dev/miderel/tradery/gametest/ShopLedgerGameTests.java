/*
 * Game tests for the shop ledger. Each test builds shops for the test player, for a stranger or
 * for the server account, then checks four things: what ShopLedger.list returns, how
 * ShopLedger.page splits the result, what ShopLedgerMenu buttons do, and what the stream codecs
 * accept. Nearby shops are placed through the helper and registered in the server's VendorsData
 * index. Far shops exist only as index entries with stored ShopSnapshots, in chunks that stay
 * unloaded. Far entries added to the server index are removed in a finally block, so later tests
 * do not see them.
 */
package dev.miderel.tradery.gametest;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.api.vending.PriceMode;
import dev.miderel.tradery.command.TraderyPermission;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.menu.ShopLedgerMenu;
import dev.miderel.tradery.network.TraderyPayloads;
import dev.miderel.tradery.platform.Platform;
import dev.miderel.tradery.registry.TraderyBlocks;
import dev.miderel.tradery.vending.CounterSettings;
import dev.miderel.tradery.vending.DisplayAnimation;
import dev.miderel.tradery.vending.MarketCounterBlockEntity;
import dev.miderel.tradery.vending.ShopLedger;
import dev.miderel.tradery.vending.ShopSnapshot;
import dev.miderel.tradery.vending.VendingBlock;
import dev.miderel.tradery.vending.VendingBlockEntity;
import dev.miderel.tradery.vending.VendingSettings;
import dev.miderel.tradery.vending.VendingTrades;
import dev.miderel.tradery.vending.VendorsData;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4208;
import net.minecraft.class_4516;
import net.minecraft.class_9129;

/** Server rules behind the shop ledger: which shops a player sees, the order they come back in, what stopped them, and the bounds on what goes over the wire. */
public final class ShopLedgerGameTests {

    /** Far across the Overworld, in a chunk that is not loaded. */
    private static final int FAR = 2_000_000;

    /**
     * The six tests, each paired with the name it runs under. The payload test adds 600 far
     * entries, and its cleanup check expects an empty ledger afterwards.
     */
    public static final List<TraderyGameTests.Entry> ALL = List.of(
            new TraderyGameTests.Entry("ledger_lists_own_shops_only", ShopLedgerGameTests::listsOwnShopsOnly),
            new TraderyGameTests.Entry("ledger_alerts_and_order", ShopLedgerGameTests::alertsAndOrder),
            new TraderyGameTests.Entry("ledger_snapshot_for_unloaded", ShopLedgerGameTests::snapshotForUnloaded),
            new TraderyGameTests.Entry("ledger_snapshot_saved_with_index", ShopLedgerGameTests::snapshotSavedWithIndex),
            new TraderyGameTests.Entry("ledger_menu_actions", ShopLedgerGameTests::menuActions),
            new TraderyGameTests.Entry("ledger_payload_bounds", ShopLedgerGameTests::payloadBounds));

    /**
     * Holds no state; only the static tests and ALL are used.
     */
    private ShopLedgerGameTests() {}

    /**
     * Places a vending block at a helper-relative position, with FACING set to
     * class_2350.field_11043. It sets the owner and registers the block's absolute position in the
     * server-wide VendorsData index. The index entry is what ShopLedger.list finds, so a block
     * placed without this call would not show up in any ledger.
     */
    private static VendingBlockEntity vending(class_4516 helper, class_2338 at, AccountId owner,
            VendingSettings settings) {
        helper.method_35986(at,
                TraderyBlocks.VENDING_BLOCK.get().method_9564()
                        .method_11657(VendingBlock.FACING, class_2350.field_11043));
        // The block entity is read back only after the block state is placed, since the placement
        // is what creates it.
        VendingBlockEntity vendor = helper.method_36014(at);
        vendor.setOwner(owner, "owner");
        // The index is keyed by absolute position, hence method_36052. Entries added here are not
        // removed by the tests that call this.
        VendorsData.get(helper.method_35943().method_8503())
                .add(helper.method_35943(), helper.method_36052(at), owner, true);
        // Settings are applied last, once ownership and the index entry exist.
        vendor.setSettings(settings);
        return vendor;
    }

    /**
     * Builds currency-priced settings that hand out perTrade of goods for price. It puts
     * class_1799.field_8037 in the price-item slot, sets the buyback flag false and uses a static
     * display. For example, sell(x, 4, 100) with 12 in stock leaves three lots to sell.
     */
    private static VendingSettings sell(class_1792 goods, int perTrade, long price) {
        return new VendingSettings(new class_1799(goods, perTrade), PriceMode.CURRENCY, price,
                class_1799.field_8037, false, DisplayAnimation.STATIC);
    }

    /**
     * Spawns a player through the helper and moves it to the absolute position derived from a
     * relative block. Distances in the ledger's sort are then measured from there. Each call
     * yields its own player, so a second call gives a stranger with a different UUID.
     */
    private static class_3222 playerAt(class_4516 helper, class_2338 at) {
        class_3222 player = helper.method_51891();
        class_243 pos = class_243.method_24953(helper.method_36052(at));
        player.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        // The player's inventory is reset with method_5448 before use.
        player.method_31548().method_5448();
        return player;
    }

    /**
     * Builds the same dimension-plus-absolute-position value that listings expose through pos(),
     * so expected keys compare equal to listed ones.
     */
    private static class_4208 key(class_4516 helper, class_2338 relative) {
        return class_4208.method_19443(helper.method_35943().method_27983(), helper.method_36052(relative));
    }

    /**
     * Keeps the listing order, so list equality in the checks also checks the sort.
     */
    private static List<class_4208> positions(List<ShopLedger.Listing> listings) {
        List<class_4208> positions = new ArrayList<>();
        listings.forEach(listing -> positions.add(listing.pos()));
        return positions;
    }

    /** A snapshot for a far, unloaded shop: no block is ever asked. */
    private static ShopSnapshot unloadedSnapshot(class_1792 goods, int stock, int alerts) {
        // One offer of goods at 500 each, with field_8162 and 0 in the price-item positions. The
        // caller picks stock and the alert value. Alerts 2 means the shop reads as empty, and any
        // nonzero value sorts it ahead of fine shops.
        return new ShopSnapshot(ShopSnapshot.Kind.VENDING, false, true,
                List.of(new ShopSnapshot.Offer(goods, 1, 500L, class_1802.field_8162, 0, stock)), class_1802.field_8162, 0, alerts);
    }

    // ---------- own shops only ----------

    public static void listsOwnShopsOnly(class_4516 helper) {
        // The player stands at relative (0,1,0); every shop below is within a few blocks of it.
        class_3222 player = playerAt(helper, new class_2338(0, 1, 0));
        AccountId me = AccountId.player(player.method_5667());

        VendingBlockEntity mine = vending(helper, new class_2338(1, 1, 1), me,
                sell(class_1802.field_8229, 1, 100));
        // Slot 0 gets 5 of the goods, so the shop has stock; method_5431 follows each stock
        // change.
        mine.stock().method_5447(0, new class_1799(class_1802.field_8229, 5));
        mine.stock().method_5431();
        // A counter with CounterSettings.EMPTY still counts as the player's shop, even with no
        // offers set up.
        MarketCounterGameTests.counter(helper, new class_2338(3, 1, 1), me, CounterSettings.EMPTY);

        // Other shops nearby: another player's, and the server's.
        vending(helper, new class_2338(1, 1, 3), AccountId.player(UUID.randomUUID()), sell(class_1802.field_8279, 1, 100));
        // Owned by the server account rather than any player, so it must be left out too.
        vending(helper, new class_2338(3, 1, 3), AccountId.system(EconomyService.SERVER_ACCOUNT),
                sell(class_1802.field_8179, 1, 100));

        // Of four nearby shops, only the two owned by this player's AccountId should come back.
        List<ShopLedger.Listing> listed = ShopLedger.list(player);
        helper.method_56606(listed.size(), 2, "only my two shops");
        helper.method_46226(positions(listed).contains(key(helper, new class_2338(1, 1, 1))), "my vending block");
        helper.method_46226(positions(listed).contains(key(helper, new class_2338(3, 1, 1))), "my counter");
        for (ShopLedger.Listing listing : listed) {
            // Every shop here sits next to the player, so each listing is expected to be read from
            // its block rather than from a stored snapshot.
            helper.method_46226(listing.live(), "loaded shops are read live");
        }

        // With no permission setup in the test, TraderyPermission.SHOPS is expected to be granted.
        helper.method_46226(Platform.get().hasPermission(player, TraderyPermission.SHOPS),
                "everyone may use the ledger by default");
        // VendingTrades.forget is called before opening the ledger and again at the end,
        // bracketing the player's use of it.
        VendingTrades.forget(player);
        // Calls method_7836 on the SHOP_LEDGER entry with the level, the player and
        // class_1268.field_5808. The test expects a ShopLedgerMenu to be the player's open menu
        // afterwards.
        TraderyBlocks.SHOP_LEDGER.get().method_7836(helper.method_35943(), player, class_1268.field_5808);

        helper.method_46226(player.field_7512 instanceof ShopLedgerMenu, "the book opens the ledger");
        ShopLedgerMenu menu = (ShopLedgerMenu) player.field_7512;
        // Two shops fit on one page. The menu's data reports total and rows separately: total
        // counts every listed shop, while rows holds only the current page.
        helper.method_56606(menu.data().total(), 2, "the window lists the two shops");
        helper.method_56606(menu.data().rows().size(), 2, "on one page");
        // The ledger window works through button ids alone; it has no slots at all.
        helper.method_46226(menu.field_7761.isEmpty(), "the ledger has no item slots");
        player.method_7346();
        VendingTrades.forget(player);
        helper.method_36036();
    }

    // ---------- who comes first, and why ----------

    public static void alertsAndOrder(class_4516 helper) {
        // The shops below cover each alert kind. Alert values act as flags: 1 for not set up, 2
        // for empty, and 4 for no room. A shop with 0 is fine.
        class_3222 player = playerAt(helper, new class_2338(0, 1, 0));
        AccountId me = AccountId.player(player.method_5667());

        // fine: stocked vending block
        VendingBlockEntity ok = vending(helper, new class_2338(1, 1, 0), me, sell(class_1802.field_8229, 1, 100));
        // Five in slot 0 makes this vending block fine, with alert 0.
        ok.stock().method_5447(0, new class_1799(class_1802.field_8229, 5));
        ok.stock().method_5431();

        // fine: stocked counter
        MarketCounterBlockEntity okCounter = MarketCounterGameTests.counter(helper, new class_2338(4, 1, 4), me,
                MarketCounterGameTests.offers(MarketCounterGameTests.offer(class_1802.field_8229, 1, 100)));
        // The counter's single offer is stocked from slot 0, so it is fine too.
        okCounter.stock().method_5447(0, new class_1799(class_1802.field_8229, 5));
        okCounter.stock().method_5431();

        // empty: a vending block with nothing left
        vending(helper, new class_2338(4, 1, 0), me, sell(class_1802.field_8279, 1, 100));

        // revenue full: payment would have nowhere to go
        VendingBlockEntity full = vending(helper, new class_2338(0, 1, 4), me,
                new VendingSettings(new class_1799(class_1802.field_8463),
                        PriceMode.ITEM, 0L, new class_1799(class_1802.field_8477, 2), false, DisplayAnimation.STATIC));
        // Stock of the goods exists, so the only problem is where payment would go.
        full.stock().method_5447(0, new class_1799(class_1802.field_8463, 3));
        // Nine stacks of 64 of field_8831 fill the revenue slots this loop touches. The price item
        // field_8477 then has no room, which gives alert 4 and a revenue count of 9 × 64 = 576.
        for (int i = 0; i < 9; i++) {
            full.revenue().method_5447(i, new class_1799(class_1802.field_8831, 64));
        }
        full.stock().method_5431();

        // not set up: a counter with no offers
        MarketCounterGameTests.counter(helper, new class_2338(2, 1, 2), me, CounterSettings.EMPTY);

        // buyback stock full
        VendingBlockEntity buyback = vending(helper, new class_2338(2, 1, 4), me,
                new VendingSettings(new class_1799(class_1802.field_20412, 8), PriceMode.CURRENCY, 100L,
                        class_1799.field_8037, true, DisplayAnimation.STATIC));
        // The buyback flag is true, so the shop takes goods in. Filling 27 slots with 64 each,
        // 1,728 items in all, leaves no room for them, which is also alert 4.
        for (int i = 0; i < 27; i++) {
            buyback.stock().method_5447(i, new class_1799(class_1802.field_20412, 64));
        }
        buyback.stock().method_5431();

        // one counter offer sold out
        MarketCounterBlockEntity part = MarketCounterGameTests.counter(helper, new class_2338(4, 1, 2), me,
                MarketCounterGameTests.offers(
                        MarketCounterGameTests.offer(class_1802.field_8229, 1, 100),
                        MarketCounterGameTests.offer(class_1802.field_8279, 1, 100)));
        // Only the first offer's goods are in stock. The second offer is sold out, so emptyOffers
        // is 1 and the shop carries alert 2 although it can still sell.
        part.stock().method_5447(0, new class_1799(class_1802.field_8229, 5));
        part.stock().method_5431();

        List<ShopLedger.Listing> listed = ShopLedger.list(player);
        // Alerting shops come first, ordered by squared distance from the player at (0,1,0): 8,
        // then 16 and 16, then 20 and 20. Fine shops follow at 1 and then 32, so the closest shop
        // of all sorts sixth. The alert value itself does not outrank distance: the alert-1
        // counter leads because it is nearest.
        List<class_4208> expected = List.of(
                key(helper, new class_2338(2, 1, 2)),
                key(helper, new class_2338(0, 1, 4)),
                key(helper, new class_2338(4, 1, 0)),
                key(helper, new class_2338(2, 1, 4)),
                key(helper, new class_2338(4, 1, 2)),
                key(helper, new class_2338(1, 1, 0)),
                key(helper, new class_2338(4, 1, 4)));
        helper.method_56606(positions(listed), expected, "alerts first, then by distance");

        // Alerts are read back in the same order as the expected positions, so alerts[i] belongs
        // to expected.get(i).
        int[] alerts = new int[listed.size()];
        for (int i = 0; i < listed.size(); i++) {
            alerts[i] = listed.get(i).snapshot().alerts();
        }
        helper.method_56606(alerts[0], 1, "a blank counter: not set up");
        helper.method_56606(alerts[1], 4, "item revenue full: no room for payment");
        helper.method_56606(alerts[2], 2, "no stock: empty");
        helper.method_56606(alerts[3], 4, "buyback stock full: no room");
        helper.method_56606(alerts[4], 2, "one counter offer out: empty");
        helper.method_56606(listed.get(4).snapshot().emptyOffers(), 1, "one of two offers sold out");
        helper.method_56606(alerts[5], 0, "stocked vending block: fine");
        helper.method_56606(alerts[6], 0, "stocked counter: fine");

        // The rows carry the reason up to the window.
        var rows = ShopLedger.page(listed, 0).rows();
        // Row 1 is the shop with full revenue. Its row carries the waiting revenue count and the
        // price item, so the window can show why payment has nowhere to go.
        helper.method_56606(rows.get(1).revenueCount(), 576,
                "item revenue waiting is listed");
        helper.method_46226(rows.get(1).offers().getFirst().priceItem().method_31574(class_1802.field_8477),
                "with its price item");
        // villagersUsed is false for a shop priced in items.
        helper.method_49994(rows.get(1).villagersUsed(), "no villagers toggle for an item price");
        helper.method_36036();
    }

    // ---------- far, unloaded shops come back from the snapshot ----------

    public static void snapshotForUnloaded(class_4516 helper) {
        // One nearby shop is read live; two far entries exist only in the index.
        class_3222 player = playerAt(helper, new class_2338(0, 1, 0));
        AccountId me = AccountId.player(player.method_5667());
        class_3218 level = helper.method_35943();
        VendorsData index = VendorsData.get(level.method_8503());

        // One shop really built, next to the player.
        VendingBlockEntity loaded = vending(helper, new class_2338(2, 1, 2), me, sell(class_1802.field_8229, 4, 100));
        loaded.stock().method_5447(0, new class_1799(class_1802.field_8229, 12));
        loaded.stock().method_5431();

        // Two more far away, in a chunk that is not loaded.
        class_2338 far = new class_2338(FAR, 64, FAR);
        class_2338 farNoSnapshot = new class_2338(FAR + 16, 64, FAR);
        // The stored snapshot has stock 0 and alerts 2, so it should sort ahead of the nearby fine
        // shop despite being millions of blocks away.
        ShopSnapshot stored = unloadedSnapshot(class_1802.field_8477, 0, 2);
        try {
            index.add(level, far, me, true);
            index.updateSnapshot(level, far, stored);
            // This entry gets no updateSnapshot call, so its listing has no snapshot at all.
            index.add(level, farNoSnapshot, me, true);
            // Guards the premise: if that chunk were loaded, the listing could be read live
            // instead of from the snapshot.
            helper.method_49994(level.method_8477(far), "the far shop's chunk isn't loaded");

            List<ShopLedger.Listing> listed = ShopLedger.list(player);
            helper.method_56606(listed.size(), 3, "three shops");

            // The far one has an alert and sorts first -- wherever it is.
            ShopLedger.Listing first = listed.get(0);
            // The far shop comes first because its stored alert outranks distance.
            helper.method_56606(first.pos(), class_4208.method_19443(level.method_27983(), far), "the far one has an alert: first");
            helper.method_49994(first.live(), "not loaded: last known state");
            // When a shop is not loaded, its listing carries exactly the snapshot stored in the
            // index.
            helper.method_56606(first.snapshot(), stored, "the stored snapshot");

            // The loaded one reads the block live.
            helper.method_46226(listed.get(1).live()
                    && listed.get(1).snapshot().offers().getFirst().stock() == 3, "the loaded one, read live");

            // No snapshot yet: listed, not dropped.
            helper.method_46226(listed.get(2).snapshot() == null, "no snapshot yet: listed last");

            // Page 0 turns listings into rows. The far shop's row takes kind 1, its goods, its
            // price of 500 and alert bit 2 from the snapshot, and live is false.
            var rows = ShopLedger.page(listed, 0).rows();
            helper.method_56606(rows.get(0).kind(), 1, "row kind from the snapshot");
            helper.method_46226(rows.get(0).offers().getFirst().goods().method_31574(class_1802.field_8477), "row goods from the snapshot");
            helper.method_56606(rows.get(0).offers().getFirst().price(), 500L, "row price from the snapshot");
            helper.method_46226(rows.get(0).has(2) && !rows.get(0).live(),
                    "row alert and state");
            // With no snapshot, the row kind is 0.
            helper.method_56606(rows.get(2).kind(), 0, "no snapshot: unknown kind");

            // A sale updates the stored snapshot.
            class_3222 buyer = MarketCounterGameTests.playerAt(helper, new class_2338(2, 1, 2));
            MarketCounterGameTests.setBalance(buyer.method_5667(), 1_000L);
            // Buying two lots takes 2 × 4 = 8 of the 12, leaving 4, which is one full lot.
            helper.method_46226(VendingTrades.execute(buyer, loaded, 2).success(), "two lots sold");
            // After the sale, the index entry for the loaded shop is expected to hold a snapshot
            // with stock 1, without the ledger being opened.
            ShopSnapshot after = index.get(class_4208.method_19443(level.method_27983(), loaded.method_11016())).snapshot();
            helper.method_56606(after.offers().getFirst().stock(), 1, "the snapshot follows the sale");
            VendingTrades.forget(buyer);
        } finally {
            // Both far entries are removed even if a check above throws, so later tests do not
            // list them.
            index.remove(level, far);
            index.remove(level, farNoSnapshot);
        }
        helper.method_36036();
    }

    // ---------- the snapshot survives restarts and bad saves ----------

    public static void snapshotSavedWithIndex(class_4516 helper) {
        // Uses a fresh VendorsData rather than the server's, so nothing here needs cleanup.
        class_3218 level = helper.method_35943();
        AccountId owner = AccountId.player(UUID.randomUUID());
        VendorsData data = new VendorsData();

        class_2338 withSnapshot = new class_2338(FAR, 64, FAR + 32);
        class_2338 broken = new class_2338(FAR + 16, 64, FAR + 32);
        class_2338 without = new class_2338(FAR + 32, 64, FAR + 32);
        // A counter snapshot with two offers and alerts 2: the second offer has stock 0.
        ShopSnapshot counterSnapshot = new ShopSnapshot(ShopSnapshot.Kind.COUNTER, false, false,
                List.of(new ShopSnapshot.Offer(class_1802.field_8229, 4, 250L, class_1802.field_8162, 0, 7),
                        new ShopSnapshot.Offer(class_1802.field_8279, 2, 100L, class_1802.field_8162, 0, 0)),
                class_1802.field_8162, 0, 2);
        // Three entries: one with a valid snapshot, one whose snapshot will be corrupted, and one
        // with none.
        data.add(level, withSnapshot, owner, true);
        data.updateSnapshot(level, withSnapshot, counterSnapshot);
        data.add(level, broken, owner, true);
        data.updateSnapshot(level, broken, unloadedSnapshot(class_1802.field_8477, 3, 0));
        data.add(level, without, owner, true);

        // The index is encoded to JSON through CODEC. The loop below edits the tree, then the tree
        // is parsed back.
        JsonElement json = VendorsData.CODEC
                .encodeStart(JsonOps.INSTANCE, data).getOrThrow();

        // Corrupt the snapshot under `broken` the way a bad save file would:
        // a goods id that names nothing.
        for (JsonElement element : json.getAsJsonObject().getAsJsonArray("vendors")) {
            var entry = element.getAsJsonObject();
            if (!entry.has("snapshot")) continue;
            // The entry is recognised by the goods id text it contains. Every entry with a
            // snapshot that matches gets its first offer's goods rewritten to an id that names no
            // item.
            if (!entry.toString().contains("minecraft:diamond")) continue;
            var offers = entry.getAsJsonObject("snapshot").getAsJsonArray("offers");
            offers.get(0).getAsJsonObject().addProperty("goods", "tradery:no_such_item");
        }

        // Parsing must succeed despite the bad id. getOrThrow would fail the test if one bad
        // snapshot sank the whole index.
        VendorsData loaded = VendorsData.CODEC
                .parse(JsonOps.INSTANCE, json).getOrThrow();

        // A snapshot that round-trips intact must equal the original, offers and alerts included.
        var restored = loaded.get(class_4208.method_19443(level.method_27983(), withSnapshot));
        helper.method_46226(restored != null && counterSnapshot.equals(restored.snapshot()),
                "the snapshot is saved with the index");

        // A snapshot that cannot be restored costs the snapshot, not the entry.
        var dropped = loaded.get(class_4208.method_19443(level.method_27983(), broken));
        // The broken entry survives without its snapshot, so the shop stays indexed and would be
        // listed with no snapshot.
        helper.method_46226(dropped != null && dropped.snapshot() == null,
                "a broken snapshot is dropped, the entry kept");

        var plain = loaded.get(class_4208.method_19443(level.method_27983(), without));
        // The entry with no snapshot keeps its owner through the round trip.
        helper.method_46226(plain != null && plain.snapshot() == null && plain.owner().equals(owner),
                "an entry without a snapshot loads");

        // The snapshot itself is bounded no matter how many offers are handed in.
        ShopSnapshot.Offer one = new ShopSnapshot.Offer(class_1802.field_8229, 1, 1L, class_1802.field_8162, 0, 1);
        // Twenty copies of one offer are handed to the constructor; only six are kept.
        List<ShopSnapshot.Offer> many = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            many.add(one);
        }
        helper.method_56606(new ShopSnapshot(ShopSnapshot.Kind.COUNTER, false, true, many, class_1802.field_8162, 0, 0)
                .offers().size(), 6, "a snapshot keeps at most six offers");
        helper.method_36036();
    }

    // ---------- actions, and who may take them ----------

    public static void menuActions(class_4516 helper) {
        // Four shops are set up: three loaded and one far, unloaded one.
        class_3222 player = playerAt(helper, new class_2338(0, 1, 0));
        AccountId me = AccountId.player(player.method_5667());
        class_3218 level = helper.method_35943();
        // Shops sort by squared distance from (0,1,0) with no alerts in play: the vending block at
        // 2, the counter at 5, the item-priced shop at 10, and the far shop last. That fixes rows
        // 0 to 3 below.
        VendorsData index = VendorsData.get(level.method_8503());

        VendingBlockEntity vendor = vending(helper, new class_2338(1, 1, 1), me, sell(class_1802.field_8229, 1, 100));
        vendor.stock().method_5447(0, new class_1799(class_1802.field_8229, 5));
        vendor.stock().method_5431();
        MarketCounterBlockEntity counter = MarketCounterGameTests.counter(helper, new class_2338(2, 1, 1), me,
                MarketCounterGameTests.offers(MarketCounterGameTests.offer(class_1802.field_8279, 1, 100)));
        counter.stock().method_5447(0, new class_1799(class_1802.field_8279, 5));
        counter.stock().method_5431();
        // An ITEM-priced shop: villagers do not apply to it.
        VendingBlockEntity itemPrice = vending(helper, new class_2338(3, 1, 1), me,
                new VendingSettings(new class_1799(class_1802.field_8179), PriceMode.ITEM, 0L,
                        new class_1799(class_1802.field_8687), false, DisplayAnimation.STATIC));
        itemPrice.stock().method_5447(0, new class_1799(class_1802.field_8179, 5));
        itemPrice.stock().method_5431();
        // One unloaded shop far away: read-only, and must stay that way.
        class_2338 far = new class_2338(FAR, 64, FAR + 64);
        ShopSnapshot stored = unloadedSnapshot(class_1802.field_8477, 4, 0);
        try {
            index.add(level, far, me, true);
            index.updateSnapshot(level, far, stored);

            List<ShopLedger.Listing> all = ShopLedger.list(player);
            helper.method_56606(all.size(), 4, "four shops");
            // The menu is built directly from page 0 and the full list, with 42 as its window id.
            ShopLedgerMenu menu = new ShopLedgerMenu(42, player.method_31548(),
                    ShopLedger.page(all, 0), all);
            VendingTrades.forget(player);

            // buttonId packs an action and an index. Action 0 takes a page number, action 1 shows
            // a row and action 2 toggles villagers on a row. Each id here falls outside those
            // bounds and must be refused: a negative id, page 1 of one, row 4 of four, row 999,
            // and action 9.
            helper.method_49994(menu.method_7604(player, -1), "negative id");
            helper.method_49994(menu.method_7604(player, ShopLedgerMenu.buttonId(0, 1)),
                    "there is no second page");
            helper.method_49994(menu.method_7604(player, ShopLedgerMenu.buttonId(1, 4)), "no fifth row");
            helper.method_49994(menu.method_7604(player, ShopLedgerMenu.buttonId(2, 999)), "no such row");
            helper.method_49994(menu.method_7604(player, ShopLedgerMenu.buttonId(9, 0)), "unknown action");

            helper.method_46226(menu.method_7604(player, ShopLedgerMenu.buttonId(0, 0)), "page 1");

            helper.method_46226(menu.method_7604(player, ShopLedgerMenu.buttonId(1, 0)), "show the first shop");

            // Switch villagers off on the loaded vending block.
            helper.method_46226(menu.method_7604(player, ShopLedgerMenu.buttonId(2, 0)), "toggle the vending block");
            helper.method_49994(vendor.settings().villagers(), "villagers off on the loaded vending block");
            helper.method_49994(index.get(class_4208.method_19443(level.method_27983(), vendor.method_11016())).snapshot()
                    .villagers(), "the snapshot follows");
            helper.method_49994(menu.data().rows().get(0).villagersFlag(), "the window got the new state");

            helper.method_46226(menu.method_7604(player, ShopLedgerMenu.buttonId(2, 1)), "toggle the counter");
            helper.method_49994(counter.settings().villagers(), "villagers off on the counter");

            // An ITEM-priced shop has no villagers to switch.
            helper.method_46226(menu.method_7604(player, ShopLedgerMenu.buttonId(2, 2)), "answered");
            helper.method_46226(itemPrice.settings().villagers(), "an item price has no villagers to switch");

            // The unloaded shop stays untouched.
            helper.method_46226(menu.method_7604(player, ShopLedgerMenu.buttonId(2, 3)), "answered");
            helper.method_56606(index.get(class_4208.method_19443(level.method_27983(), far)).snapshot(), stored,
                    "an unloaded shop isn't touched");

            // Another player can neither toggle nor see these shops.
            class_3222 stranger = playerAt(helper, new class_2338(0, 1, 0));
            helper.method_49994(ShopLedger.toggleVillagers(stranger,
                    class_4208.method_19443(level.method_27983(), counter.method_11016())).success(), "not your shop");
            helper.method_49994(counter.settings().villagers(), "the counter is unchanged");
            helper.method_46226(ShopLedger.list(stranger).isEmpty(), "a stranger's ledger is empty");
            // VendingTrades.forget runs just before the burst. Each accepted toggle flips the
            // vendor's flag, so counting changes counts the actions that went through.
            VendingTrades.forget(player);
            // A burst of fifteen clicks: only ten of them are carried out.
            int toggles = 0;
            boolean last = vendor.settings().villagers();
            for (int i = 0; i < 15; i++) {
                menu.method_7604(player, ShopLedgerMenu.buttonId(2, 0));
                if (vendor.settings().villagers() != last) {
                    toggles++;
                    last = vendor.settings().villagers();
                }
            }
            // Of fifteen clicks in a row, ten are expected to take effect.
            helper.method_56606(toggles, 10, "only 10 actions went through");
        } finally {
            index.remove(level, far);
            VendingTrades.forget(player);
        }
        helper.method_36036();
    }

    // ---------- the wire is bounded ----------

    public static void payloadBounds(class_4516 helper) {
        class_3222 player = playerAt(helper, new class_2338(0, 1, 0));
        AccountId me = AccountId.player(player.method_5667());
        class_3218 level = helper.method_35943();
        VendorsData index = VendorsData.get(level.method_8503());

        // Full counters: six offers of a stack and max prices -- the heaviest rows.
        List<ShopSnapshot.Offer> six = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            six.add(new ShopSnapshot.Offer(class_1802.field_8229, 64, Long.MAX_VALUE, class_1802.field_8162, 0, 9_999));
        }
        ShopSnapshot big = new ShopSnapshot(ShopSnapshot.Kind.COUNTER, false, true, six, class_1802.field_8162, 0, 0);

        // Far away, in unloaded chunks: only the index entries exist.
        List<class_2338> added = new ArrayList<>();
        try {
            // Shops are spaced 16 blocks apart along x, each in its own unloaded chunk, spanning
            // 9,600 blocks.
            for (int i = 0; i < 600; i++) {
                class_2338 pos = new class_2338(FAR + i * 16, 64, FAR + 128);
                index.add(level, pos, me, true);
                index.updateSnapshot(level, pos, big);
                added.add(pos);
            }
            List<ShopLedger.Listing> all = ShopLedger.list(player);
            // Of 600 indexed shops, the list keeps 512.
            helper.method_56606(all.size(), 512, "the list is capped");

            var first = ShopLedger.page(all, 0);
            // 512 listings at 64 rows a page make 8 pages.
            helper.method_56606(first.rows().size(), 64, "one page of rows");
            helper.method_56606(first.pages(), 8,
                    "pages");
            // Asking for page 99 yields page 7, the last one, rather than an empty page.
            var clamped = ShopLedger.page(all, 99);
            helper.method_56606(clamped.page(), first.pages() - 1, "a page past the end is the last page");

            // A full page fits the wire.
            class_9129 buf = new class_9129(Unpooled.buffer(), level.method_30349());
            ShopLedgerMenu.Data.STREAM_CODEC.encode(buf, first);
            int bytes = buf.readableBytes();
            ShopLedgerMenu.Data decoded = ShopLedgerMenu.Data.STREAM_CODEC.decode(buf);
            helper.method_56606(decoded.rows().size(), 64, "a page survives the wire");
            helper.method_56606(decoded.rows().get(5).pos(), first.rows().get(5).pos(), "rows in order");
            // Sixty-four rows of six maximal offers must encode to under 64 KiB.
            helper.method_46226(bytes < 64 * 1024, "a full page of full counters stays small: " + bytes + " bytes");

            // The codec enforces its own bounds, not only the builder.
            List<ShopLedgerMenu.Row> tooMany = new ArrayList<>(first.rows());
            tooMany.add(first.rows().getFirst());
            helper.method_46226(throwsOnEncode(level,
                    new ShopLedgerMenu.Data(0, 1, tooMany.size(), tooMany)), "more rows than a page: refused");
            // Raw values are written straight into the buffer: 1, then 7, then seven longs of 1.
            // Six offers is the snapshot limit, so seven prices exceed it and decoding must throw.
            class_9129 save = new class_9129(Unpooled.buffer(), level.method_30349());
            save.method_10804(1);
            save.method_10804(7);
            for (int i = 0; i <= 6; i++) {
                save.method_10791(1L);
            }
            helper.method_46226(throwsOnDecode(() -> TraderyPayloads.CounterSavePayload.STREAM_CODEC.decode(save)),
                    "seven prices: refused");
            // The leading values 0, 1 and 1 are followed by a row count of 65. Decoding must throw
            // rather than build an oversized page.
            class_9129 rowCount = new class_9129(Unpooled.buffer(), level.method_30349());
            rowCount.method_10804(0);
            rowCount.method_10804(1);
            rowCount.method_10804(1);
            rowCount.method_10804(65); // one page and one row past it
            helper.method_46226(throwsOnDecode(() -> ShopLedgerMenu.Data.STREAM_CODEC.decode(rowCount)),
                    "too many rows: refused");
        } finally {
            // Removes all 600 entries, even after a failed check. The empty ledger that follows
            // confirms that none were left behind.
            added.forEach(pos -> index.remove(level, pos));
        }
        helper.method_46226(ShopLedger.list(player).isEmpty(), "cleaned up");
        helper.method_36036();
    }

    /**
     * Encodes into a fresh buffer; any RuntimeException counts as a refusal, whatever its cause.
     */
    private static boolean throwsOnEncode(class_3218 level, ShopLedgerMenu.Data data) {
        try {
            ShopLedgerMenu.Data.STREAM_CODEC.encode(new class_9129(Unpooled.buffer(), level.method_30349()), data);
            return false;
        } catch (RuntimeException expected) {
            return true;
        }
    }

    /**
     * Runs the given decode; as with encoding, any RuntimeException counts as a refusal.
     */
    private static boolean throwsOnDecode(Runnable decode) {
        try {
            decode.run();
            return false;
        } catch (RuntimeException expected) {
            return true;
        }
    }
}
