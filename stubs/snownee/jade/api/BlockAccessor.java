// Stand-in for the Jade API's BlockAccessor: the looked-at block's position and block entity.
package snownee.jade.api;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import org.jetbrains.annotations.Nullable;

public interface BlockAccessor extends Accessor {
    class_2338 getPosition();

    @Nullable
    class_2586 getBlockEntity();
}
