// Stand-in for Minecraft 1.21.1's LootTable (intermediary class_52): rolls weighted entries and runs loot functions on the result.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.List;
import java.util.Optional;

public class class_52 {
    private final int rolls;
    private final List<Pair<class_1799, Integer>> entries;
    private final List<class_117> functions;

    public class_52(int rolls, List<Pair<class_1799, Integer>> entries, List<class_117> functions) {
        this.rolls = rolls;
        this.entries = entries;
        this.functions = functions;
    }

    public ObjectArrayList<class_1799> method_51878(class_8567 parameters) {
        return method_319(new class_47.class_48(parameters).method_309(Optional.empty()));
    }

    public ObjectArrayList<class_1799> method_319(class_47 context) {
        ObjectArrayList<class_1799> loot = new ObjectArrayList<>();
        int total = entries.stream().mapToInt(Pair::getSecond).sum();
        for (int r = 0; r < rolls && total > 0; r++) {
            int pick = (int) (context.method_294().method_43057() * total);
            for (Pair<class_1799, Integer> e : entries) {
                if ((pick -= e.getSecond()) >= 0) continue;
                class_1799 stack = e.getFirst().method_7972();
                for (class_117 f : functions) stack = f.apply(stack, context);
                if (!stack.method_7960()) loot.add(stack);
                break;
            }
        }
        return loot;
    }
}
