/*
 * Hooks the return of the block-item placement step and passes the placed position and block state
 * to Rewards.onBlockPlaced, only for server-level placements with a player.
 */
package dev.miderel.tradery.mixin;

import dev.miderel.tradery.rewards.Rewards;

import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports blocks successfully placed by a player on the server to the reward tracking.
 */
@Mixin(class_1747.class)
public abstract class BlockItemMixin {

    @Inject(method = "method_7708", at = @At("RETURN"))
    private void tradery$markPlaced(class_1750 context, class_2680 state,
            CallbackInfoReturnable<Boolean> cir) {
        // A false return means nothing was placed; a client level or a null player skips the
        // reward too.
        if (cir.getReturnValueZ()
                && context.method_8045() instanceof class_3218 level
                && context.method_8036() != null) {
            Rewards.onBlockPlaced(level, context.method_8037(), state);
        }
    }
}
