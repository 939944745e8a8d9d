package dev.miderel.tradery.vending;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.api.vending.PriceMode;
import dev.miderel.tradery.command.Messages;
import dev.miderel.tradery.menu.ShopLedgerMenu;
import dev.miderel.tradery.network.TraderyPayloads;
import dev.miderel.tradery.platform.Platform;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4208;
import net.minecraft.class_747;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * The owner's ledger of their own shops: one screen listing every
 * {@link VendorsData.Entry entry} they hold, vending machines, market counters
 * and trade crates together.
 *
 * <p>The entries carry a {@link ShopSnapshot}. The ledger prefers the live block
 * entity when the chunk is loaded, so fresh changes show immediately, and only
 * trusts the stored snapshot for the shops it cannot reach.
 */
public final class ShopLedger {
    /** The most rows one scan will list. */
    public static final int MAX_ENTRIES = 512;

    /** The rows one screen page shows. */
    public static final int PAGE_SIZE = 64;

    private ShopLedger() {
    }

    /** One listed shop, joined to its live state where the chunk is loaded. */
    public record Listing(class_4208 pos, @Nullable ShopSnapshot snapshot, boolean live,
                          double distanceSq) {
        /**
         * Shops with alerts sort first, then the rest, then the ones without a
         * snapshot: the numbers worth acting on stay at the top of the screen.
         */
        int group() {
            if (snapshot == null) {
                return 2;
            }
            return snapshot.alerts() != 0 ? 0 : 1;
        }

        public @Nullable ShopSnapshot snapshot() {
            return snapshot;
        }
    }

    public record Outcome(boolean success, class_2561 message) {
        static Outcome fail(class_2561 message) {
            return new Outcome(false, message);
        }
    }

    /**
     * Alert group first, then nearest. Shops in other dimensions all share one distance, so the
     * dimension id and x, z, y break the remaining ties and give a fixed order, which keeps page
     * contents stable for the same data.
     */
    private static final Comparator<Listing> ORDER = Comparator
            .comparingInt(Listing::group)
            .thenComparingDouble(Listing::distanceSq)
            .thenComparing(listing -> listing.pos().comp_2207().method_29177().toString())
            .thenComparingInt(listing -> listing.pos().comp_2208().method_10263())
            .thenComparingInt(listing -> listing.pos().comp_2208().method_10260())
            .thenComparingInt(listing -> listing.pos().comp_2208().method_10264());

    /** Open the ledger for a player's registered shops. */
    public static void open(class_3222 player) {
        List<Listing> all = list(player);
        // The menu keeps the whole list, so later pages are cut from this one scan and no new scan
        // is made.
        ShopLedgerMenu.Data data = page(all, 0);
        Platform.get().openMenu(player,
                new class_747((syncId, inventory, opener) -> new ShopLedgerMenu(syncId, inventory, data, all),
                        Messages.tr("item.tradery.shop_ledger", "Shop Ledger")),
                ShopLedgerMenu.Data.STREAM_CODEC, data);
    }

    /**
     * Every shop the player owns, with live snapshots where the chunk is loaded
     * and registry snapshots where it is not.
     */
    public static List<Listing> list(class_3222 player) {
        MinecraftServer server = player.method_37908().method_8503();
        VendorsData index = VendorsData.get(server);
        List<Listing> listings = new ArrayList<>();
        for (VendorsData.Entry entry : index.ownedBy(AccountId.player(player.method_5667()))) {
            class_4208 pos = entry.pos();
            ShopSnapshot snapshot = entry.snapshot();
            boolean live = false;
            class_3218 level = server.method_3847(pos.comp_2207());
            // Only loaded chunks are read, so listing never loads one. An unloaded shop keeps its
            // stored snapshot, and live stays false.
            if (level != null && level.method_8477(pos.comp_2208())) {
                // A null result means no block entity, or one of another kind; the stored snapshot
                // then stands.
                ShopSnapshot now = liveSnapshot(level.method_8321(pos.comp_2208()));
                if (now != null) {
                    snapshot = now;
                    live = true;
                    // The fresh snapshot is written back so the index shows it after the chunk
                    // unloads.
                    index.updateSnapshot(level, pos.comp_2208(), now);
                }
            }
            // Shops in another dimension get Double.MAX_VALUE, so within a group they sort after
            // every shop in the player's own dimension.
            double distanceSq = pos.comp_2207() == player.method_37908().method_27983()
                    ? player.method_5707(class_243.method_24953(pos.comp_2208())) : Double.MAX_VALUE;
            listings.add(new Listing(pos, snapshot, live, distanceSq));
        }
        listings.sort(ORDER);
        // The list is sorted before the cut, so the MAX_ENTRIES kept are the alerted and nearest
        // ones. Either way the caller gets an unmodifiable list.
        return listings.size() > MAX_ENTRIES
                ? List.copyOf(listings.subList(0, MAX_ENTRIES)) : List.copyOf(listings);
    }

    private static @Nullable ShopSnapshot liveSnapshot(@Nullable class_2586 blockEntity) {
        return switch (blockEntity) {
            case VendingBlockEntity vendor -> ShopSnapshot.of(vendor);
            case MarketCounterBlockEntity counter -> ShopSnapshot.of(counter);
            case TradeCrateBlockEntity crate -> ShopSnapshot.of(crate);
            // case null is needed because a pattern switch on null without it throws
            // NullPointerException.
            case null, default -> null;
        };
    }

    /** How many ledger pages a list needs; an empty list still shows one. */
    public static int pages(int total) {
        // Ceiling division: 65 shops give (65 + 63) / 64 = 2 pages, and 0 shops give 0, raised to
        // 1.
        return Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    /** One page of the listings as menu rows, clamped to the pages that exist. */
    public static ShopLedgerMenu.Data page(List<Listing> all, int page) {
        int pages = pages(all.size());
        // A negative page becomes 0 and a page past the end becomes the last, so callers may pass
        // any number.
        int shown = Math.max(0, Math.min(page, pages - 1));
        int from = shown * PAGE_SIZE;
        List<ShopLedgerMenu.Row> rows = new ArrayList<>();
        for (int i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++) {
            rows.add(row(all.get(i)));
        }
        return new ShopLedgerMenu.Data(shown, pages, all.size(), List.copyOf(rows));
    }

    private static ShopLedgerMenu.Row row(Listing listing) {
        ShopSnapshot snapshot = listing.snapshot();
        if (snapshot == null) {
            // A shop with no snapshot shows kind 0, no offers and no revenue.
            return new ShopLedgerMenu.Row(listing.pos(), ShopLedgerMenu.KIND_UNKNOWN, false, false, false, false,
                    List.of(), class_1799.field_8037, 0, 0);
        }
        List<ShopLedgerMenu.OfferView> offers = new ArrayList<>();
        // Stays true only while every offer is priced in money, and is also true with no offers.
        // For that reason the flag below also requires offers.
        boolean money = true;
        for (ShopSnapshot.Offer offer : snapshot.offers()) {
            class_1799 priceItem = offer.money()
                    ? class_1799.field_8037 : new class_1799(offer.priceItem(), Math.max(1, offer.priceCount()));
            money &= offer.money();
            offers.add(new ShopLedgerMenu.OfferView(new class_1799(offer.goods(), offer.perTrade()),
                    offer.price(), priceItem, offer.stock()));
        }
        boolean counter = snapshot.kind() == ShopSnapshot.Kind.COUNTER;
        boolean crate = snapshot.kind() == ShopSnapshot.Kind.CRATE;
        // Kind codes: 1 vending, 2 counter, 3 crate. A row with no snapshot uses 0.
        int kind = counter ? ShopLedgerMenu.KIND_COUNTER
                : crate ? ShopLedgerMenu.KIND_CRATE : ShopLedgerMenu.KIND_VENDING;
        // Revenue shows only with a real item and a positive count; otherwise the row gets an
        // empty stack and a count of 0.
        class_1799 revenue = snapshot.revenueItem() == class_1802.field_8162 || snapshot.revenue() <= 0
                ? class_1799.field_8037 : new class_1799(snapshot.revenueItem());
        return new ShopLedgerMenu.Row(listing.pos(), kind, listing.live(), snapshot.buyback(), snapshot.villagers(),
                !crate && (counter || money && !snapshot.offers().isEmpty()), List.copyOf(offers),
                revenue, revenue.method_7960() ? 0 : snapshot.revenue(), snapshot.alerts());
    }

    /** Send the player a beam pointing at one of their shops. */
    public static void show(class_3222 player, class_4208 pos) {
        Platform.get().sendToPlayer(player, new TraderyPayloads.ShopBeamPayload(pos));
    }

    /**
     * Take villagers off or back on for one of the owner's shops without
     * opening its settings. Refuses vending shops not priced in currency.
     */
    public static Outcome toggleVillagers(class_3222 player, class_4208 pos) {
        MinecraftServer server = player.method_37908().method_8503();
        class_3218 level = server.method_3847(pos.comp_2207());
        class_2338 at = pos.comp_2208();
        // An unloaded shop is refused and its chunk is not loaded, because the change must go
        // through the live block entity.
        if (level == null || !level.method_8477(at)) {
            return Outcome.fail(Messages.tr("tradery.ledger.not_loaded",
                    "That shop isn't loaded: change it at the shop"));
        }
        class_2586 blockEntity = level.method_8321(at);
        // Ownership is checked on the live block entity, not the index. A shop that changed hands,
        // or a block of another kind, falls through to the "gone" message.
        if (blockEntity instanceof VendingBlockEntity vendor && vendor.isOwner(player)) {
            VendingSettings settings = vendor.settings();
            if (settings.priceMode() != PriceMode.CURRENCY) {
                return Outcome.fail(Messages.tr("tradery.ledger.no_villagers",
                        "Villagers only trade for money"));
            }
            // Only the villager flag flips, and the vendor takes the new settings through
            // setSettings.
            VendingSettings changed = settings.withVillagers(!settings.villagers());
            vendor.setSettings(changed);
            // A buyback shop's toggle is about selling to villagers; say so.
            String key = changed.isBuyback()
                    ? changed.villagers() ? "tradery.screen.villagers_sell_on" : "tradery.screen.villagers_sell_off"
                    : changed.villagers() ? "tradery.screen.villagers_on" : "tradery.screen.villagers_off";
            return new Outcome(true, class_2561.method_43471(key));
        }
        if (blockEntity instanceof MarketCounterBlockEntity counter && counter.isOwner(player)) {
            CounterSettings changed = counter.settings().withVillagers(!counter.settings().villagers());
            counter.setSettings(changed);
            return new Outcome(true, class_2561.method_43471(changed.villagers()
                    ? "tradery.screen.villagers_on" : "tradery.screen.villagers_off"));
        }
        return Outcome.fail(Messages.tr("tradery.ledger.gone",
                "That shop isn't yours any more"));
    }
}
