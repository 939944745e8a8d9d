package dev.miderel.tradery.mixin;

import com.mojang.datafixers.util.Either;

import net.minecraft.class_2960;
import net.minecraft.class_3499;
import net.minecraft.class_3781;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads a single-pool element's template reference: either a resource id or an already
 * resolved template.
 */
@Mixin(class_3781.class)
public interface SinglePoolElementAccessor {

    /**
     * Either side may be set; callers must handle both the id (left) and the template (right).
     */
    @Accessor("field_24015")
    Either<class_2960, class_3499> tradery$template();
}
