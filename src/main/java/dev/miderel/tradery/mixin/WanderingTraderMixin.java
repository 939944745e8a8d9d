/*
 * Injects at the head of the trader's interaction method, asks Caravans.interact for a result, and
 * returns that result in place of vanilla's when one is given.
 */
package dev.miderel.tradery.mixin;

import dev.miderel.tradery.village.Caravans;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_3989;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets the caravan handling take over interaction with a wandering trader; a null result
 * falls through to vanilla.
 */
@Mixin(class_3989.class)
public abstract class WanderingTraderMixin {

    @Inject(method = "method_5992", at = @At("HEAD"), cancellable = true)
    private void tradery$caravanTrade(class_1657 player, class_1268 hand,
            CallbackInfoReturnable<class_1269> cir) {
        class_1269 result = Caravans.interact((class_3989) (Object) this, player, hand);
        if (result != null) {
            // Setting the return value on this cancellable callback ends the method here, so
            // vanilla interaction never runs; with null, cir stays untouched and vanilla proceeds.
            cir.setReturnValue(result);
        }
    }
}
