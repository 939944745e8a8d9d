/*
 * Mixin-generated invoker letting other code run PlayerList's per-player save on a given server
 * player.
 */
package dev.miderel.tradery.mixin;

import net.minecraft.class_3222;
import net.minecraft.class_3324;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes PlayerList's (private) single-player save. */
@Mixin(class_3324.class)
public interface PlayerListAccessor {

    @Invoker("method_14577")
    void tradery$save(class_3222 player);
}
