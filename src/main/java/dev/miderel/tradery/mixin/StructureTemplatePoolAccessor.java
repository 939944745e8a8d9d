/*
 * Mixin accessor interface over a structure template pool, reading its element list and reading or
 * replacing its weighted element-weight pairs.
 */
package dev.miderel.tradery.mixin;

import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.class_3784;
import net.minecraft.class_3785;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Access to a pool's elements and weighted entries. */
@Mixin(class_3785.class)
public interface StructureTemplatePoolAccessor {

    @Accessor("field_16680")
    ObjectArrayList<class_3784> tradery$templates();

    @Accessor("field_16864")
    List<Pair<class_3784, Integer>> tradery$rawTemplates();

    @Mutable
    @Accessor("field_16864")
    void tradery$setRawTemplates(List<Pair<class_3784, Integer>> rawTemplates);
}
