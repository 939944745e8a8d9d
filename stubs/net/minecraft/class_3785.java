// Stand-in for Minecraft 1.21.1's StructurePool (intermediary class_3785): weighted pieces (one list entry per weight unit, plus the (piece, weight) pairs).
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.List;

public class class_3785 {
    private final ObjectArrayList<class_3784> field_16680 = new ObjectArrayList<>();
    private final List<Pair<class_3784, Integer>> field_16864;
    private final class_6880<class_3785> field_40926;

    public class_3785(class_6880<class_3785> fallback, List<Pair<class_3784, Integer>> elementCounts) {
        this.field_40926 = fallback;
        this.field_16864 = elementCounts;
        for (Pair<class_3784, Integer> p : elementCounts)
            for (int i = 0; i < p.getSecond(); i++) field_16680.add(p.getFirst());
    }

    public enum class_3786 {
        field_16686("terrain_matching"), field_16687("rigid");

        private final String field_16682;

        class_3786(String id) { this.field_16682 = id; }
        public String method_16635() { return field_16682; }
    }
}
