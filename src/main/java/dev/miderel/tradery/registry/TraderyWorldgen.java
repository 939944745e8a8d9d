package dev.miderel.tradery.registry;

import dev.miderel.tradery.market.MarketStockProcessor;

import java.util.function.Supplier;

import net.minecraft.class_3828;
import net.minecraft.class_7923;

/** The market stalls' structure processor type; the processor list data file names it by its id. */
public final class TraderyWorldgen {
    public static final Supplier<class_3828<MarketStockProcessor>> MARKET_STOCK = TraderyBlocks.register(
            class_7923.field_41161, "market_stock", (class_3828<MarketStockProcessor>) () -> MarketStockProcessor.MAP_CODEC);

    private TraderyWorldgen() {}

    /** Loading the class registers the type; the mod's entrypoint calls this during init. */
    public static void init() {
    }
}
