package dev.miderel.tradery.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.class_1297;
import net.minecraft.class_1917;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Tags every mob a spawner produces, passengers included, so spawner mobs can be told apart
 * from natural ones. A null entity (nothing was created) is passed through untouched.
 */
@Mixin(class_1917.class)
public abstract class BaseSpawnerMixin {

    @ModifyExpressionValue(
            method = "method_31588",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1299;method_17842(Lnet/minecraft/class_2487;Lnet/minecraft/class_1937;Ljava/util/function/Function;)Lnet/minecraft/class_1297;"))
    private @Nullable class_1297 tradery$tagSpawnerMobs(@Nullable class_1297 entity) {
        // The call may yield null; only a non-null entity gets the tag.
        if (entity != null) {
            entity.method_24204().forEach(mob -> mob.method_5780("tradery.spawner"));
        }
        // The return value replaces the call's result, so the same entity must be handed back.
        return entity;
    }
}
