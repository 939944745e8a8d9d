package dev.miderel.tradery.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.class_1297;
import net.minecraft.class_8963;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Tags every mob a trial spawner spawns, passengers included, the same way as regular
 * spawners. A null entity is passed through untouched.
 */
@Mixin(class_8963.class)
public abstract class TrialSpawnerMixin {

    @ModifyExpressionValue(
            method = "method_55158",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1299;method_17842(Lnet/minecraft/class_2487;Lnet/minecraft/class_1937;Ljava/util/function/Function;)Lnet/minecraft/class_1297;"))
    private @Nullable class_1297 tradery$tagSpawnerMobs(@Nullable class_1297 entity) {
        if (entity != null) {
            // Uses the same tag string as BaseSpawnerMixin; keep both equal so both spawner kinds
            // are treated alike.
            entity.method_24204().forEach(mob -> mob.method_5780("tradery.spawner"));
        }
        // The returned value replaces the call result; the entity itself must come back.
        return entity;
    }
}
