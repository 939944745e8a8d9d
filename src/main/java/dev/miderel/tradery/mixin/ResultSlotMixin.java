package dev.miderel.tradery.mixin;

import dev.miderel.tradery.rewards.Rewards;

import net.minecraft.class_1657;
import net.minecraft.class_1734;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fires the craft reward when a result slot hands out crafted goods on the server, along
 * with the number of items removed from the slot.
 */
@Mixin(class_1734.class)
public abstract class ResultSlotMixin {

    @Shadow
    @Final
    private class_1657 field_7868;

    @Shadow
    private int field_7869;

    /**
     * Runs at HEAD, so field_7869 is read before the rest of method_7669 runs.
     */
    @Inject(method = "method_7669", at = @At("HEAD"))
    private void tradery$craftReward(class_1799 carried, CallbackInfo ci) {
        // No reward when field_7869 is zero or when method_8608() is true for the player's level.
        if (field_7869 > 0 && !field_7868.method_37908().method_8608()) {
            Rewards.onCrafted(field_7868, carried, field_7869);
        }
    }
}
