package dev.miderel.tradery.client;

import java.util.List;

import net.minecraft.class_304;
import net.minecraft.class_3675;

/** The mod's key mappings, registered once by the client entrypoint. */
public final class TraderyKeyMappings {
    /** Left Alt; held while using or attacking a vending block, it trades without the window. */
    public static final class_304 QUICK_TRADE = new class_304("key.tradery.quick_trade", class_3675.class_307.field_1668,
            342, "key.categories.tradery");
    public static final List<class_304> ALL = List.of(QUICK_TRADE);

    private TraderyKeyMappings() {}
}
