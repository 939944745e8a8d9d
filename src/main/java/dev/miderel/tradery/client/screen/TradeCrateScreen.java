/*
 * Draws a trade crate's window from the menu's layout and synced data: a panel with a frame under
 * each of the menu's slots, then section labels placed at the row positions the menu itself
 * defines, so moving a row in the menu also moves its label. In admin mode the title is narrowed
 * to make room for a red admin tag.
 */
package dev.miderel.tradery.client.screen;

import dev.miderel.tradery.menu.TradeCrateMenu;

import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_465;

/** A trade crate: the items it wants, the payment it pays with, and what it has received. */
public class TradeCrateScreen extends class_465<TradeCrateMenu> {

    public TradeCrateScreen(TradeCrateMenu menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title);
        this.field_2792 = 176;
        this.field_2779 = TradeCrateMenu.HEIGHT;
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // The extra pass runs after the full render, so whatever it draws lies on top.
        super.method_25394(g, mouseX, mouseY, delta);
        method_2380(g, mouseX, mouseY);
    }

    @Override
    protected void method_2389(class_332 g, float delta, int mouseX, int mouseY) {
        Panels.window(g, field_2797, field_2776, field_2800, field_2792, field_2779);
    }

    @Override
    protected void method_2388(class_332 g, int mouseX, int mouseY) {
        TradeCrateMenu.Data data = field_2797.data();
        // 120 pixels from x 8 end at 128, just before the admin tag at 132.
        int titleWidth = data.adminMode() ? 120 : 160;
        Panels.text(g, field_22793, field_22785, 8, 6, titleWidth, Panels.TEXT);
        if (data.adminMode()) {
            Panels.text(g, field_22793, Panels.tr("screen.admin"), 132, 6, 36, Panels.ERROR);
        }
        Panels.text(g, field_22793, Panels.tr("crate.wants"), 8, TradeCrateMenu.WANT_Y + 4, 52, Panels.TEXT);
        // The payment heading uses its own wording when emeralds count as money.
        Panels.text(g, field_22793, Panels.tr(data.emeraldsAsMoney() ? "crate.payment_money" : "crate.payment"),
                8, TradeCrateMenu.PAYMENT_Y - 10, 160, Panels.TEXT);
        Panels.text(g, field_22793, Panels.tr("crate.received"), 8, TradeCrateMenu.RECEIVED_Y - 10, 160, Panels.TEXT);
        Panels.text(g, field_22793, Panels.tr("screen.inventory"), 8, TradeCrateMenu.INVENTORY_TOP - 10, 160, Panels.TEXT);
    }
}
