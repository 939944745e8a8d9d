/*
 * Opens the market counter's owner panel and buyer window on the server. Each method builds one
 * Data snapshot. The server menu gets it directly, and Platform.openMenu sends it through the
 * menu's stream codec to the client. The snapshot is fixed when the window opens, which is why
 * CounterConfigurator closes buyer windows after a change.
 */
package dev.miderel.tradery.vending;

import dev.miderel.tradery.command.Messages;
import dev.miderel.tradery.menu.CounterBuyerMenu;
import dev.miderel.tradery.menu.CounterOwnerMenu;
import dev.miderel.tradery.network.TraderyPayloads;
import dev.miderel.tradery.platform.Platform;

import net.minecraft.class_3222;
import net.minecraft.class_747;

/** Opening the market counter's owner panel and buyer window. */
public final class CounterMenus {
    private CounterMenus() {}

    /**
     * The admin mode and the fee text are sent in the data, so the client panel needs no other
     * lookup.
     */
    public static void openOwner(class_3222 player, MarketCounterBlockEntity counter, boolean adminMode) {
        CounterOwnerMenu.Data data = new CounterOwnerMenu.Data(counter.method_11016(), counter.settings(), adminMode,
                VendingMenus.feeText());
        Platform.get().openMenu(player, new class_747((id, inventory, p) ->
                        new CounterOwnerMenu(id, inventory, data, counter),
                Messages.tr("block.tradery.market_counter", "Market Counter")), CounterOwnerMenu.Data.STREAM_CODEC, data);
    }

    /**
     * The owner name is clipped to 64 characters for the data sent to the client, but the window
     * title is built from the full name.
     */
    public static void openBuyer(class_3222 player, MarketCounterBlockEntity counter) {
        CounterBuyerMenu.Data data = new CounterBuyerMenu.Data(counter.method_11016(), counter.settings(),
                TraderyPayloads.clip(counter.ownerName(), 64));
        Platform.get().openMenu(player, new class_747((id, inventory, p) ->
                        new CounterBuyerMenu(id, inventory, data, counter), VendingMenus.title(counter.ownerName())),
                CounterBuyerMenu.Data.STREAM_CODEC, data);
    }
}
