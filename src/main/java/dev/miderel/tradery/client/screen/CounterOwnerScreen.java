/*
 * Shows each offer place with its sample stack, a row of step buttons labelled from Panels.STEPS
 * and a price field. The step buttons pass a menu button id to Panels.predict. Prices stay local
 * text until Save turns every one into minor units and sends them together in one
 * CounterSavePayload with the menu's container id. Key presses go to Panels.typing before the
 * screen's own handling, and server answers come back through showResult.
 */
package dev.miderel.tradery.client.screen;

import dev.miderel.tradery.menu.CounterOwnerMenu;
import dev.miderel.tradery.network.TraderyPayloads;
import dev.miderel.tradery.vending.CounterSettings;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_465;

/** The counter owner's panel: stock, six offer samples with their counts and prices, and the save. */
public class CounterOwnerScreen extends class_465<CounterOwnerMenu> implements VendingResultView {
    /**
     * Left edge, in panel pixels, of the offer column; the stock and inventory labels use the
     * space to its left.
     */
    private static final int RIGHT = 182;
    private final Panels.Result result = new Panels.Result();
    /** The typed prices, in major units; kept across a re-layout. */
    private final String[] prices = new String[CounterSettings.MAX_OFFERS];

    public CounterOwnerScreen(CounterOwnerMenu menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title);
        // Starts from the saved prices, written as major-unit text by Panels.major.
        for (int i = 0; i < prices.length; i++) {
            prices[i] = Panels.major(menu.data().settings().offer(i).price());
        }
        this.field_2792 = 330;
        this.field_2779 = 214;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        for (int place = 0; place < prices.length; place++) {
            int y = field_2800 + 18 + place * 20;
            // One button for each step, 17 pixels apart; the id packs the place and the step index
            // together.
            for (int action = 0; action < Panels.STEPS.length; action++) {
                int id = CounterOwnerMenu.buttonId(place, action);
                method_37063(Panels.button(class_2561.method_43470(Panels.STEPS[action]),
                        field_2776 + RIGHT + 18 + action * 17, y, 16, 16,
                        () -> Panels.predict(field_22787, field_2797, id)));
            }
            // A per-iteration copy, since the lambda below can only capture an effectively final
            // value.
            int index = place;
            // Each new field starts from prices[place] and writes every edit back into it, which
            // is how typed text outlives the widgets being rebuilt.
            method_37063(Panels.field(field_22793, field_2776 + RIGHT + 88, y, 54, 15, prices[place],
                    Panels.tr("screen.price"), text -> prices[index] = text));
        }
        method_37063(Panels.button(Panels.tr("screen.save"), field_2776 + RIGHT, field_2800 + 164, 60, 20, this::save));
    }

    /**
     * All or nothing: the first entry that Panels.minor rejects with a negative value stops the
     * save, shows that entry in the error line, and sends no payload at all, even if the other
     * five prices are valid.
     */
    private void save() {
        List<Long> list = new ArrayList<>();
        for (String price : prices) {
            long minor = Panels.minor(price);
            if (minor < 0) {
                result.show(false, Panels.tr("screen.bad_price", price));
                return;
            }
            // The list keeps place order, so entry k is the price for place k.
            list.add(minor);
        }
        ClientPlayNetworking.send(new TraderyPayloads.CounterSavePayload(field_2797.field_7763, list));
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // The typing check gets the key first; the default handling runs only when it returns
        // false.
        return Panels.typing(this, keyCode, scanCode, modifiers) || super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void showResult(boolean success, class_2561 message) {
        result.show(success, message);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        super.method_25394(g, mouseX, mouseY, delta);
        method_2380(g, mouseX, mouseY);
    }

    @Override
    protected void method_2389(class_332 g, float delta, int mouseX, int mouseY) {
        Panels.window(g, field_2797, field_2776, field_2800, field_2792, field_2779);
    }

    @Override
    protected void method_2388(class_332 g, int mouseX, int mouseY) {
        CounterOwnerMenu.Data data = field_2797.data();
        Panels.text(g, field_22793, field_22785, 8, 6, 160, Panels.TEXT);
        Panels.text(g, field_22793, Panels.tr("screen.stock"), 8, 40, 160, Panels.TEXT);
        Panels.text(g, field_22793, Panels.tr("screen.inventory"), 8, 112, 160, Panels.TEXT);
        for (int place = 0; place < prices.length; place++) {
            // Each sample sits in the row of its own buttons, at 18 + place * 20; place 3, for
            // example, is drawn at y 78.
            g.method_51427(field_2797.sample(place), RIGHT, 18 + place * 20);
        }
        Panels.text(g, field_22793, Panels.tr(data.settings().villagers() ? "screen.villagers_on" : "screen.villagers_off"),
                RIGHT, 140, 142, Panels.MUTED);
        Panels.text(g, field_22793, Panels.tr("screen.fee", data.fee()), RIGHT, 150, 80, Panels.MUTED);
        // Admin mode is marked in the error colour beside the fee.
        if (data.adminMode()) {
            Panels.text(g, field_22793, Panels.tr("screen.admin"), RIGHT + 84, 150, 58, Panels.ERROR);
        }
        result.draw(g, field_22793, RIGHT, 190, 142);
    }
}
