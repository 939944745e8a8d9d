package dev.miderel.tradery.mixin;

import dev.miderel.tradery.ore.CoinPickup;

import java.util.UUID;

import net.minecraft.class_1542;
import net.minecraft.class_1657;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts the pickup BEFORE the item enters an inventory: once the pickup delay is over
 * and the player may take the item, coins are deposited instead and the vanilla pickup is
 * cancelled.
 */
@Mixin(class_1542.class)
public abstract class ItemEntityMixin {

    @Shadow
    private int field_7202;

    @Shadow
    private @Nullable UUID field_41893;

    @Inject(method = "method_5694", at = @At("HEAD"), cancellable = true)
    private void tradery$depositCoins(class_1657 player, CallbackInfo ci) {
        // A deposit is tried only when field_7202 is 0 and field_41893 is unset or matches
        // player.method_5667(); tryDeposit comes last so it never runs when those checks fail.
        if (field_7202 == 0
                && (field_41893 == null || field_41893.equals(player.method_5667()))
                && CoinPickup.tryDeposit((class_1542) (Object) this, player)) {
            // Cancelling at HEAD skips the vanilla pickup; a false from tryDeposit leaves it
            // untouched.
            ci.cancel();
        }
    }
}
