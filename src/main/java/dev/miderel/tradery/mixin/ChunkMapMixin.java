package dev.miderel.tradery.mixin;

import dev.miderel.tradery.vending.TradePersistence;

import net.minecraft.class_2791;
import net.minecraft.class_3218;
import net.minecraft.class_3898;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Rides the vanilla chunk-save cycle with the trade records: whenever a chunk is actually
 * saved, the trade data for that chunk position is persisted too.
 */
@Mixin(class_3898.class)
public abstract class ChunkMapMixin {

    /**
     * Shadowed so the trade save knows which level the saved chunk belongs to.
     */
    @Shadow
    @Final
    class_3218 field_17214;

    /**
     * At RETURN the save's boolean result is known; trades are persisted only when it is true, so
     * they follow the chunk's own saves.
     */
    @Inject(method = "method_17228(Lnet/minecraft/class_2791;)Z", at = @At("RETURN"))
    private void tradery$saveTradesWithChunk(class_2791 chunk, CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValueZ()) {
            TradePersistence.chunkSaved(field_17214, chunk.method_12004());
        }
    }
}
