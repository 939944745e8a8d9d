/*
 * Shows one vending block's offer to a buyer from the menu's synced settings, and turns the two
 * trade buttons into menu button presses: 0 for one trade and 1 for eight. In buyback mode the
 * shop buys instead of selling, so the verb, the two column headings and the stock and purse lines
 * change meaning. A price is either an item, drawn in its own sunken slot, or an amount in the
 * client's currency. The server's reply to a trade stays in a result line under the buttons.
 */
package dev.miderel.tradery.client.screen;

import dev.miderel.tradery.api.vending.PriceMode;
import dev.miderel.tradery.menu.VendingBuyerMenu;
import dev.miderel.tradery.vending.VendingSettings;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_465;

/** A buyer's window on a vending block: the goods, the price, stock and purse, and one or eight trades. */
public class VendingBuyerScreen extends class_465<VendingBuyerMenu> implements VendingResultView {
    private final Panels.Result result = new Panels.Result();

    public VendingBuyerScreen(VendingBuyerMenu menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title);
        this.field_2792 = 176;
        this.field_2779 = 132;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // The verb is fixed when the widgets are built, from the settings synced at that time.
        String verb = field_2797.data().settings().isBuyback() ? "vending.sell" : "vending.buy";
        method_37063(Panels.button(Panels.tr(verb, 1), field_2776 + 8, field_2800 + 84, 78, 20,
                () -> Panels.click(field_22787, field_2797, 0)));
        method_37063(Panels.button(Panels.tr(verb, 8), field_2776 + 90, field_2800 + 84, 78, 20,
                () -> Panels.click(field_22787, field_2797, 1)));
    }

    @Override
    public void showResult(boolean success, class_2561 message) {
        result.show(success, message);
    }

    @Override
    protected void method_2389(class_332 g, float delta, int mouseX, int mouseY) {
        Panels.panel(g, field_2776, field_2800, field_2792, field_2779);
        Panels.inset(g, field_2776 + 7, field_2800 + 29, 18, 18);
        // The price slot's frame appears only for item prices; a money price is plain text in the
        // same column.
        if (field_2797.data().settings().priceMode() == PriceMode.ITEM) {
            Panels.inset(g, field_2776 + 91, field_2800 + 29, 18, 18);
        }
    }

    @Override
    protected void method_2388(class_332 g, int mouseX, int mouseY) {
        VendingSettings settings = field_2797.data().settings();
        // In buyback the player hands over the goods and receives the price, so the two headings
        // swap sides.
        boolean back = settings.isBuyback();
        Panels.text(g, field_22793, field_22785, 8, 6, 160, Panels.TEXT);
        Panels.text(g, field_22793, Panels.tr(back ? "villager_trade.you_pay" : "villager_trade.you_get"),
                8, 20, 80, Panels.TEXT);
        Panels.text(g, field_22793, Panels.tr(back ? "villager_trade.you_get" : "villager_trade.you_pay"),
                92, 20, 80, Panels.TEXT);
        Panels.item(g, field_22793, settings.goods(), 8, 30);
        Panels.text(g, field_22793, settings.goods().method_7964(), 28, 34, 60, Panels.TEXT);
        if (settings.priceMode() == PriceMode.ITEM) {
            class_1799 price = settings.priceItem();
            Panels.item(g, field_22793, price, 92, 30);
            Panels.text(g, field_22793, price.method_7964(), 112, 34, 58, Panels.TEXT);
        } else {
            Panels.text(g, field_22793, Panels.money(settings.price()), 92, 34, 78, Panels.TEXT);
        }
        // Both counts come from the menu: in buyback they are the room left for goods and what the
        // player holds, otherwise the stock and how much the player can afford.
        Panels.text(g, field_22793, Panels.tr(back ? "vending.room" : "vending.stock", field_2797.available()),
                8, 50, 160, Panels.TEXT);
        Panels.text(g, field_22793, Panels.tr(back ? "vending.held" : "vending.afford", field_2797.affordable()),
                8, 60, 160, Panels.TEXT);
        Panels.balance(g, field_22793, 8, 70, 160);
        // At y 108 the result sits below the buttons, which end at 84 + 20 = 104.
        result.draw(g, field_22793, 8, 108, 160);
    }
}
