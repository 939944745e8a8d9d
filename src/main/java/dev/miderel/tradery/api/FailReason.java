package dev.miderel.tradery.api;

/** Why a transaction did not complete. */
public enum FailReason {
    /**
     * The account's balance is below the amount requested.
     */
    INSUFFICIENT_FUNDS,
    /** Generic catch-all for provider-internal cancellation. */
    CANCELLED,
    /** The amount was not acceptable. */
    INVALID_AMOUNT,
    /** The account involved is locked. */
    ACCOUNT_LOCKED,
    LIMIT_EXCEEDED
}
