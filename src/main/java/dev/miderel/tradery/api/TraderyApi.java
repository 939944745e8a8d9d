/*
 * Static holder for the mod ID and API version; it cannot be instantiated.
 */
package dev.miderel.tradery.api;

import net.minecraft.class_2960;

/**
 * Public API surface for Tradery.
 */
public final class TraderyApi {

    public static final String MOD_ID = "tradery";
    public static final String API_VERSION = "1.2.0";

    private TraderyApi() {}

    /**
     * Builds a class_2960 by pairing MOD_ID with the given path.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }
}
