/*
 * Registers the shop blocks, the village board, their block items, the shop ledger item and the
 * four shop block entity types in the game registries, all from static initializers that run when
 * the class first loads. Each value goes through register, which stores it at once and returns a
 * supplier holding that same object, so get() never looks anything up or defers anything.
 * TraderyItems and TraderyMenus use the same register. Static fields initialise top to bottom, so
 * a field that calls get() on a block supplier must stay below that block's field, or it meets a
 * null supplier.
 */
package dev.miderel.tradery.registry;

import dev.miderel.tradery.Tradery;
import dev.miderel.tradery.vending.DisplayBlock;
import dev.miderel.tradery.vending.DisplayBlockEntity;
import dev.miderel.tradery.vending.MarketCounterBlock;
import dev.miderel.tradery.vending.MarketCounterBlockEntity;
import dev.miderel.tradery.vending.ShopLedgerItem;
import dev.miderel.tradery.vending.TradeCrateBlock;
import dev.miderel.tradery.vending.TradeCrateBlockEntity;
import dev.miderel.tradery.vending.VendingBlock;
import dev.miderel.tradery.vending.VendingBlockEntity;
import dev.miderel.tradery.village.VillageBoardBlock;

import java.util.function.Supplier;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_3619;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

/** The shop blocks and the village board, with their items and block entity types, registered when the class loads. */
public final class TraderyBlocks {
    /**
     * All four shop blocks share the settings from shop(); the village board below has its own.
     */
    public static final Supplier<VendingBlock> VENDING_BLOCK = block("vending_block", new VendingBlock(shop()));
    public static final Supplier<DisplayBlock> DISPLAY_BLOCK = block("display_block", new DisplayBlock(shop()));
    public static final Supplier<MarketCounterBlock> MARKET_COUNTER =
            block("market_counter", new MarketCounterBlock(shop()));
    public static final Supplier<TradeCrateBlock> TRADE_CRATE = block("trade_crate", new TradeCrateBlock(shop()));
    public static final Supplier<VillageBoardBlock> VILLAGE_BOARD = block("village_board",
            new VillageBoardBlock(class_4970.class_2251.method_9637().method_9632(2.5F).method_22488()));
    /**
     * Only the market counter's item is kept as a field; the other block items are registered in
     * the static block and their suppliers are dropped.
     */
    public static final Supplier<class_1747> MARKET_COUNTER_ITEM = blockItem("market_counter", MARKET_COUNTER.get());
    public static final Supplier<ShopLedgerItem> SHOP_LEDGER = register(class_7923.field_41178, "shop_ledger",
            new ShopLedgerItem(new class_1792.class_1793().method_7889(1)));

    /**
     * The id repeats the block's id, which is allowed because block entity types have their own
     * registry; the builder ties the type to that one block, and null is passed to build as the
     * data fixer type.
     */
    public static final Supplier<class_2591<VendingBlockEntity>> VENDING_BLOCK_ENTITY = register(class_7923.field_41181,
            "vending_block", class_2591.class_2592.method_20528(VendingBlockEntity::new, VENDING_BLOCK.get()).method_11034(null));
    public static final Supplier<class_2591<DisplayBlockEntity>> DISPLAY_BLOCK_ENTITY = register(class_7923.field_41181,
            "display_block", class_2591.class_2592.method_20528(DisplayBlockEntity::new, DISPLAY_BLOCK.get()).method_11034(null));
    public static final Supplier<class_2591<MarketCounterBlockEntity>> MARKET_COUNTER_BLOCK_ENTITY = register(
            class_7923.field_41181, "market_counter",
            class_2591.class_2592.method_20528(MarketCounterBlockEntity::new, MARKET_COUNTER.get()).method_11034(null));
    public static final Supplier<class_2591<TradeCrateBlockEntity>> TRADE_CRATE_BLOCK_ENTITY = register(
            class_7923.field_41181, "trade_crate",
            class_2591.class_2592.method_20528(TradeCrateBlockEntity::new, TRADE_CRATE.get()).method_11034(null));

    static {
        // Runs after every field initialiser above, so each get() here returns a registered block.
        blockItem("vending_block", VENDING_BLOCK.get());
        blockItem("display_block", DISPLAY_BLOCK.get());
        blockItem("trade_crate", TRADE_CRATE.get());
        blockItem("village_board", VILLAGE_BOARD.get());
    }

    private TraderyBlocks() {}

    /** Loading the class registers everything above; the mod's entrypoint calls this during init. */
    public static void init() {
    }

    /** Owner-only shops: pistons can't move them and explosions can't break them. */
    private static class_4970.class_2251 shop() {
        // Hardness 2.5 with blast resistance 3,600,000 (the second argument); method_50012 sets
        // the piston behaviour that the doc comment's piston rule rests on.
        return class_4970.class_2251.method_9637().method_9629(2.5F, 3_600_000F)
                .method_50012(class_3619.field_15972).method_22488();
    }

    private static <T extends class_2248> Supplier<T> block(String id, T block) {
        return register(class_7923.field_41175, id, block);
    }

    /**
     * Default item settings, so these items get the default stack size.
     */
    private static Supplier<class_1747> blockItem(String id, class_2248 block) {
        return register(class_7923.field_41178, id, new class_1747(block, new class_1792.class_1793()));
    }

    /**
     * The value is registered before the lambda is built, and the supplier returns exactly what
     * the registry call returned.
     */
    static <T> Supplier<T> register(class_2378<? super T> registry, String id, T value) {
        T registered = class_2378.method_10230(registry, Tradery.id(id), value);
        return () -> registered;
    }
}
