package dev.miderel.tradery.api.vending;

/** Whether a trade is player-buys-from-shop or shop-buys-from-player. */
public enum TradeDirection {
    /** Player buys from the shop. */
    SALE,
    /** Shop buys from the player. */
    BUYBACK
}
