// Stand-in for Minecraft 1.21.1's WorldChunk (intermediary class_2818): a chunk of a live world that runs block callbacks and ticks its block entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

public class class_2818 extends class_2791 {
    final class_1937 field_12858;
    private final Map<class_2338, Runnable> field_27222 = new LinkedHashMap<>();

    public class_2818(class_1937 world, class_1923 pos) { super(pos); this.field_12858 = world; }

    @Override
    @Nullable
    public class_2680 method_12010(class_2338 pos, class_2680 state, boolean moved) {
        pos = pos.method_10062();
        class_2680 old = store(pos, state);
        if (old == state) return null;
        class_2248 block = state.method_26204();
        if (!field_12858.field_9236) old.method_26197(field_12858, pos, state, moved);
        else if (!old.method_27852(block) && old.method_31709()) method_12041(pos);
        if (!method_8320(pos).method_27852(block)) return null;
        if (!field_12858.field_9236) state.method_26182(field_12858, pos, old, moved);
        if (state.method_31709()) {
            class_2586 be = method_8321(pos);
            if (be == null) {
                be = ((class_2343) block).method_10123(pos, state);
                if (be != null) method_12216(be);
            } else {
                be.method_31664(state);
                method_31723(be);
            }
        }
        method_12008(true);
        return old;
    }

    @Override
    @Nullable
    public class_2586 method_8321(class_2338 pos) {
        class_2586 be = field_34543.get(pos);
        if (be != null && be.method_11015()) {
            field_34543.remove(pos);
            return null;
        }
        return be;
    }

    @Override
    public void method_12007(class_2586 be) {
        class_2338 pos = be.method_11016();
        if (!method_8320(pos).method_31709()) return;
        be.method_31662(field_12858);
        be.method_10996();
        class_2586 old = field_34543.put(pos.method_10062(), be);
        if (old != null && old != be) old.method_11012();
    }

    /**
     * Always starts the ticker, unlike the game, which does so only once the chunk may tick block
     * entities.
     */
    public void method_12216(class_2586 be) { method_12007(be); method_31723(be); }

    @Override
    public void method_12041(class_2338 pos) {
        class_2586 be = field_34543.remove(pos);
        if (be != null) be.method_11012();
        method_31725(pos);
    }

    @SuppressWarnings("unchecked")
    public <T extends class_2586> void method_31723(T be) {
        class_2338 pos = be.method_11016();
        class_5558<T> ticker = (class_5558<T>) be.method_11010().method_31708(field_12858, be.method_11017());
        if (ticker == null) {
            method_31725(pos);
            return;
        }
        field_27222.put(pos, () -> {
            if (be.method_11015() || field_34543.get(pos) != be) return;
            class_2680 state = method_8320(pos);
            if (be.method_11017().method_20526(state)) ticker.tick(field_12858, pos, state, be);
        });
    }

    public void method_31725(class_2338 pos) { field_27222.remove(pos); }
    /**
     * Tickers run here, in the order their positions were first added, not through the world as in
     * the game.
     */
    void tickBlockEntities() { for (Runnable r : new ArrayList<>(field_27222.values())) r.run(); }
}
