package dev.miderel.tradery.economy;

import dev.miderel.tradery.api.Account;
import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.api.Currency;

import java.util.Map;

import net.minecraft.class_2960;

/** An account kept in the ledger; changed only through {@link EconomyService}. */
public final class LedgerAccount implements Account {
    private final AccountId id;
    private final boolean infinite;
    String name;
    boolean locked;
    /** Balances by currency id; a zero balance is not stored. */
    final Map<class_2960, Long> balances;

    LedgerAccount(AccountId id, String name, Map<class_2960, Long> balances, boolean locked, boolean infinite) {
        this.id = id;
        this.name = name;
        this.balances = balances;
        this.locked = locked;
        this.infinite = infinite;
    }

    @Override
    public AccountId id() {
        return id;
    }

    @Override
    public long balance(Currency currency) {
        return infinite ? Long.MAX_VALUE : balances.getOrDefault(currency.id(), 0L);
    }

    void set(class_2960 currency, long amount) {
        if (amount == 0) balances.remove(currency);
        else balances.put(currency, amount);
    }

    @Override
    public boolean isInfinite() {
        return infinite;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    /** The player's last known name, or "" if it was never seen. */
    public String name() {
        return name;
    }

    @Override
    public String displayName() {
        if (!name.isEmpty()) return name;
        return switch (id) {
            case AccountId.Player player -> player.uuid().toString();
            case AccountId.System system -> system.id().toString();
        };
    }
}
