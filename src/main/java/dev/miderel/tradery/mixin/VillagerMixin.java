package dev.miderel.tradery.mixin;

import dev.miderel.tradery.village.VillagerTrading;

import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When money trading is enabled, a server player starting a trade with a villager gets the
 * mod's trade screen instead of the vanilla one.
 */
@Mixin(class_1646.class)
public abstract class VillagerMixin {

    /**
     * This body never runs; Mixin binds calls to the villager's own method.
     */
    @Shadow
    private void method_19192(class_1657 player) {
        throw new AssertionError();
    }

    @Inject(method = "method_19191", at = @At("HEAD"), cancellable = true)
    private void tradery$tradeForMoney(class_1657 player, CallbackInfo ci) {
        // Other players, or disabled trading, keep the vanilla flow.
        if (!(player instanceof class_3222 sp) || !VillagerTrading.enabled()) {
            return;
        }
        // Called here because the cancel below skips the rest of method_19191 that would otherwise
        // follow.
        method_19192(player);
        VillagerTrading.open(sp, (class_1646) (Object) this);
        ci.cancel();
    }
}
