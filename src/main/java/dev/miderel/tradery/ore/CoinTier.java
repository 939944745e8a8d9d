package dev.miderel.tradery.ore;

import dev.miderel.tradery.registry.TraderyItems;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.class_1799;

/** The coins found in ore, each with its coin item and its ore in stone and in deepslate. */
public enum CoinTier {
    COPPER(new BigDecimal("0.1")), SILVER(BigDecimal.ONE), GOLD(BigDecimal.TEN);

    private final BigDecimal value;

    CoinTier(BigDecimal value) {
        this.value = value;
    }

    /** What one coin is worth, in major units of the default currency. */
    public BigDecimal value() {
        return value;
    }

    /** The tier's part of its items' ids: copper_coin, copper_coin_ore, deepslate_copper_coin_ore. */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The tier whose coin the stack holds; empty for anything else. */
    public static Optional<CoinTier> of(class_1799 stack) {
        for (CoinTier tier : values()) {
            if (stack.method_31574(TraderyItems.coin(tier))) {
                return Optional.of(tier);
            }
        }
        return Optional.empty();
    }
}
