// Stand-in for Minecraft 1.21.1's StructurePoolElement (intermediary class_3784): one piece a structure pool can place.
package net.minecraft;

import com.mojang.datafixers.util.Either;
import java.util.function.Function;

public abstract class class_3784 {
    public abstract class_3341 method_16628(class_3485 manager, class_2338 pos, class_2470 rotation);

    public abstract boolean method_16626(class_3485 manager, class_5281 world, class_5138 structureAccessor, class_2794 generator,
            class_2338 pos, class_2338 pivot, class_2470 rotation, class_3341 box, class_5819 random, class_9822 liquidSettings, boolean keepJigsaws);

    public static Function<class_3785.class_3786, class_3781> method_30426(String id, class_6880<class_5497> processors) {
        // The projection argument is ignored here, while the game hands it to the piece it builds.
        return projection -> new class_3781(Either.left(class_2960.method_60654(id)), processors, true);
    }
}
