package dev.miderel.tradery;

import dev.miderel.tradery.api.TraderyApi;

import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The mod's common main class: its logger and its identifiers. */
public final class Tradery {

    public static final Logger LOGGER = LoggerFactory.getLogger("Tradery");

    private Tradery() {}

    public static class_2960 id(String path) {
        return TraderyApi.id(path);
    }
}
