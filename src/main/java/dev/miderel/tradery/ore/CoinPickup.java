package dev.miderel.tradery.ore;

import dev.miderel.tradery.api.Reason;
import dev.miderel.tradery.api.Reasons;
import dev.miderel.tradery.api.TransactionResult;
import dev.miderel.tradery.economy.EconomyService;

import java.util.Optional;

import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/** Coins a player picks up go into the player's account at their value instead of the inventory. */
public final class CoinPickup {

    private CoinPickup() {}

    /**
     * Deposits the coins of the item entity and discards it. False, with nothing changed, for
     * anything but coins on the server or when the account refuses the deposit (locked, full).
     */
    public static boolean tryDeposit(class_1542 item, class_1657 player) {
        class_1799 stack = item.method_6983();
        Optional<CoinTier> tier = CoinTier.of(stack);
        if (tier.isEmpty() || !(player instanceof class_3222) || !EconomyService.INSTANCE.isReady()) {
            return false;
        }
        EconomyService economy = EconomyService.INSTANCE;
        int count = stack.method_7947();
        long value;
        try {
            value = Math.multiplyExact(economy.defaultCurrency().toMinor(tier.get().value()), count);
        } catch (ArithmeticException tooMuch) {
            return false;
        }
        if (!(economy.transfer(economy.serverAccount(), economy.account(player.method_5667()), value, 0,
                Reason.of(Reasons.COIN_PICKUP, count + " " + tier.get().id())) instanceof TransactionResult.Success)) {
            return false;
        }
        player.method_6103(item, count);
        item.method_31472();
        return true;
    }
}
