package dev.miderel.tradery.client;

import dev.miderel.tradery.economy.SimpleCurrency;
import dev.miderel.tradery.network.TraderyPayloads;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

/** The player's money as the server last sent it: the default currency, and the balance in it. */
public final class ClientEconomy {
    private static @Nullable CurrencyView currency;
    private static long balance;

    private ClientEconomy() {}

    /** Null until the server has sent the currency. */
    public static @Nullable CurrencyView currency() {
        return currency;
    }

    /** In minor units of the default currency. */
    public static long balance() {
        return balance;
    }

    static void update(TraderyPayloads.BalancePayload payload) {
        currency = new CurrencyView(new SimpleCurrency(payload.currency(), payload.decimals(), payload.symbol()));
        balance = payload.balance();
    }

    static void clear() {
        currency = null;
        balance = 0;
    }

    /** Writes amounts as the server does (Messages.coins). */
    public record CurrencyView(SimpleCurrency currency) {
        public class_5250 money(long minorUnits) {
            return class_2561.method_43470(currency.formatPlain(minorUnits));
        }
    }
}
