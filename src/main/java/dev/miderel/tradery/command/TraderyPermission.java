package dev.miderel.tradery.command;

/** What a player may do, with the operator level that grants it by default. */
public enum TraderyPermission {
    /** Using the shop ledger: everybody. */
    SHOPS(0),
    /** Configuring and breaking anybody's shop, and the vendor key: operators. */
    ADMIN(2);

    private final int defaultLevel;

    TraderyPermission(int defaultLevel) {
        this.defaultLevel = defaultLevel;
    }

    public int defaultLevel() {
        return defaultLevel;
    }
}
