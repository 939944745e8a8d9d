package dev.miderel.tradery.registry;

import dev.miderel.tradery.ore.CoinTier;
import dev.miderel.tradery.vending.VendorKeyItem;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

/** The mod's items that are no shop block's item: the vendor key, and the coins with their ores. */
public final class TraderyItems {
    public static final Supplier<VendorKeyItem> VENDOR_KEY = TraderyBlocks.register(class_7923.field_41178, "vendor_key",
            new VendorKeyItem(new class_1792.class_1793().method_7889(1)));
    private static final Map<CoinTier, class_1792> COINS = new EnumMap<>(CoinTier.class);
    /** Each tier's ore in stone, then in deepslate. */
    private static final Map<CoinTier, List<class_2248>> ORES = new EnumMap<>(CoinTier.class);

    static {
        for (CoinTier tier : CoinTier.values()) {
            COINS.put(tier, TraderyBlocks.register(class_7923.field_41178, tier.id() + "_coin",
                    new class_1792(new class_1792.class_1793())).get());
            ORES.put(tier, List.of(oreBlock(tier.id() + "_coin_ore", 3F),
                    oreBlock("deepslate_" + tier.id() + "_coin_ore", 4.5F)));
        }
    }

    private TraderyItems() {}

    /** Loading the class registers the items; the mod's entrypoint calls this during init. */
    public static void init() {
    }

    public static class_1792 coin(CoinTier tier) {
        return COINS.get(tier);
    }

    /** The tier's ore block, in deepslate or in stone. */
    public static class_2248 ore(CoinTier tier, boolean deepslate) {
        return ORES.get(tier).get(deepslate ? 1 : 0);
    }

    private static class_2248 oreBlock(String id, float hardness) {
        class_2248 block = TraderyBlocks.register(class_7923.field_41175, id,
                new class_2248(class_4970.class_2251.method_9637().method_9629(hardness, 3F))).get();
        TraderyBlocks.register(class_7923.field_41178, id, new class_1747(block, new class_1792.class_1793()));
        return block;
    }
}
