// Stand-in for Minecraft 1.21.1's StructureProcessor (intermediary class_3491): changes or drops template blocks as they are placed.
package net.minecraft;

import java.util.List;
import org.jetbrains.annotations.Nullable;

public abstract class class_3491 {
    public class_3491() { }

    @Nullable
    public class_3499.class_3501 method_15110(class_4538 world, class_2338 pos, class_2338 pivot, class_3499.class_3501 original, class_3499.class_3501 current, class_3492 data) {
        return current;
    }

    public List<class_3499.class_3501> method_49887(class_5425 world, class_2338 pos, class_2338 pivot, List<class_3499.class_3501> original, List<class_3499.class_3501> processed, class_3492 data) {
        return processed;
    }

    protected abstract class_3828<?> method_16772();
}
