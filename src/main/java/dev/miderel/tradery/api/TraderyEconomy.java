package dev.miderel.tradery.api;

import dev.miderel.tradery.api.internal.Services;

/** The economy that Tradery runs. */
public interface TraderyEconomy {

    /** The installed economy; installed as soon as Tradery's economy is loaded. */
    static TraderyEconomy get() {
        TraderyEconomy economy = Services.economy();
        if (economy == null) throw new IllegalStateException("Tradery's economy is not installed");
        return economy;
    }

    Currency defaultCurrency();
}
