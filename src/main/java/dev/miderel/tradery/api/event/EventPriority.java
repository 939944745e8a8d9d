package dev.miderel.tradery.api.event;

/** Dispatch order for events, highest first. */
public enum EventPriority {
    /**
     * Declared from highest to lowest, so ordinal order matches dispatch order.
     */
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
