/*
 * A button-only menu that pages through an owner's shop listings and acts on single rows. The
 * server constructor keeps a private copy of the full listing list and a current Data page. The
 * client constructor passes an empty list, so the client only holds the page that sync payloads
 * deliver through update. Each click id packs an action and an index, which method_7604 splits
 * apart. Paging rebuilds Data from the full list and sends it back with sync. SHOW and VILLAGERS
 * find a row's position in the full list from the current page offset. Each accepted action must
 * first pass VendingTrades.allow.
 */
package dev.miderel.tradery.menu;

import dev.miderel.tradery.command.Messages;
import dev.miderel.tradery.network.TraderyPayloads;
import dev.miderel.tradery.platform.Platform;
import dev.miderel.tradery.registry.TraderyMenus;
import dev.miderel.tradery.vending.ShopLedger;
import dev.miderel.tradery.vending.VendingTrades;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_4208;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * The shop ledger: an owner's shops on a paged list.
 * <p>
 * The server holds the full owner list ({@link #all}); clients only receive the
 * current page of rows. Paging, waypoint-show and the villager toggle are buttons.
 */
public class ShopLedgerMenu extends class_1703 {
    /**
     * Action codes for buttonId. The index has to stay below STRIDE, or it spills into the next
     * action: buttonId(VILLAGERS, 4) is 2004, which decodes to action 2, index 4.
     */
    public static final int PAGE = 0;
    public static final int SHOW = 1;
    public static final int VILLAGERS = 2;
    private static final int STRIDE = 1000;

    /**
     * Shop kind codes carried in Row.kind; the Row decoder rejects anything outside 0..3.
     */
    public static final int KIND_UNKNOWN = 0;
    public static final int KIND_VENDING = 1;
    public static final int KIND_COUNTER = 2;
    public static final int KIND_CRATE = 3;

    /** One offer row. */
    public record OfferView(
            class_1799 goods, long price, class_1799 priceItem, int stock) {
        static final class_9139<class_9129, OfferView> STREAM_CODEC = class_9139.method_56905(
                class_1799.field_49268, OfferView::goods,
                class_9135.field_48551, OfferView::price,
                class_1799.field_49268, OfferView::priceItem,
                class_9135.field_48550, OfferView::stock,
                OfferView::new);
    }

    /** One shop row: position, kind, flags, up to six offers, revenue and alert bits. */
    public record Row(
            class_4208 pos, int kind, boolean live, boolean buyback,
            boolean villagersFlag, boolean villagersUsed, List<OfferView> offers,
            class_1799 revenue, int revenueCount, int alerts) {
        /**
         * Hand-written codec, so the encoder's write order and the decoder's read order must match
         * field for field; offers are a list capped at six entries.
         */
        static final class_9139<class_9129, Row> STREAM_CODEC = class_9139.method_56437((buf, row) -> {
            class_4208.field_48451.encode(buf, row.pos);
            buf.method_10804(row.kind);
            buf.method_52964(row.live);
            buf.method_52964(row.buyback);
            buf.method_52964(row.villagersFlag);
            buf.method_52964(row.villagersUsed);
            OfferView.STREAM_CODEC.method_56433(class_9135.method_58000(6)).encode(buf, row.offers);
            class_1799.field_49268.encode(buf, row.revenue);
            buf.method_10804(row.revenueCount);
            buf.method_10804(row.alerts);
        }, buf -> {
            class_4208 pos = class_4208.field_48451.decode(buf);
            int kind = buf.method_10816();
            // Only decoding checks the kind; the encoder writes whatever int the row holds.
            if (kind < KIND_UNKNOWN || kind > KIND_CRATE) {
                throw new IllegalArgumentException("Bad shop kind: " + kind);
            }
            // Java evaluates arguments left to right, so these reads run in the same order the
            // encoder wrote the fields.
            return new Row(pos, kind, buf.readBoolean(), buf.readBoolean(),
                    buf.readBoolean(), buf.readBoolean(),
                    OfferView.STREAM_CODEC.method_56433(class_9135.method_58000(6)).decode(buf),
                    class_1799.field_49268.decode(buf), buf.method_10816(), buf.method_10816());
        });

        /**
         * True if any bit of the given mask is set, so a combined mask matches when at least one
         * of its alerts is present.
         */
        public boolean has(final int alert) {
            return (alerts & alert) != 0;
        }
    }

    /** One page of rows plus the paging metadata the menu bar renders. */
    public record Data(int page, int pages, int total, List<Row> rows) {
        /**
         * The rows list is capped at ShopLedger.PAGE_SIZE entries, one page.
         */
        public static final class_9139<class_9129, Data> STREAM_CODEC = class_9139.method_56905(
                class_9135.field_48550, Data::page,
                class_9135.field_48550, Data::pages,
                class_9135.field_48550, Data::total,
                Row.STREAM_CODEC.method_56433(class_9135.method_58000(ShopLedger.PAGE_SIZE)), Data::rows,
                Data::new);
    }

    /** Server-side list: keeps the unpaged owner set so clicks can re-page/toggle. */
    private final List<ShopLedger.Listing> all;
    /**
     * The page currently shown; server clicks replace it, and on the client update replaces it.
     */
    private Data data;

    /** Client-side construction from a sync payload. */
    public ShopLedgerMenu(final int containerId, final class_1661 inventory, final Data data) {
        this(containerId, inventory, data, List.of());
    }

    /** Server-side construction with the owner's full shop list. */
    public ShopLedgerMenu(final int containerId, final class_1661 inventory,
                          final Data data, final List<ShopLedger.Listing> all) {
        super(TraderyMenus.SHOP_LEDGER.get(), containerId);
        // Copied, so the clear-and-refill after a villager toggle never touches the caller's list.
        this.all = new ArrayList<>(all);
        this.data = data;
    }

    /** Encodes a button click: paging, or an action applied to one row. */
    public static int buttonId(final int action, final int index) {
        return action * STRIDE + index;
    }

    public Data data() {
        return data;
    }

    /** Applies a fresh sync from the server (client-side). */
    public void update(final Data data) {
        this.data = data;
    }

    @Override
    public boolean method_7604(final class_1657 player, final int buttonId) {
        // Only a live server player can act. Client-side calls return false here, so the empty
        // client list is never indexed.
        if (!(player instanceof class_3222 sp) || buttonId < 0 || !method_7597(player)) {
            return false;
        }
        int action = buttonId / STRIDE;
        int index = buttonId % STRIDE;

        switch (action) {
            case PAGE -> {
                // The id is already non-negative, so only the upper bound against the current page
                // count needs checking.
                if (index >= data.pages()) {
                    return false;
                }
                // A rate-limited click still returns true as handled, but nothing changes and the
                // player gets a "slow down" reply.
                if (!VendingTrades.allow(sp)) {
                    reply(sp, false, Messages.tr("tradery.vending.too_fast", "Slow down"));
                    return true;
                }
                data = ShopLedger.page(all, index);
                sync(sp);
            }
            case SHOW, VILLAGERS -> {
                // The row must exist on this page and its absolute index must exist in the full
                // list. With page size P, page 1 row 3 maps to all[P + 3].
                if (index >= data.rows().size() || data.page() * ShopLedger.PAGE_SIZE + index >= all.size()) {
                    return false;
                }
                if (!VendingTrades.allow(sp)) {
                    reply(sp, false, Messages.tr("tradery.vending.too_fast", "Slow down"));
                    return true;
                }
                class_4208 pos = all.get(data.page() * ShopLedger.PAGE_SIZE + index).pos();
                if (action == SHOW) {
                    ShopLedger.show(sp, pos);
                } else {
                    ShopLedger.Outcome result = ShopLedger.toggleVillagers(sp, pos);
                    if (result.success()) {
                        // The flag changed — refresh the data so the button label follows.
                        all.clear();
                        all.addAll(ShopLedger.list(sp));
                        // The page is clamped to the new last page, in case the refreshed list has
                        // fewer pages than before.
                        data = ShopLedger.page(all, Math.min(data.page(), ShopLedger.pages(all.size()) - 1));
                        sync(sp);
                    }
                    // The outcome message is sent whether the toggle succeeded or failed.
                    reply(sp, result.success(), result.message());
                }
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    private void sync(final class_3222 player) {
        // Tagged with this menu's container id so the client can match the payload to its open
        // menu.
        Platform.get().sendToPlayer(player,
                new TraderyPayloads.ShopLedgerSyncPayload(this.field_7763, this.data));
    }

    private void reply(final class_3222 player, final boolean success, final class_2561 message) {
        Platform.get().sendToPlayer(player, new TraderyPayloads.VendingResultPayload(this.field_7763, success, message));
    }

    @Override
    public class_1799 method_7601(final class_1657 player, final int slotIndex) {
        // The menu has no slots, so shift-click never moves anything.
        return class_1799.field_8037; // no slots — pure button menu
    }

    @Override
    public boolean method_7597(final class_1657 player) {
        // The only validity check is that the player is alive; there is no distance check.
        return player.method_5805();
    }
}
