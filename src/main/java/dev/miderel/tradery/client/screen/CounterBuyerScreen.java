/*
 * Lists the counter's configured offers when the screen is built and gives each one a row: the
 * goods and their name, the price, the available and affordable lot counts, and buttons for one or
 * eight lots. The buttons send a menu button id that names the offer and the lot size for the
 * server to act on. The price switches to the error colour when the buyer can afford no lot.
 * Server answers arrive through showResult and are drawn under the player's balance at the bottom.
 */
package dev.miderel.tradery.client.screen;

import dev.miderel.tradery.menu.CounterBuyerMenu;
import dev.miderel.tradery.vending.CounterOffer;
import dev.miderel.tradery.vending.CounterSettings;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_465;

/** A buyer's window on a market counter: each offer with its price, stock and what the buyer can pay for. */
public class CounterBuyerScreen extends class_465<CounterBuyerMenu> implements VendingResultView {
    /**
     * Row pitch in pixels; rows start 18 below the top, so row 2 begins at 18 + 2 * 22 = 62.
     */
    private static final int ROW_H = 22;
    private final Panels.Result result = new Panels.Result();
    /** The configured offers, in the order their rows are shown. */
    private final List<Integer> offers = new ArrayList<>();

    public CounterBuyerScreen(CounterBuyerMenu menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title);
        // This list is filled only here, so an offer configured while the window is open gets no
        // row until it reopens.
        for (int i = 0; i < CounterSettings.MAX_OFFERS; i++) {
            if (menu.data().settings().offer(i).isConfigured()) offers.add(i);
        }
        this.field_2792 = 240;
        this.field_2779 = 190;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        for (int row = 0; row < offers.size(); row++) {
            // The button id carries the offer's slot index, not its row, so rows stay correct when
            // unconfigured offers are skipped; 0 asks for one lot and 1 for eight.
            int offer = offers.get(row);
            int y = field_2800 + 18 + row * ROW_H;
            method_37063(Panels.button(class_2561.method_43470("1"), field_2776 + 192, y, 20, 18,
                    () -> Panels.click(field_22787, field_2797, CounterBuyerMenu.buttonId(offer, 0))));
            method_37063(Panels.button(class_2561.method_43470("8"), field_2776 + 214, y, 20, 18,
                    () -> Panels.click(field_22787, field_2797, CounterBuyerMenu.buttonId(offer, 1))));
        }
    }

    @Override
    public void showResult(boolean success, class_2561 message) {
        result.show(success, message);
    }

    @Override
    protected void method_2389(class_332 g, float delta, int mouseX, int mouseY) {
        Panels.panel(g, field_2776, field_2800, field_2792, field_2779);
        for (int row = 0; row < offers.size(); row++) {
            Panels.inset(g, field_2776 + 7, field_2800 + 18 + row * ROW_H, 18, 18);
        }
    }

    @Override
    protected void method_2388(class_332 g, int mouseX, int mouseY) {
        Panels.text(g, field_22793, field_22785, 8, 6, 224, Panels.TEXT);
        // With no configured offers, only this line shows and the loops below draw nothing.
        if (offers.isEmpty()) {
            Panels.text(g, field_22793, Panels.tr("counter.nothing"), 8, 22, 224, Panels.MUTED);
        }
        for (int row = 0; row < offers.size(); row++) {
            int i = offers.get(row);
            CounterOffer offer = field_2797.data().settings().offer(i);
            // Label positions are relative to the panel; y is one pixel below the inset's offset
            // of 18, and the item at x 8 sits one pixel inside the inset at x 7.
            int y = 19 + row * ROW_H;
            Panels.item(g, field_22793, offer.goods(), 8, y);
            Panels.text(g, field_22793, offer.goods().method_7964(), 28, y, 160, Panels.TEXT);
            Panels.text(g, field_22793, Panels.money(offer.price()), 28, y + 9, 50,
                    field_2797.affordable(i) > 0 ? Panels.TEXT : Panels.ERROR);
            Panels.text(g, field_22793, Panels.tr("counter.lots", field_2797.available(i), field_2797.affordable(i)),
                    80, y + 9, 108, Panels.MUTED);
        }
        // Fixed lines under the rows: with six offers, the last row ends at 18 + 6 * 22 = 150,
        // just above the balance at 154.
        Panels.balance(g, field_22793, 8, 154, 224);
        result.draw(g, field_22793, 8, 166, 224);
    }
}
