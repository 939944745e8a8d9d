/*
 * Holds one economy slot: install writes it and economy() reads it; TraderyEconomy.get throws
 * while it is still null.
 */
package dev.miderel.tradery.api.internal;

import dev.miderel.tradery.api.TraderyEconomy;

import org.jetbrains.annotations.Nullable;

/** Where the implementation installs what the API hands out. */
public final class Services {
    /**
     * Volatile, so an install on one thread is seen by readers on others.
     */
    private static volatile @Nullable TraderyEconomy economy;

    private Services() {}

    public static @Nullable TraderyEconomy economy() {
        return economy;
    }

    public static void install(TraderyEconomy installed) {
        economy = installed;
    }
}
