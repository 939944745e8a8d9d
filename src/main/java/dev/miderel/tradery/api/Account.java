package dev.miderel.tradery.api;

/**
 * A holder that owns balances in one or more currencies.
 */
public interface Account {

    AccountId id();

    /** The balance in {@code currency}. */
    long balance(Currency currency);

    /** The balance in the economy's current default currency. */
    default long balance() {
        // The default currency is looked up on every call, so this follows any change to the
        // economy's default.
        return balance(TraderyEconomy.get().defaultCurrency());
    }

    /** True if the account can spend {@code amount} in {@code currency}. Always true for infinite accounts. */
    default boolean canAfford(Currency currency, long amount) {
        // Infinite accounts skip the balance check entirely; a balance exactly equal to amount is
        // affordable.
        return isInfinite() || balance(currency) >= amount;
    }

    /** Whether this account has an unlimited balance. */
    boolean isInfinite();

    /** Whether the account is locked. */
    boolean isLocked();

    /** A human-friendly name for the account. */
    String displayName();
}
