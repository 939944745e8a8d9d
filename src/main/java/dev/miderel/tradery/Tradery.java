package dev.miderel.tradery;

import dev.miderel.tradery.api.TraderyApi;
import dev.miderel.tradery.registry.TraderyBlocks;
import dev.miderel.tradery.registry.TraderyItems;
import dev.miderel.tradery.registry.TraderyMenus;
import dev.miderel.tradery.registry.TraderyWorldgen;

import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The mod's common main class: its logger, its identifiers and the setup every loader runs. */
public final class Tradery {

    public static final Logger LOGGER = LoggerFactory.getLogger("Tradery");

    private Tradery() {}

    /** Registers the blocks, items, block entity, menu and processor types; runs before the registries freeze. */
    public static void init() {
        TraderyBlocks.init();
        TraderyItems.init();
        TraderyMenus.init();
        TraderyWorldgen.init();
    }

    public static class_2960 id(String path) {
        return TraderyApi.id(path);
    }
}
