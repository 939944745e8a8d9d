/*
 * Shows the owner's shops from the menu's synced data, four rows at a time, and turns clicks into
 * menu button presses for the server. Layout builds a show button for each visible row, plus a
 * villager button where the row uses villagers, and the page and scroll arrows. Drawing reads the
 * same remembered data, so the widgets and the text always match. Paging is done on the server by
 * a button whose id carries the target page, while scrolling is local. The tick compares the
 * menu's data with the remembered data by identity and lays the screen out again when a sync
 * replaces it.
 */
package dev.miderel.tradery.client.screen;

import dev.miderel.tradery.client.ShopBeams;
import dev.miderel.tradery.menu.ShopLedgerMenu;
import dev.miderel.tradery.vending.ShopSnapshot;

import net.minecraft.class_1661;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_5250;

/** The shop ledger: a page of the owner's shops, alerted ones first, each with a beam and a villager toggle. */
public class ShopLedgerScreen extends class_465<ShopLedgerMenu> implements VendingResultView {
    /**
     * Rows shown at once; the list inset is ROWS * ROW_H + 2 pixels high, 170 for four rows.
     */
    private static final int ROWS = 4;
    private static final int ROW_H = 42;
    /**
     * Width of one offer column: the item, its stock count and its price share it, so prices are
     * cut to CELL - 2 pixels.
     */
    private static final int CELL = 32;
    private final Panels.Result result = new Panels.Result();
    /**
     * The data the current widgets were built from; the tick compares it by identity with the
     * menu's data to notice a new sync.
     */
    private ShopLedgerMenu.Data shown;
    /**
     * Index of the first row on screen; the arrows and the wheel can push it out of range, and the
     * clamp during layout pulls it back.
     */
    private int scroll;

    public ShopLedgerScreen(ShopLedgerMenu menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title);
        this.field_2792 = 320;
        this.field_2779 = 232;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        ShopLedgerMenu.Data data = field_2797.data();
        shown = data;
        // Clamps scroll to 0..rows - 4: with 6 rows it can reach 2, and with 3 rows size - ROWS is
        // -1, so max gives 0.
        scroll = Math.max(0, Math.min(scroll, data.rows().size() - ROWS));
        int x = field_2776;
        for (int r = 0; r < ROWS && scroll + r < data.rows().size(); r++) {
            int index = scroll + r;
            ShopLedgerMenu.Row row = data.rows().get(index);
            int y = field_2800 + 18 + r * ROW_H;
            // Each button captures the row's absolute index, so the id sent to the server names
            // the right row even when the list is scrolled.
            method_37063(Panels.button(Panels.tr("ledger.show"), x + 222, y + 1, 90, 13,
                    () -> Panels.click(field_22787, field_2797, ShopLedgerMenu.buttonId(ShopLedgerMenu.SHOW, index))));
            // Only rows that use villagers get this button, and its label follows the flag from
            // the last sync.
            if (row.villagersUsed()) {
                method_37063(Panels.button(Panels.tr(row.villagersFlag() ? "ledger.villagers_on" : "ledger.villagers_off"),
                        x + 222, y + 15, 90, 13, () -> Panels.click(field_22787, field_2797,
                                ShopLedgerMenu.buttonId(ShopLedgerMenu.VILLAGERS, index))));
            }
        }
        int y = field_2800 + 190;
        // The page arrows are disabled at the ends: < needs page > 0 and > needs page < pages - 1,
        // so with 0 pages both stay off.
        method_37063(Panels.button(class_2561.method_43470("<"), x + 8, y, 20, 16, () -> page(-1))).field_22763 = data.page() > 0;
        method_37063(Panels.button(class_2561.method_43470(">"), x + 100, y, 20, 16, () -> page(1))).field_22763 =
                data.page() < data.pages() - 1;
        // ^ needs rows above the window, and v needs rows below the four shown.
        method_37063(Panels.button(class_2561.method_43470("^"), x + 270, y, 20, 16, () -> scroll(-1))).field_22763 = scroll > 0;
        method_37063(Panels.button(class_2561.method_43470("v"), x + 292, y, 20, 16, () -> scroll(1))).field_22763 =
                scroll + ROWS < data.rows().size();
    }

    /**
     * Asks the server for the neighbouring page by packing its number into the PAGE button id;
     * nothing changes here until the reply arrives as new data.
     */
    private void page(int step) {
        Panels.click(field_22787, field_2797, ShopLedgerMenu.buttonId(ShopLedgerMenu.PAGE, shown.page() + step));
    }

    /**
     * Moves the window by one row and rebuilds the widgets, whose layout code clamps the new
     * value.
     */
    private void scroll(int step) {
        scroll += step;
        method_41843();
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // Only the sign of the vertical amount is used, so each wheel event moves at most one row,
        // and a positive amount moves back.
        scroll((int) -Math.signum(vertical));
        return true;
    }

    /** A fresh sync lays the list out again; a new page starts from its top. */
    @Override
    protected void method_37432() {
        if (field_2797.data() != shown) {
            // The same page keeps its scroll position, for example after a villager toggle, and
            // another page starts at its top row; shown still holds the old data here because
            // layout replaces it.
            scroll = field_2797.data().page() == shown.page() ? scroll : 0;
            method_41843();
        }
    }

    @Override
    public void showResult(boolean success, class_2561 message) {
        result.show(success, message);
    }

    @Override
    protected void method_2389(class_332 g, float delta, int mouseX, int mouseY) {
        Panels.panel(g, field_2776, field_2800, field_2792, field_2779);
        Panels.inset(g, field_2776 + 6, field_2800 + 17, 308, ROWS * ROW_H + 2);
    }

    @Override
    protected void method_2388(class_332 g, int mouseX, int mouseY) {
        ShopLedgerMenu.Data data = shown;
        // These coordinates are offsets from the window's corner; the title gets 200 pixels and
        // the total gets the 100 pixels to its right.
        Panels.text(g, field_22793, field_22785, 8, 6, 200, Panels.TEXT);
        Panels.text(g, field_22793, Panels.tr("ledger.total", data.total()), 212, 6, 100, Panels.MUTED);
        if (data.rows().isEmpty()) {
            Panels.text(g, field_22793, Panels.tr("ledger.none"), 10, 22, 300, Panels.TEXT);
        }
        for (int r = 0; r < ROWS && scroll + r < data.rows().size(); r++) {
            row(g, data.rows().get(scroll + r), 18 + r * ROW_H);
        }
        // Pages are counted from 1 on screen, and at least one page is reported, so an empty
        // ledger reads as page 1 of 1.
        Panels.text(g, field_22793, Panels.tr("ledger.page", data.page() + 1, Math.max(1, data.pages())), 32, 194, 64, Panels.TEXT);
        result.draw(g, field_22793, 8, 210, 304);
    }

    private void row(class_332 g, ShopLedgerMenu.Row row, int y) {
        class_2338 pos = row.pos().comp_2208();
        class_2561 kind = switch (row.kind()) {
            case ShopLedgerMenu.KIND_VENDING -> class_2561.method_43471("block.tradery.vending_block");
            case ShopLedgerMenu.KIND_COUNTER -> class_2561.method_43471("block.tradery.market_counter");
            case ShopLedgerMenu.KIND_CRATE -> class_2561.method_43471("block.tradery.trade_crate");
            default -> Panels.tr("ledger.unknown");
        };
        class_2561 head = Panels.tr("ledger.row", kind,
                pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260(), ShopBeams.dimensionName(row.pos()));
        // The stored mark and the alerts end the heading's line, uncut; the heading is cut before them.
        class_5250 tail = row.live() ? class_2561.method_43473() : Panels.tr("ledger.stored");
        // The alerts are tested in a fixed order, and each adds a space and its own text, so the
        // tail reads the same on every row.
        for (int bit : new int[]{ShopSnapshot.NOT_CONFIGURED, ShopSnapshot.EMPTY, ShopSnapshot.NO_ROOM}) {
            if (row.has(bit)) {
                tail.method_27693(" ").method_10852(Panels.tr("ledger.alert." + bit));
            }
        }
        // The heading is cut to leave room for the tail: with a 40-pixel tail the heading gets 166
        // pixels from x 10, and the tail runs from 178 to 218.
        int tailWidth = field_22793.method_27525(tail);
        Panels.text(g, field_22793, head, 10, y + 2, 206 - tailWidth, row.live() ? Panels.TEXT : Panels.MUTED);
        // The tail is red when any alert bit is set, and grey when it holds only the stored mark.
        Panels.text(g, field_22793, tail, 218 - tailWidth, y + 2, tailWidth, row.alerts() != 0 ? Panels.ERROR : Panels.MUTED);
        // Offers sit in 32-pixel columns from x 10; the stock count goes to the right of the item
        // and is cut to 14 pixels.
        for (int i = 0; i < row.offers().size(); i++) {
            ShopLedgerMenu.OfferView offer = row.offers().get(i);
            int x = 10 + i * CELL;
            Panels.item(g, field_22793, offer.goods(), x, y + 12);
            Panels.text(g, field_22793, class_2561.method_43470(String.valueOf(offer.stock())), x + 17, y + 16, 14, Panels.TEXT);
            // Prices are left out while the shop has any alert. A money price uses the currency's
            // format; an item price reads as the count, a times sign and the item's name.
            if (row.alerts() == 0) {
                class_2561 price = offer.priceItem().method_7960() ? Panels.money(offer.price())
                        : class_2561.method_43470(offer.priceItem().method_7947() + "\u00d7").method_10852(offer.priceItem().method_7964());
                Panels.text(g, field_22793, price, x, y + 31, CELL - 2, Panels.TEXT);
            }
        }
        // The revenue item and its count appear only once something has been earned.
        if (row.revenueCount() > 0) {
            g.method_51427(row.revenue(), 204, y + 12);
            Panels.text(g, field_22793, class_2561.method_43470(String.valueOf(row.revenueCount())), 204, y + 31, 22, Panels.TEXT);
        }
    }
}
