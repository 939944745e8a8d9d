// Stand-in for Minecraft 1.21.1's StructurePool (intermediary class_3785): weighted pieces (one list entry per weight unit, plus the (piece, weight) pairs).
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.List;

public class class_3785 {
    private final ObjectArrayList<class_3784> field_16680 = new ObjectArrayList<>();
    private final List<Pair<class_3784, Integer>> field_16864;
    public class_3785(class_6880<class_3785> fallback, List<Pair<class_3784, Integer>> elementCounts) {
        this.field_16864 = elementCounts;
        for (Pair<class_3784, Integer> p : elementCounts)
            for (int i = 0; i < p.getSecond(); i++) field_16680.add(p.getFirst());
    }

    public enum class_3786 { field_16687 }
}
