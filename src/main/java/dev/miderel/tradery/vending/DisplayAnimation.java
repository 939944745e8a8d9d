package dev.miderel.tradery.vending;

/** How a shop shows its goods. */
public enum DisplayAnimation {
    SPIN_BOB,
    STATIC
}
