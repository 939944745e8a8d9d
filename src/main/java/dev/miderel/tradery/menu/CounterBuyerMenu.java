/*
 * A buyer's window on a market counter with no item slots, only two buttons per offer: one lot or
 * eight. A button click is refused outright unless its offer is configured, the player is in reach
 * and on the server, and the menu holds a counter. It then passes a rate check and a check that
 * the offer the window opened with still matches the counter before CounterTrades.buy runs, and
 * every outcome is sent back through VendingMenus.reply. On each broadcast the menu refills its
 * lots data with stock and affordability per offer, which available and affordable read.
 */
package dev.miderel.tradery.menu;

import dev.miderel.tradery.registry.TraderyMenus;
import dev.miderel.tradery.vending.CounterSettings;
import dev.miderel.tradery.vending.CounterTrades;
import dev.miderel.tradery.vending.MarketCounterBlockEntity;
import dev.miderel.tradery.vending.VendingMenus;
import dev.miderel.tradery.vending.VendingTrades;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_3919;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

import org.jetbrains.annotations.Nullable;

/** A buyer's window on a market counter: buttons only, buying one or eight lots of an offer. */
public class CounterBuyerMenu extends class_1703 implements VendingMenu {
    /**
     * The snapshot the window was opened with; its settings are what the buttons compare against
     * the counter's current ones.
     */
    public record Data(class_2338 pos, CounterSettings settings, String ownerName) {
        public static final class_9139<class_9129, Data> STREAM_CODEC = class_9139.method_56436(
                class_2338.field_48404, Data::pos,
                CounterSettings.STREAM_CODEC, Data::settings,
                class_9135.method_56364(64), Data::ownerName,
                Data::new);
    }

    /**
     * Null in an instance built from Data alone; such an instance always passes its reach check
     * and refuses every button.
     */
    @Nullable private final MarketCounterBlockEntity counter;
    private final Data data;
    /**
     * The inventory's player, used when computing what this viewer can afford.
     */
    private final class_1657 viewer;
    /** Per offer: the lots in stock (0-5), then the lots the viewer can pay for (6-11). */
    private final class_3919 lots = new class_3919(2 * CounterSettings.MAX_OFFERS);

    public CounterBuyerMenu(int syncId, class_1661 inventory, Data data) {
        this(syncId, inventory, data, null);
    }

    public CounterBuyerMenu(int syncId, class_1661 inventory, Data data, @Nullable MarketCounterBlockEntity counter) {
        super(TraderyMenus.COUNTER_BUYER.get(), syncId);
        this.counter = counter;
        this.data = data;
        this.viewer = inventory.field_7546;
        // Registers the lots values with the menu so they are sent to the viewer's side.
        method_17360(lots);
    }

    public Data data() {
        return data;
    }

    @Override
    public class_2338 pos() {
        return data.pos();
    }

    /** {@code mode} 0 buys one lot, 1 buys eight. */
    public static int buttonId(int offer, int mode) {
        return offer * 2 + mode;
    }

    public int available(int offer) {
        return lots.method_17390(offer);
    }

    public int affordable(int offer) {
        return lots.method_17390(CounterSettings.MAX_OFFERS + offer);
    }

    @Override
    public boolean method_7604(class_1657 player, int id) {
        int offer = id / 2;
        // The id < 0 test is needed because −1 / 2 is 0 in Java and would pass as offer 0.
        if (id < 0 || offer >= CounterSettings.MAX_OFFERS || !data.settings().offer(offer).isConfigured()
                || !method_7597(player) || counter == null || !(player instanceof class_3222 sp)) {
            return false;
        }
        if (!VendingTrades.allow(sp)) {
            VendingMenus.reply(sp, field_7763, false, VendingMenus.tooFast());
        } else if (!data.settings().offer(offer).sameAs(counter.settings().offer(offer))) {
            VendingMenus.reply(sp, field_7763, false, VendingMenus.changed());
        } else {
            VendingTrades.Outcome outcome = CounterTrades.buy(sp, counter, offer, id % 2 == 1 ? 8 : 1);
            VendingMenus.reply(sp, field_7763, outcome.success(), outcome.message());
        }
        // True from here on even when refused, since the reply carries the reason.
        return true;
    }

    @Override
    public void method_7623() {
        // Only an instance with a counter and a server player fills the values: indices 0-5 take
        // tradesInStock, 6-11 take CounterTrades.affordable.
        if (counter != null && viewer instanceof class_3222 sp) {
            for (int i = 0; i < CounterSettings.MAX_OFFERS; i++) {
                lots.method_17391(i, counter.tradesInStock(i));
                lots.method_17391(CounterSettings.MAX_OFFERS + i, CounterTrades.affordable(sp, counter, i));
            }
        }
        super.method_7623();
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        // Without item slots there is nothing to shift-move.
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return counter == null || counter.isWithinReach(player);
    }
}
