/*
 * Lets a vending block's owner edit a draft of its settings. Count steps and toggles are menu
 * button presses applied both here and on the server, so the window shows the change at once,
 * while the price is typed and sent in its own payload by the save button. Each toggle rebuilds
 * the widgets, and their labels read the menu's current draft. The price text lives in a field of
 * the screen rather than in the widget, so it survives every rebuild. Slot frames come from the
 * menu, and the server's replies end up in a result line at the bottom right.
 */
package dev.miderel.tradery.client.screen;

import dev.miderel.tradery.api.vending.PriceMode;
import dev.miderel.tradery.menu.VendingOwnerMenu;
import dev.miderel.tradery.network.TraderyPayloads;
import dev.miderel.tradery.vending.AdminFlags;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_465;

/**
 * The vending owner's panel: stock, revenue, the goods and price item samples with their counts,
 * the price, buyback, animation, villagers (on a shop priced in money) and, in admin mode, the admin flags;
 * saved together.
 */
public class VendingOwnerScreen extends class_465<VendingOwnerMenu> implements VendingResultView {
    /**
     * Left edge of the controls column, in pixels from the window's left edge; with W it spans 182
     * to 332 of the 338-pixel window.
     */
    private static final int RIGHT = 182;
    private static final int W = 150;
    private final Panels.Result result = new Panels.Result();
    /**
     * The typed price in major units; the text field writes it on every change and is rebuilt from
     * it.
     */
    private String price;

    public VendingOwnerScreen(VendingOwnerMenu menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title);
        // Starts from the saved price in major units: 1250 minor with two decimals reads 12.50,
        // and with no known currency it stays 1250.
        this.price = Panels.major(menu.data().settings().price());
        this.field_2792 = 338;
        this.field_2779 = 236;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int x = field_2776 + RIGHT;
        int y = field_2800;
        // Builds two rows of four steps, 29 pixels apart: the top row uses ids 0 to 3 and the row
        // below uses 4 to 7. The last button ends at 32 + 3 * 29 + 28 = 147, inside the 150-pixel
        // column.
        for (int action = 0; action < Panels.STEPS.length; action++) {
            step(Panels.STEPS[action], x + 32 + action * 29, y + 18, action);
            step(Panels.STEPS[action], x + 32 + action * 29, y + 36, 4 + action);
        }
        VendingOwnerMenu menu = field_2797;
        toggle(Panels.tr(menu.priceMode() == PriceMode.ITEM ? "vending.price_items" : "vending.price_money"),
                y + 54, VendingOwnerMenu.PRICE_MODE);
        // The field is 96 pixels wide, takes at most 15 characters and is refilled from price on
        // every rebuild.
        method_37063(Panels.field(field_22793, x, y + 72, 96, 15, price, Panels.tr("screen.price"),
                text -> price = text));
        method_37063(Panels.button(Panels.tr("screen.save"), x + 100, y + 72, 50, 16, this::save));
        toggle(Panels.tr(menu.buyback() ? "vending.buyback_on" : "vending.buyback_off"), y + 90, VendingOwnerMenu.BUYBACK);
        toggle(Panels.tr("vending.animation", Panels.animation(menu.animation())),
                y + 108, VendingOwnerMenu.ANIMATION);
        // The villager toggle appears only for money prices, and buyback gives it a separate
        // wording.
        if (menu.priceMode() == PriceMode.CURRENCY) {
            toggle(Panels.tr("screen.villagers" + (menu.buyback() ? "_sell" : "") + (menu.villagers() ? "_on" : "_off")),
                    y + 126, VendingOwnerMenu.VILLAGERS);
        }
        // The three admin toggles have fixed positions, below the villager row's place whether or
        // not that row is shown.
        if (menu.data().adminMode()) {
            AdminFlags admin = menu.admin();
            toggle(Panels.tr("vending.infinite_stock", onOff(admin.infiniteStock())), y + 144, VendingOwnerMenu.INFINITE_STOCK);
            toggle(Panels.tr("vending.burn_payment", onOff(admin.burnPayment())), y + 162, VendingOwnerMenu.BURN_PAYMENT);
            toggle(Panels.tr("vending.no_fee", onOff(admin.noFee())), y + 180, VendingOwnerMenu.NO_FEE);
        }
    }

    private static class_2561 onOff(boolean on) {
        return Panels.tr(on ? "screen.on" : "screen.off");
    }

    /**
     * Steps are predicted on this side, so the counts move before the server answers.
     */
    private void step(String label, int x, int y, int id) {
        method_37063(Panels.button(class_2561.method_43470(label), x, y, 28, 16,
                () -> Panels.predict(field_22787, field_2797, id)));
    }

    /** A draft toggle; the labels are laid out again to show the new state. */
    private void toggle(class_2561 label, int y, int id) {
        // The rebuild after the press lets this label and every other one read the new draft
        // state.
        method_37063(Panels.button(label, field_2776 + RIGHT, y, W, 16, () -> {
            Panels.predict(field_22787, field_2797, id);
            method_41843();
        }));
    }

    private void save() {
        // Blank text gives 0 and is sent as a zero price; text that does not convert gives -1 and
        // only shows an error here.
        long minor = Panels.minor(price);
        if (minor < 0) {
            result.show(false, Panels.tr("screen.bad_price", price));
            return;
        }
        // The payload carries the menu's sync id and the price in minor units.
        ClientPlayNetworking.send(new TraderyPayloads.VendingSavePayload(field_2797.field_7763, minor));
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Normal key handling runs only when no text field is focused or the key is escape.
        return Panels.typing(this, keyCode, scanCode, modifiers) || super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void showResult(boolean success, class_2561 message) {
        result.show(success, message);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // The extra pass after the full render draws on top of it.
        super.method_25394(g, mouseX, mouseY, delta);
        method_2380(g, mouseX, mouseY);
    }

    @Override
    protected void method_2389(class_332 g, float delta, int mouseX, int mouseY) {
        Panels.window(g, field_2797, field_2776, field_2800, field_2792, field_2779);
    }

    @Override
    protected void method_2388(class_332 g, int mouseX, int mouseY) {
        VendingOwnerMenu.Data data = field_2797.data();
        Panels.text(g, field_22793, field_22785, 8, 6, 320, Panels.TEXT);
        Panels.text(g, field_22793, Panels.tr("screen.goods"), 28, 22, 48, Panels.TEXT);
        Panels.text(g, field_22793, Panels.tr("screen.pay_item"), 100, 22, 72, Panels.TEXT);
        Panels.text(g, field_22793, Panels.tr("screen.stock"), 8, 40, 160, Panels.TEXT);
        Panels.text(g, field_22793, Panels.tr("screen.revenue"), 8, 108, 160, Panels.TEXT);
        Panels.text(g, field_22793, Panels.tr("screen.inventory"), 8, 140, 160, Panels.TEXT);
        Panels.text(g, field_22793, Panels.tr("screen.goods"), RIGHT, 22, 30, Panels.TEXT);
        Panels.text(g, field_22793, Panels.tr("screen.items"), RIGHT, 40, 30, Panels.TEXT);
        // The fee and the admin tag share the line at y 200; the result's two lines follow at 212
        // and 222.
        Panels.text(g, field_22793, Panels.tr("screen.fee", data.fee()), RIGHT, 200, 80, Panels.MUTED);
        if (data.adminMode()) {
            Panels.text(g, field_22793, Panels.tr("screen.admin"), RIGHT + 84, 200, 66, Panels.ERROR);
        }
        result.draw(g, field_22793, RIGHT, 212, W);
    }
}
