/*
 * Backs a buyer's window on a vending block. Two buttons trade one or eight lots through
 * VendingTrades, and two synced counts tell the screen how many lots the block can supply and how
 * many the viewer can cover. When built with the block entity, the menu refreshes both counts
 * whenever content updates are sent. Through the three-argument constructor it has no block, so it
 * only reads the synced values and refuses every button.
 */
package dev.miderel.tradery.menu;

import dev.miderel.tradery.api.vending.PriceMode;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.registry.TraderyMenus;
import dev.miderel.tradery.vending.StackMath;
import dev.miderel.tradery.vending.VendingBlockEntity;
import dev.miderel.tradery.vending.VendingMenus;
import dev.miderel.tradery.vending.VendingSettings;
import dev.miderel.tradery.vending.VendingTrades;

import java.util.List;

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

/** A buyer's window on a vending block: button 0 trades one lot, 1 eight (sold back on a buyback block). */
public class VendingBuyerMenu extends class_1703 implements VendingMenu {
    /**
     * settings is kept as the offer the window opened with, and the codec caps ownerName at 64
     * chars.
     */
    public record Data(class_2338 pos, VendingSettings settings, String ownerName) {
        public static final class_9139<class_9129, Data> STREAM_CODEC = class_9139.method_56436(
                class_2338.field_48404, Data::pos,
                VendingSettings.STREAM_CODEC, Data::settings,
                class_9135.method_56364(64), Data::ownerName,
                Data::new);
    }

    @Nullable private final VendingBlockEntity vendor;
    private final Data data;
    private final class_1657 viewer;
    /** The lots in stock (or room, buying back), then the lots the viewer can pay for (or holds). */
    private final class_3919 lots = new class_3919(2);

    public VendingBuyerMenu(int syncId, class_1661 inventory, Data data) {
        this(syncId, inventory, data, null);
    }

    public VendingBuyerMenu(int syncId, class_1661 inventory, Data data, @Nullable VendingBlockEntity vendor) {
        super(TraderyMenus.VENDING_BUYER.get(), syncId);
        this.vendor = vendor;
        this.data = data;
        this.viewer = inventory.field_7546;
        // Registers the two counts as synced properties, so available() and affordable() read the
        // values set on the side that has the block.
        method_17360(lots);
    }

    public Data data() {
        return data;
    }

    @Override
    public class_2338 pos() {
        return data.pos();
    }

    public int available() {
        return lots.method_17390(0);
    }

    public int affordable() {
        return lots.method_17390(1);
    }

    @Override
    public boolean method_7604(class_1657 player, int id) {
        // Only buttons 0 and 1, from a server player in reach, on a menu that has a block, are
        // handled.
        if (id < 0 || id > 1 || !method_7597(player) || vendor == null || !(player instanceof class_3222 sp)) return false;
        if (!VendingTrades.allow(sp)) {
            VendingMenus.reply(sp, field_7763, false, VendingMenus.tooFast());
        } else if (!data.settings().sameOffer(vendor.settings())) {
            // The block's offer no longer matches the one this window opened with, so nothing is
            // traded.
            VendingMenus.reply(sp, field_7763, false, VendingMenus.changed());
        } else {
            // Button 1 asks for eight lots and button 0 for one; every branch answers the viewer
            // and returns true.
            VendingTrades.Outcome outcome = VendingTrades.execute(sp, vendor, id == 1 ? 8 : 1);
            VendingMenus.reply(sp, field_7763, outcome.success(), outcome.message());
        }
        return true;
    }

    @Override
    public void method_7623() {
        if (vendor != null && viewer instanceof class_3222 sp) {
            VendingSettings settings = vendor.settings();
            List<class_1799> inventory = sp.method_31548().field_7547;
            EconomyService economy = EconomyService.INSTANCE;
            // On a buyback block this counts the goods the viewer holds, in lots; otherwise it
            // counts what they can pay. With an item price of 3 and 20 of that item, that is 6
            // lots. With a currency price of 250 and a balance of 1000, it is 4. A price of zero
            // or less counts as 9999.
            long held = settings.isBuyback() ? StackMath.count(inventory, settings.goods()) / settings.perTrade()
                    : settings.priceMode() == PriceMode.ITEM
                    ? StackMath.count(inventory, settings.priceItem()) / settings.pricePerTrade()
                    : settings.price() <= 0 ? 9999L
                    : economy.account(sp.method_5667()).balance(economy.defaultCurrency()) / settings.price();
            lots.method_17391(0, vendor.tradesInStock());
            // Capped at 9999 before the int cast, since a balance divided by the price is a long.
            lots.method_17391(1, (int) Math.min(9999L, held));
        }
        // The counts are set before the default update so their new values go out with it.
        super.method_7623();
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return vendor == null || VendingMenus.inReach(vendor, player);
    }
}
