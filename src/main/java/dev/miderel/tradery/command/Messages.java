package dev.miderel.tradery.command;

import dev.miderel.tradery.api.FailReason;
import dev.miderel.tradery.api.TransactionResult;
import dev.miderel.tradery.economy.EconomyService;

import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

/** Player-facing texts: translatable, with an English fallback for clients without the lang file. */
public final class Messages {
    private Messages() {}

    public static class_5250 tr(String key, String fallback, Object... args) {
        return class_2561.method_48322(key, fallback, args);
    }

    /** Why a transaction failed, under {@code tradery.error.<reason>}. */
    public static class_5250 failure(FailReason reason) {
        String fallback = switch (reason) {
            case INSUFFICIENT_FUNDS -> "You can't afford that";
            case CANCELLED -> "The transaction was cancelled";
            case INVALID_AMOUNT -> "That amount isn't valid";
            case ACCOUNT_LOCKED -> "That account is locked";
            case LIMIT_EXCEEDED -> "That goes over the balance limit";
        };
        return tr("tradery.error." + reason.name().toLowerCase(Locale.ROOT), fallback);
    }

    public static class_5250 failure(TransactionResult.Failure failure) {
        return failure(failure.reason());
    }

    /** An amount of the default currency; a bare number while the economy is not running. */
    public static class_5250 coins(long minor) {
        return class_2561.method_43470(EconomyService.INSTANCE.isReady()
                ? EconomyService.INSTANCE.defaultCurrency().formatPlain(minor) : String.valueOf(minor));
    }
}
