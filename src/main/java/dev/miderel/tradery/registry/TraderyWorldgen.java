package dev.miderel.tradery.registry;

import dev.miderel.tradery.Tradery;
import dev.miderel.tradery.market.MarketStockProcessor;
import dev.miderel.tradery.ore.CoinTier;

import java.util.function.Supplier;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.class_2893;
import net.minecraft.class_3828;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/** The market stalls' structure processor type (the processor list data file names it by its id), and the coin ores. */
public final class TraderyWorldgen {
    public static final Supplier<class_3828<MarketStockProcessor>> MARKET_STOCK = TraderyBlocks.register(
            class_7923.field_41161, "market_stock", () -> MarketStockProcessor.MAP_CODEC);

    private TraderyWorldgen() {}

    /**
     * Loading the class registers the type; each tier's ore feature ({@code data/tradery/worldgen}) goes into the
     * underground ores of the overworld's biomes. The mod's entrypoint calls this during init.
     */
    public static void init() {
        for (CoinTier tier : CoinTier.values()) {
            BiomeModifications.addFeature(BiomeSelectors.foundInOverworld(), class_2893.class_2895.field_13176,
                    class_5321.method_29179(class_7924.field_41245, Tradery.id(tier.id() + "_coin_ore")));
        }
    }
}
