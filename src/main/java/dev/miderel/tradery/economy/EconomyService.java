package dev.miderel.tradery.economy;

import dev.miderel.tradery.api.Account;
import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.api.FailReason;
import dev.miderel.tradery.api.Reason;
import dev.miderel.tradery.api.TraderyApi;
import dev.miderel.tradery.api.TraderyEconomy;
import dev.miderel.tradery.api.TransactionResult;
import dev.miderel.tradery.api.internal.Services;
import dev.miderel.tradery.config.ServerConfig;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.network.TraderyPayloads;
import dev.miderel.tradery.util.Money;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * The economy of the running server: player and system accounts in the ledger, and the server's
 * own account, which is unlimited and outside the money supply (paying from it mints money,
 * paying into it destroys it).
 */
public final class EconomyService implements TraderyEconomy {
    public static final class_2960 SERVER_ACCOUNT = TraderyApi.id("server");
    private static final class_2960 CURRENCY = TraderyApi.id("coin");
    public static final EconomyService INSTANCE = new EconomyService();

    static {
        Services.install(INSTANCE);
    }

    private final LedgerAccount serverAccount =
            new LedgerAccount(AccountId.system(SERVER_ACCOUNT), "Server", new HashMap<>(), false, true);
    private volatile @Nullable MinecraftServer server;

    private EconomyService() {}

    /** Binds the economy to this server's saved data; the server config must be loaded first. */
    public void start(MinecraftServer server) {
        this.server = server;
    }

    public void stop() {
        this.server = null;
    }

    public boolean isReady() {
        return server != null;
    }

    private MinecraftServer server() {
        MinecraftServer bound = server;
        if (bound == null) throw new IllegalStateException("Tradery's economy is not running");
        return bound;
    }

    /** Remembers the name of a player who joined. */
    public void onJoin(class_3222 player) {
        LedgerAccount account = account(player.method_5667());
        String name = player.method_7334().getName();
        if (!name.equals(account.name)) {
            account.name = name;
            ledger().method_80();
        }
    }

    /** Follows the config: built anew on every call. */
    @Override
    public SimpleCurrency defaultCurrency() {
        ServerConfig.CurrencySection currency = TraderyConfig.server().currency();
        return new SimpleCurrency(CURRENCY, currency.decimals(), currency.symbol());
    }

    /** The balance ceiling in minor units of the default currency; 0 or less means none. */
    public long maxBalance() {
        try {
            return Money.toMinor(TraderyConfig.server().economy().maxBalance(), defaultCurrency().decimals());
        } catch (ArithmeticException tooBig) {
            return Long.MAX_VALUE;
        }
    }

    public LedgerData ledger() {
        return LedgerData.get(server());
    }

    /** The player's account, created empty on first use. */
    public LedgerAccount account(UUID player) {
        return ledger().players.computeIfAbsent(player,
                id -> new LedgerAccount(AccountId.player(id), "", new HashMap<>(), false, false));
    }

    public LedgerAccount serverAccount() {
        return serverAccount;
    }

    public LedgerAccount systemAccount(class_2960 id) {
        if (id.equals(SERVER_ACCOUNT)) return serverAccount;
        return ledger().systems.computeIfAbsent(id,
                key -> new LedgerAccount(AccountId.system(key), "", new HashMap<>(), false, false));
    }

    /**
     * Moves {@code amount} out of {@code from} and {@code amount - fee} into {@code to}; the fee
     * leaves the economy. Either all of it happens or, on a failure, nothing.
     */
    public TransactionResult transfer(Account from, Account to, long amount, long fee, Reason reason) {
        if (!isReady() || !(from instanceof LedgerAccount payer) || !(to instanceof LedgerAccount payee)) {
            return new TransactionResult.Failure(FailReason.CANCELLED);
        }
        if (amount <= 0 || fee < 0 || fee > amount) return new TransactionResult.Failure(FailReason.INVALID_AMOUNT);
        if (payer.isLocked() || payee.isLocked()) return new TransactionResult.Failure(FailReason.ACCOUNT_LOCKED);
        SimpleCurrency currency = defaultCurrency();
        if (!payer.canAfford(currency, amount)) return new TransactionResult.Failure(FailReason.INSUFFICIENT_FUNDS);

        long received = amount - fee;
        long payerAfter = payer.isInfinite() ? 0 : payer.balance(currency) - amount;
        long payeeAfter = 0;
        if (!payee.isInfinite()) {
            long before = payee == payer ? payerAfter : payee.balance(currency);
            long max = maxBalance();
            if (before > Long.MAX_VALUE - received || max > 0 && before + received > max) {
                return new TransactionResult.Failure(FailReason.LIMIT_EXCEEDED);
            }
            payeeAfter = before + received;
        }

        if (!payer.isInfinite()) payer.set(currency.id(), payerAfter);
        if (!payee.isInfinite()) payee.set(currency.id(), payeeAfter);
        ledger().method_80();
        record(payer, -amount, reason);
        if (received > 0) record(payee, received, reason);
        return new TransactionResult.Success(amount, fee);
    }

    /** Sets the balance outright (an admin's correction), within 0..maxBalance(). */
    public TransactionResult setBalance(LedgerAccount account, long amount, Reason reason) {
        if (!isReady()) return new TransactionResult.Failure(FailReason.CANCELLED);
        if (account.isInfinite() || amount < 0) return new TransactionResult.Failure(FailReason.INVALID_AMOUNT);
        long max = maxBalance();
        if (max > 0 && amount > max) return new TransactionResult.Failure(FailReason.LIMIT_EXCEEDED);
        SimpleCurrency currency = defaultCurrency();
        long delta = amount - account.balance(currency);
        account.set(currency.id(), amount);
        ledger().method_80();
        if (delta != 0) record(account, delta, reason);
        return new TransactionResult.Success(Math.abs(delta), 0);
    }

    /** A locked account neither pays nor receives. */
    public void setLocked(LedgerAccount account, boolean locked) {
        account.locked = locked;
        if (isReady()) ledger().method_80();
    }

    /** The player's transactions, newest first. */
    public List<HistoryData.Entry> history(UUID player) {
        return HistoryData.get(server()).of(player);
    }

    private void record(LedgerAccount account, long delta, Reason reason) {
        if (account.id() instanceof AccountId.Player player) {
            HistoryData.get(server()).add(player.uuid(), new HistoryData.Entry(reason.id(), reason.note(), delta),
                    TraderyConfig.server().history().maxEntries());
            TraderyPayloads.BalancePayload.send(server(), player.uuid());
        }
    }
}
