/*
 * Wraps the loot-table roll inside the hook's catch method, so the rolled items are handed to
 * Rewards.onFished with the hook's owner and then returned to vanilla.
 */
package dev.miderel.tradery.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.miderel.tradery.rewards.Rewards;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.class_1536;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_52;
import net.minecraft.class_8567;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Passes the rolled fishing loot to the reward tracking when the hook has an owner. */
@Mixin(class_1536.class)
public abstract class FishingHookMixin {

    @WrapOperation(
            method = "method_6957",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_52;method_51878(Lnet/minecraft/class_8567;)Lit/unimi/dsi/fastutil/objects/ObjectArrayList;"))
    private ObjectArrayList<class_1799> tradery$fishReward(class_52 table, class_8567 params,
            Operation<ObjectArrayList<class_1799>> original) {
        // The original roll runs first and unchanged; the same list object is both reported and
        // returned, so any change Rewards.onFished makes to it reaches the caught items.
        ObjectArrayList<class_1799> items = original.call(table, params);
        class_1657 owner = ((class_1536) (Object) this).method_6947();
        // An ownerless hook still yields its loot, only without a reward.
        if (owner != null) {
            Rewards.onFished(owner, items);
        }
        return items;
    }
}
