/*
 * Registers one extended menu type per mod menu in the menu registry when the class loads, through
 * TraderyBlocks.register, so each supplier returns the registered type directly. Each type pairs a
 * menu constructor with its Data stream codec. The server sends a Data value when it opens the
 * menu through Platform.openMenu, and on the client the type decodes it with that codec and passes
 * it to the constructor along with the window id and inventory.
 */
package dev.miderel.tradery.registry;

import dev.miderel.tradery.menu.CounterBuyerMenu;
import dev.miderel.tradery.menu.CounterOwnerMenu;
import dev.miderel.tradery.menu.DisplayMenu;
import dev.miderel.tradery.menu.ShopLedgerMenu;
import dev.miderel.tradery.menu.TradeCrateMenu;
import dev.miderel.tradery.menu.VendingBuyerMenu;
import dev.miderel.tradery.menu.VendingOwnerMenu;
import dev.miderel.tradery.menu.VillageBoardMenu;
import dev.miderel.tradery.menu.VillagerTradeMenu;

import java.util.function.Supplier;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_1703;
import net.minecraft.class_3917;
import net.minecraft.class_7923;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** The menu types; each client menu is built from the opening data its codec carries. */
public final class TraderyMenus {
    /**
     * Each field stands alone, so their order does not matter, unlike the fields in TraderyBlocks.
     */
    public static final Supplier<class_3917<VendingBuyerMenu>> VENDING_BUYER =
            menu("vending_buyer", VendingBuyerMenu::new, VendingBuyerMenu.Data.STREAM_CODEC);
    public static final Supplier<class_3917<VendingOwnerMenu>> VENDING_OWNER =
            menu("vending_owner", VendingOwnerMenu::new, VendingOwnerMenu.Data.STREAM_CODEC);
    public static final Supplier<class_3917<DisplayMenu>> DISPLAY =
            menu("display", DisplayMenu::new, DisplayMenu.Data.STREAM_CODEC);
    public static final Supplier<class_3917<VillagerTradeMenu>> VILLAGER_TRADE =
            menu("villager_trade", VillagerTradeMenu::new, VillagerTradeMenu.Data.STREAM_CODEC);
    public static final Supplier<class_3917<VillageBoardMenu>> VILLAGE_BOARD =
            menu("village_board", VillageBoardMenu::new, VillageBoardMenu.Data.STREAM_CODEC);
    public static final Supplier<class_3917<CounterOwnerMenu>> COUNTER_OWNER =
            menu("counter_owner", CounterOwnerMenu::new, CounterOwnerMenu.Data.STREAM_CODEC);
    public static final Supplier<class_3917<CounterBuyerMenu>> COUNTER_BUYER =
            menu("counter_buyer", CounterBuyerMenu::new, CounterBuyerMenu.Data.STREAM_CODEC);
    /**
     * Same id as the shop ledger item; they sit in different registries, so they do not clash.
     */
    public static final Supplier<class_3917<ShopLedgerMenu>> SHOP_LEDGER =
            menu("shop_ledger", ShopLedgerMenu::new, ShopLedgerMenu.Data.STREAM_CODEC);
    public static final Supplier<class_3917<TradeCrateMenu>> TRADE_CRATE =
            menu("trade_crate", TradeCrateMenu::new, TradeCrateMenu.Data.STREAM_CODEC);

    private TraderyMenus() {}

    /** Loading the class registers the types; the mod's entrypoint calls this during init. */
    public static void init() {
    }

    /**
     * The codec only needs to accept the registry-aware buffer (or a buffer type it extends), and
     * its data type D must match what the factory's constructor takes.
     */
    private static <M extends class_1703, D> Supplier<class_3917<M>> menu(String id,
            ExtendedScreenHandlerType.ExtendedFactory<M, D> factory, class_9139<? super class_9129, D> codec) {
        return TraderyBlocks.register(class_7923.field_41187, id, new ExtendedScreenHandlerType<>(factory, codec));
    }
}
