package dev.miderel.tradery.api.vending;

/**
 * How a trade expresses its price.
 *
 * <ul>
 *     <li>{@link #ITEM} prices the trade in items.</li>
 *     <li>{@link #CURRENCY} prices the trade in currency.</li>
 * </ul>
 */
public enum PriceMode {
    ITEM,
    CURRENCY
}
