package dev.miderel.tradery.registry;

import dev.miderel.tradery.vending.VendorKeyItem;

import java.util.function.Supplier;

import net.minecraft.class_1792;
import net.minecraft.class_7923;

/** The mod's items that are no block's item. */
public final class TraderyItems {
    public static final Supplier<VendorKeyItem> VENDOR_KEY = TraderyBlocks.register(class_7923.field_41178, "vendor_key",
            new VendorKeyItem(new class_1792.class_1793().method_7889(1)));

    private TraderyItems() {}

    /** Loading the class registers the items; the mod's entrypoint calls this during init. */
    public static void init() {
    }
}
