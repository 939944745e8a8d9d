/*
 * Draws a trade screen that lists the menu's offers in a scrollable seven-row column and shows the
 * selected offer in a detail panel above two trade buttons. Everything is read from
 * field_2797.data(). terms() rebuilds a cached TradeTerms list whenever that Data object changes
 * identity, and it clamps selected and scrollOff to the new offer count. Clicks, drags and the
 * wheel move the selection and scroll offset, and each tick recounts the inventory for the
 * selection's item cost. The trade buttons and a double-click send VillagerTradeMenu.buttonId
 * through method_2900, and showResult stores the reply that is printed under the buttons. Drawing
 * and hit-testing share the layout constants, so itemUnder must follow the same x steps as row and
 * details.
 */
package dev.miderel.tradery.client.screen;

import dev.miderel.tradery.client.ClientEconomy;
import dev.miderel.tradery.menu.VillagerTradeMenu;
import dev.miderel.tradery.vending.StackMath;
import dev.miderel.tradery.village.TradeTerms;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_3850;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_5250;
import net.minecraft.class_5481;
import net.minecraft.class_7919;
import net.minecraft.class_9306;

/**
 * The villager trade screen with a list-with-detail-panel layout: every offer in a
 * scrollable list, the selected one shown in full on the right, and the trade
 * buttons below it. Caravans show their purse and stock.
 */
public class VillagerTradeScreen extends class_465<VillagerTradeMenu>
        implements VendingResultView {
    private static final class_2960 OUT_OF_STOCK_ARROW =
            class_2960.method_60656("container/villager/trade_arrow_out_of_stock");
    private static final class_2960 ARROW =
            class_2960.method_60656("container/villager/trade_arrow");
    private static final class_2960 SCROLLER =
            class_2960.method_60656("container/villager/scroller");
    private static final class_2960 SCROLLER_DISABLED =
            class_2960.method_60656("container/villager/scroller_disabled");
    private static final class_2960 XP_BACKGROUND = class_2960.method_60656(
            "container/villager/experience_bar_background");
    private static final class_2960 XP_CURRENT =
            class_2960.method_60656("container/villager/experience_bar_current");
    private static final class_2960 XP_RESULT =
            class_2960.method_60656("container/villager/experience_bar_result");

    /**
     * List geometry relative to the screen origin: seven rows of 20 pixels from (6, 18), so the
     * list is 140 pixels tall and ends at y 158; rowAt, scroller and scrollTo all derive their
     * bounds from these.
     */
    private static final int LIST_X = 6;
    private static final int LIST_Y = 18;
    private static final int ROW_W = 150;
    private static final int ROW_H = 20;
    private static final int ROWS = 7;
    /**
     * The largest gap between two readings of class_156.method_658() that still counts as a
     * double-click on the same row.
     */
    private static final long DOUBLE_CLICK_MS = 250L;

    /**
     * Offsets inside a row for the arrow and result icon, plus the scrollbar column, which is 6
     * pixels wide when hit-tested.
     */
    private static final int ARROW_X = 92;
    private static final int RESULT_X = 108;
    private static final int SCROLL_X = 158;
    /**
     * Height of the scroller thumb; with a 140-pixel list it leaves 112 pixels of travel in
     * scroller.
     */
    private static final int SCROLLER_H = 27;

    // The detail panel in the remaining right-hand space.
    private static final int PANEL_X = 170;
    private static final int PANEL_W = 128;
    private static final int BAR_X = 196;
    private static final int BAR_Y = 7;
    private static final int BUTTON_Y = 128;

    /**
     * ARGB text colours: GOLD when the balance or wallet covers a trade, SHORT when it does not,
     * OK and ERROR for the result message.
     */
    private static final int GOLD = 0xFFE0A800;
    private static final int SHORT = 0xFFE04040;
    private static final int OK = 0xFF207020;
    private static final int ERROR = 0xFFA02020;
    private static final int MUTED = 0xFF707070;

    private static final int ROW = 0xFF9A9A9A;
    private static final int ROW_HOVER = 0xFFAAAAAA;
    private static final int ROW_SELECTED = 0xFFC2C2C2;
    /**
     * Alpha 0x99 makes this a translucent wash laid over out-of-stock rows after their contents
     * are drawn.
     */
    private static final int ROW_DIM = 0x99C6C6C6;
    private static final int ARROW_TINT = 0xFF606060;

    /**
     * Index into the offers; it can equal the offer count when the list is empty, so every read
     * checks selected < size first.
     */
    private int selected;
    /**
     * Index of the first visible row, kept between 0 and maxScroll().
     */
    private int scrollOff;
    private boolean dragging;
    /**
     * -1 means no earlier click, so the first click on any row cannot be a double-click.
     */
    private int lastClickRow = -1;
    private long lastClickTime;

    /**
     * Identity cache key for terms: a new Data object from the menu triggers a rebuild.
     */
    private VillagerTradeMenu.Data shownData;
    private List<TradeTerms> terms = List.of();
    /**
     * Count of the selected offer's item cost in the player's inventory, refreshed each tick and
     * on every selection.
     */
    private long ownedOfSelected;

    private class_4185 tradeButton;
    private class_4185 tradeAllButton;

    /**
     * An empty message means nothing is printed under the buttons.
     */
    private class_2561 resultMessage = class_2561.method_43473();
    private boolean resultSuccess;
    private long resultAt;

    public VillagerTradeScreen(VillagerTradeMenu menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title);
        // Panels.panel draws field_2792 wide and field_2779 high, giving a 306 by 176 frame wide
        // enough for the list plus the right-hand panel.
        this.field_2779 = 176;
        this.field_2792 = 306;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Two 62-pixel buttons with a 4-pixel gap fill the 128-pixel panel width exactly (62 + 4 +
        // 62), placed 128 pixels down from the screen origin.
        tradeButton = method_37063(class_4185
                .method_46430(class_2561.method_43471("tradery.villager_trade.trade"), b -> trade(false))
                .method_46434(field_2776 + PANEL_X, field_2800 + BUTTON_Y, 62, 20).method_46431());
        tradeAllButton = method_37063(class_4185
                .method_46430(class_2561.method_43471("tradery.villager_trade.trade_all"), b -> trade(true))
                .method_46434(field_2776 + PANEL_X + 66, field_2800 + BUTTON_Y, 62, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43471("tradery.villager_trade.trade_all_tip")))
                .method_46431());
    }

    private void trade(boolean all) {
        // Guards against an empty or shrunken offer list, so no button id is sent for a missing
        // offer.
        if (selected < offers().size()) {
            field_22787.field_1761.method_2900(
                    field_2797.field_7763, VillagerTradeMenu.buttonId(selected, all));
        }
    }

    @Override
    public void showResult(boolean success, class_2561 message) {
        this.resultSuccess = success;
        this.resultMessage = message;
        // The timestamp starts the six-second display window checked in method_2388.
        this.resultAt = System.currentTimeMillis();
    }

    private class_1916 offers() {
        return field_2797.data().offers();
    }

    /**
     * Builds one TradeTerms per offer from the offer and its emeraldValue. On a rebuild, selected
     * is clamped to the last offer: with 3 offers and selected 5 it becomes 2, and with none it
     * becomes 0. scrollOff is clamped against the new data as well.
     */
    private List<TradeTerms> terms() {
        VillagerTradeMenu.Data data = field_2797.data();
        if (data != shownData) {
            List<TradeTerms> list = new ArrayList<>(data.offers().size());
            for (int i = 0; i < data.offers().size(); i++) {
                list.add(TradeTerms.of(data.offers().get(i), data.emeraldValue(i)));
            }
            terms = list;
            shownData = data;
            selected = Math.min(selected, Math.max(0, list.size() - 1));
            scrollOff = Math.min(scrollOff, maxScroll());
        }
        return terms;
    }

    private int maxScroll() {
        // With 10 offers and 7 visible rows the list can scroll 3 rows; with 7 or fewer it cannot
        // scroll.
        return Math.max(0, offers().size() - ROWS);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        // Tooltips are drawn after super so they sit above the slots and widgets.
        method_2380(graphics, mouseX, mouseY);
    }

    @Override
    protected void method_2389(class_332 graphics, float partialTick, int mouseX, int mouseY) {
        // Frames are placed at the screen origin (field_2776, field_2800), unlike the label pass,
        // whose coordinates are origin-relative.
        Panels.panel(graphics, field_2776, field_2800, field_2792, field_2779);
        Panels.inset(graphics, field_2776 + LIST_X - 1, field_2800 + LIST_Y - 1,
                ROW_W + 2, ROWS * ROW_H + 1);
        Panels.inset(graphics, field_2776 + SCROLL_X - 1, field_2800 + LIST_Y - 1,
                8, ROWS * ROW_H + 1);
        Panels.inset(graphics, field_2776 + PANEL_X, field_2800 + LIST_Y - 1, PANEL_W, ROW_H * 3 + 2);

        // Calling terms() here refreshes the cache and clamps selected before the buttons' state
        // and the labels are computed.
        List<TradeTerms> all = terms();
        // Both buttons are enabled only for a valid selection whose offer is not flagged by
        // method_8255, the same flag that draws the out-of-stock arrow.
        boolean usable = selected < all.size() && !offers().get(selected).method_8255();
        tradeButton.field_22763 = usable;
        tradeAllButton.field_22763 = usable;
    }

    @Override
    protected void method_2388(class_332 graphics, int mouseX, int mouseY) {
        VillagerTradeMenu.Data data = field_2797.data();
        // The level name is added only for levels 1 to 5 with progress shown; otherwise the plain
        // title is used.
        class_2561 heading = data.showProgress() && data.level() >= 1 && data.level() <= 5
                ? class_2561.method_43469("merchant.title", field_22785,
                        class_2561.method_43471("merchant.level." + data.level()))
                : field_22785;
        graphics.method_51439(field_22793, Panels.fit(field_22793, heading, 182), 8, 6, Panels.TEXT, false);

        List<TradeTerms> all = terms();
        class_1916 offers = data.offers();

        // Experience bar beside the title, previewing what the selection would add.
        experienceBar(graphics, data, selected < offers.size()
                ? offers.get(selected).method_19279() : 0);

        int hovered = rowAt(mouseX, mouseY);
        // Draws at most seven rows, stopping early at the end of the list. The selected colour
        // takes priority over the hover colour.
        for (int i = 0; i < ROWS && scrollOff + i < all.size(); i++) {
            int index = scrollOff + i;
            int y = LIST_Y + i * ROW_H;
            graphics.method_25294(LIST_X, y, LIST_X + ROW_W, y + ROW_H - 1,
                    index == selected ? ROW_SELECTED : index == hovered ? ROW_HOVER : ROW);
            row(graphics, offers.get(index), all.get(index), data, LIST_X, y);
        }

        scroller(graphics, offers.size());

        if (selected < all.size()) {
            details(graphics, offers.get(selected), all.get(selected), data);
        }

        // The outcome of the last trade attempt, shown for six seconds.
        if (!resultMessage.getString().isEmpty() && System.currentTimeMillis() - resultAt < 6000) {
            List<class_5481> lines = field_22793.method_1728(resultMessage, PANEL_W);
            int y = 152;
            for (class_5481 line : lines.subList(0, Math.min(2, lines.size()))) {
                graphics.method_51430(field_22793, line, PANEL_X, y, resultSuccess ? OK : ERROR, false);
                y += 10;
            }
        }
    }

    /** One list row: balance price, item costs, arrow and result. */
    private void row(class_332 graphics, class_1914 offer, TradeTerms terms,
                     VillagerTradeMenu.Data data, int x, int y) {
        // px is a running cursor: the price text advances it by its width plus 3, and each item
        // cost by 18. A price 20 pixels wide puts the first item at x + 27.
        int px = x + 4;

        if (terms.price() > 0) {
            class_2561 price = money(terms.price());
            graphics.method_51439(field_22793, price, px, y + 6, affordable(terms) ? GOLD : SHORT, true);
            px += field_22793.method_27525(price) + 3;
        }
        for (class_1799 cost : new class_1799[]{terms.costA(), terms.costB()}) {
            if (!cost.method_7960()) {
                graphics.method_51445(cost, px, y + 2);
                graphics.method_51431(field_22793, cost, px, y + 2);
                px += 18;
            }
        }

        if (!offer.method_8255()) {
            // 0.3764706 is 96/255, the same grey as ARROW_TINT, applied only to in-stock arrows.
            graphics.method_51422(0.3764706f, 0.3764706f, 0.3764706f, 1);
        }
        graphics.method_52706(offer.method_8255() ? OUT_OF_STOCK_ARROW : ARROW,
                x + ARROW_X, y + 5, 10, 9);
        // The tint is reset so the result icon and later draws are not tinted.
        graphics.method_51422(1, 1, 1, 1);

        // An offer either yields an item or pays money. The payout is coloured by whether the
        // wallet covers it.
        if (!terms.result().method_7960()) {
            graphics.method_51445(terms.result(), x + RESULT_X, y + 2);
            graphics.method_51431(field_22793, terms.result(), x + RESULT_X, y + 2);
        } else {
            graphics.method_51439(field_22793, money(terms.payout()), x + RESULT_X, y + 6,
                    walletCovers(terms, data) ? GOLD : SHORT, true);
        }

        // Drawn last so the wash covers the price, items, arrow and result.
        if (offer.method_8255()) {
            graphics.method_25294(x, y, x + ROW_W, y + ROW_H - 1, ROW_DIM);
        }
    }

    /** The selected offer in full. */
    private void details(class_332 graphics, class_1914 offer, TradeTerms terms,
                         VillagerTradeMenu.Data data) {
        // Fixed y positions here (30 for the pay line, 59 for the result) are repeated in
        // method_2380 and itemUnder, so changing one needs the other changed too.
        int x = PANEL_X + 4;

        // Pay side: base price struck through when it differs, then the live price,
        // then the items with their counts.
        graphics.method_51439(field_22793,
                class_2561.method_43471("tradery.villager_trade.you_pay"), x, 20, Panels.TEXT, false);
        int px = x;
        int rowY = 30;
        if (terms.price() > 0) {
            // The struck base price is shown only when the live price differs. itemUnder adds its
            // width, plus 3, for the panel line.
            if (terms.basePrice() != terms.price()) {
                class_2561 usual = money(terms.basePrice()).method_27692(class_124.field_1055);
                graphics.method_51439(field_22793, usual, px, rowY + 4, MUTED, false);
                px += field_22793.method_27525(usual) + 3;
            }
            class_2561 price = money(terms.price());
            graphics.method_51439(field_22793, price, px, rowY + 4, affordable(terms) ? GOLD : SHORT, true);
            px += field_22793.method_27525(price) + 3;
        }
        for (class_1799 cost : new class_1799[]{terms.costA(), terms.costB()}) {
            if (!cost.method_7960()) {
                graphics.method_51427(cost, px, rowY);
                graphics.method_51431(field_22793, cost, px, rowY);
                px += 18;
            }
        }

        graphics.method_51439(field_22793,
                class_2561.method_43471("tradery.villager_trade.you_get"), x, 49, Panels.TEXT, false);
        int getY = 59;
        if (!terms.result().method_7960()) {
            graphics.method_51427(terms.result(), x, getY);
            graphics.method_51431(field_22793, terms.result(), x, getY);
            graphics.method_51439(field_22793, Panels.fit(field_22793, terms.result().method_7964(), 102),
                    x + 20, getY + 4, Panels.TEXT, false);
        } else {
            graphics.method_51439(field_22793, money(terms.payout()), x, getY + 4,
                    walletCovers(terms, data) ? GOLD : SHORT, true);
        }

        // Cost stock and the footer below the pay row.
        int y = 84;
        // The cost shown is costA when present, otherwise costB. orElseThrow throws
        // NoSuchElementException if the offer's second-cost Optional is empty.
        boolean firstCost = !terms.costA().method_7960();
        class_1799 itemCost = firstCost ? terms.costA() : terms.costB();
        if (!itemCost.method_7960()) {
            class_9306 cost = firstCost
                    ? offer.method_57556() : offer.method_57557().orElseThrow();
            graphics.method_51439(field_22793, Panels.fit(field_22793, class_2561.method_43469(
                            "tradery.villager_trade.you_have", ownedOfSelected, itemCost.method_7964()), PANEL_W),
                    PANEL_X, y, Panels.TEXT, false);
            y += 10;
        }

        // With no currency view, the balance and wallet lines are skipped and the uses line moves
        // up into their place.
        ClientEconomy.CurrencyView currency = ClientEconomy.currency();
        if (currency != null) {
            graphics.method_51439(field_22793, Panels.fit(field_22793, class_2561.method_43469(
                            "tradery.screen.balance", currency.money(ClientEconomy.balance())), PANEL_W),
                    PANEL_X, y, Panels.TEXT, false);
            y += 10;
            // Caravans label the same wallet value as a purse. Red marks a wallet too small for
            // the payout.
            class_2561 wallet = data.caravan()
                    ? class_2561.method_43469("tradery.caravan.purse", currency.money(data.wallet()))
                    : class_2561.method_43469("tradery.villager_trade.wallet", currency.money(data.wallet()));
            graphics.method_51439(field_22793, Panels.fit(field_22793, wallet, PANEL_W), PANEL_X, y,
                    walletCovers(terms, data) ? Panels.TEXT : ERROR, false);
            y += 10;
        }

        // Uses left is method_8248 minus method_8249. Exhausted offers show a caravan or villager
        // wording instead.
        class_2561 uses = offer.method_8255()
                ? class_2561.method_43471(data.caravan() ? "tradery.caravan.sold_out"
                        : "tradery.villager_trade.used_up")
                : class_2561.method_43469("tradery.villager_trade.uses_left",
                        offer.method_8248() - offer.method_8249());
        graphics.method_51439(field_22793, Panels.fit(field_22793, uses, PANEL_W), PANEL_X, y,
                offer.method_8255() ? ERROR : MUTED, false);
    }

    /** Banked experience with the selection's gain stacked on ahead of it. */
    private void experienceBar(class_332 graphics, VillagerTradeMenu.Data data, int tradeXp) {
        int level = data.level();
        // No bar when progress is hidden or the level is outside 1 to 4, so a level-5 merchant
        // gets none.
        if (!data.showProgress() || level < 1 || level >= 5) {
            return;
        }
        graphics.method_52706(XP_BACKGROUND, BAR_X, BAR_Y, 102, 5);
        int minimum = class_3850.method_19194(level);
        if (data.xp() >= minimum && class_3850.method_19196(level)) {
            // Pixels per experience point over the level's span. For example, with a minimum of
            // 10, a next threshold of 70 and xp 40, scale is 1.7 and the current part is about 51
            // pixels. A trade worth 10 xp then previews 17 more pixels, capped at the 102 - width
            // that remains.
            float scale = 102.0F / (class_3850.method_19195(level) - minimum);
            int width = Math.min(class_3532.method_15375(scale * (data.xp() - minimum)), 102);
            graphics.method_52708(XP_CURRENT, 102, 5, 0, 0, BAR_X, BAR_Y, width, 5);
            if (tradeXp > 0) {
                int future = Math.min(class_3532.method_15375(tradeXp * scale), 102 - width);
                graphics.method_52708(XP_RESULT, 102, 5, width, 0, BAR_X + width, BAR_Y, future, 5);
            }
        }
    }

    private void scroller(class_332 graphics, int count) {
        int max = Math.max(0, count - ROWS);
        if (max == 0) {
            graphics.method_52706(SCROLLER_DISABLED, SCROLL_X, LIST_Y, 6, SCROLLER_H);
            return;
        }
        // Thumb travel is 140 - 27 - 1 = 112. With max 3 and scrollOff 1, the thumb sits at 18 +
        // 112 * 1 / 3 = 55, using integer division.
        int travel = ROWS * ROW_H - SCROLLER_H - 1;
        graphics.method_52706(SCROLLER, SCROLL_X, LIST_Y + travel * scrollOff / max, 6, SCROLLER_H);
    }

    @Override
    protected void method_2380(class_332 graphics, int mouseX, int mouseY) {
        super.method_2380(graphics, mouseX, mouseY);
        List<TradeTerms> all = terms();
        class_1916 offers = offers();

        // A hovered row takes over the tooltip and returns, so panel tooltips appear only off the
        // list. The row's y is its visible slot, not its index.
        int row = rowAt(mouseX, mouseY);
        if (row >= 0) {
            int y = LIST_Y + (row - scrollOff) * ROW_H;
            TradeTerms rowTerms = all.get(row);
            class_1799 under = itemUnder(rowTerms, LIST_X, y, true, mouseX, mouseY);
            if (!under.method_7960()) {
                graphics.method_51446(field_22793, under, mouseX, mouseY);
            } else if (offers.get(row).method_8255()) {
                graphics.method_51438(field_22793, class_2561.method_43471("merchant.deprecated"), mouseX, mouseY);
            } else if (!field_2797.data().caravan()
                    && (rowTerms.price() > 0 || rowTerms.payout() > 0)) {
                graphics.method_51438(field_22793, insteadOf(offers.get(row)), mouseX, mouseY);
            }
            return;
        }

        if (selected < all.size()) {
            TradeTerms chosen = all.get(selected);
            // itemUnder covers only the pay line in panel mode, so the result icon at y 59 is
            // tested separately here.
            class_1799 under = itemUnder(chosen, PANEL_X + 4, 30, false, mouseX, mouseY);
            if (under.method_7960() && !chosen.result().method_7960()
                    && method_2378(PANEL_X + 4, 59, 16, 16, mouseX, mouseY)) {
                under = chosen.result();
            }
            if (!under.method_7960()) {
                graphics.method_51446(field_22793, under, mouseX, mouseY);
            }
        }
    }

    /**
     * The item under the cursor within one trade row or the detail panel's pay line,
     * given the x where that line starts.
     *
     * @param onRow true when {@code y} is the row itself, false within a panel line
     */
    private class_1799 itemUnder(TradeTerms terms, int x, int y, boolean onRow,
                                 int mouseX, int mouseY) {
        // On a row, content starts 4 pixels in and icons sit 2 pixels down, matching row. On the
        // panel line, icons sit at y itself, matching details.
        int px = x + (onRow ? 4 : 0);
        int itemY = onRow ? y + 2 : y;
        if (terms.price() > 0) {
            if (!onRow && terms.basePrice() != terms.price()) {
                px += field_22793.method_27525(money(terms.basePrice())) + 3;
            }
            px += field_22793.method_27525(money(terms.price())) + 3;
        }
        for (class_1799 cost : new class_1799[]{terms.costA(), terms.costB()}) {
            if (!cost.method_7960()) {
                if (method_2378(px, itemY, 16, 16, mouseX, mouseY)) {
                    return cost;
                }
                px += 18;
            }
        }
        // Only rows hit-test the result icon. The panel's result is checked by the caller.
        if (onRow && !terms.result().method_7960()
                && method_2378(x + RESULT_X, itemY, 16, 16, mouseX, mouseY)) {
            return terms.result();
        }
        return class_1799.field_8037;
    }

    private static class_2561 insteadOf(class_1914 offer) {
        // Sums the counts of emerald stacks among the offer's three stacks. For example, 5
        // emeralds in one cost and none elsewhere gives 5.
        int emeralds = 0;
        for (class_1799 stack : new class_1799[]{
                offer.method_19272(), offer.method_8247(), offer.method_8250()}) {
            if (TradeTerms.isEmerald(stack)) {
                emeralds += stack.method_7947();
            }
        }
        return class_2561.method_43469("tradery.villager_trade.instead_of", emeralds,
                class_1802.field_8687.method_7864(new class_1799(class_1802.field_8687)));
    }

    private class_5250 money(long amount) {
        ClientEconomy.CurrencyView currency = ClientEconomy.currency();
        // Without a currency view the amount is shown as a bare number.
        return currency != null ? currency.money(amount) : class_2561.method_43470(String.valueOf(amount));
    }

    private static boolean affordable(TradeTerms terms) {
        // Compares the balance with the net cost: a price of 30 with a payout of 10 needs a
        // balance of 20. A payout larger than the price makes any non-negative balance pass.
        return ClientEconomy.balance() >= terms.price() - terms.payout();
    }

    private static boolean walletCovers(TradeTerms terms, VillagerTradeMenu.Data data) {
        // The wallet must cover the net payout: a payout of 50 against a price of 0 with a wallet
        // of 40 fails and is drawn in SHORT.
        return terms.payout() - terms.price() <= data.wallet();
    }

    @Override
    protected void method_37432() {
        super.method_37432();
        // Recounting every tick keeps the "you have" line current as the inventory changes while
        // the screen is open.
        refreshOwned();
    }

    /**
     * Picks the cost the same way details does, so the count and the displayed item match. The
     * count is 0 when nothing is selected or the offer has no item cost.
     */
    private void refreshOwned() {
        List<TradeTerms> all = terms();
        if (selected >= all.size()) {
            ownedOfSelected = 0;
            return;
        }
        TradeTerms chosen = all.get(selected);
        class_1914 offer = offers().get(selected);
        boolean firstCost = !chosen.costA().method_7960();
        class_1799 itemCost = firstCost ? chosen.costA() : chosen.costB();
        ownedOfSelected = itemCost.method_7960() ? 0
                : owned(firstCost ? offer.method_57556()
                        : offer.method_57557().orElseThrow());
    }

    private long owned(class_9306 cost) {
        // Counts, through StackMath, the stacks in field_7547 of the player's inventory that pass
        // the cost's method_57552 test.
        return StackMath.countMatching(
                field_22787.field_1724.method_31548().field_7547, cost::method_57552);
    }

    /** The row index under a mouse position, -1 outside the list. */
    private int rowAt(double mouseX, double mouseY) {
        // For example, a relative y of 45 with scrollOff 2 gives row 2 + 45/20 = 4. A blank slot
        // below the last offer returns -1.
        double x = mouseX - field_2776 - LIST_X;
        double y = mouseY - field_2800 - LIST_Y;
        if (x < 0 || x >= ROW_W || y < 0 || y >= ROWS * ROW_H) {
            return -1;
        }
        int index = scrollOff + (int) (y / ROW_H);
        return index < offers().size() ? index : -1;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int row = rowAt(mouseX, mouseY);
        // Only the left button selects. The double-click test runs before lastClickRow and
        // lastClickTime are overwritten, and refreshOwned runs before a trade is sent.
        if (row >= 0 && button == 0) {
            long now = class_156.method_658();
            boolean doubleClick = row == lastClickRow && now - lastClickTime < DOUBLE_CLICK_MS;
            lastClickRow = row;
            lastClickTime = now;
            selected = row;
            refreshOwned();
            if (doubleClick) {
                trade(false); // double-click takes exactly one
            }
            return true;
        }
        // The scrollbar: a click or drag anywhere along the column jumps to it.
        if (maxScroll() > 0 && mouseX >= field_2776 + SCROLL_X && mouseX < field_2776 + SCROLL_X + 6
                && mouseY >= field_2800 + LIST_Y && mouseY < field_2800 + LIST_Y + ROWS * ROW_H) {
            dragging = true;
            scrollTo(mouseY);
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button,
                                double dragX, double dragY) {
        if (dragging) {
            scrollTo(mouseY);
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Cleared on any button release, so a drag cannot outlive the press.
        dragging = false;
        return super.method_25406(mouseX, mouseY, button);
    }

    private void scrollTo(double mouseY) {
        // Subtracting half the thumb makes the thumb's centre follow the cursor. With maxScroll 3
        // and a relative y of 70, position is (70 - 13.5) / 113 = 0.5, rounding 1.5 to 2; the
        // clamp keeps the result in 0 to maxScroll.
        float position = (float) (mouseY - field_2800 - LIST_Y - SCROLLER_H / 2.0)
                / (ROWS * ROW_H - SCROLLER_H);
        scrollOff = class_3532.method_15340(
                Math.round(position * maxScroll()), 0, maxScroll());
    }

    @Override
    public boolean method_25401(double x, double y, double scrollX, double scrollY) {
        // Widgets get the wheel first. Otherwise a scrollY of +1 moves up one row, fractional
        // amounts truncate toward zero, and the event is always consumed.
        if (super.method_25401(x, y, scrollX, scrollY)) {
            return true;
        }
        scrollOff = class_3532.method_15340(
                (int) (scrollOff - scrollY), 0, maxScroll());
        return true;
    }
}
