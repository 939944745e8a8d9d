// Stand-in for Minecraft 1.21.1's Chunk (intermediary class_2791): a 16-wide column of block states and block entities with a needs-saving flag.
package net.minecraft;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import java.util.HashMap;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

public abstract class class_2791 implements class_1922 {
    protected final class_1923 field_34538;
    protected final Map<class_2338, class_2586> field_34543 = new HashMap<>();
    private final Int2ObjectOpenHashMap<class_2680> states = new Int2ObjectOpenHashMap<>();
    private volatile boolean field_34537;

    protected class_2791(class_1923 pos) { this.field_34538 = pos; }
    /**
     * Keys have no height bound, so any y is stored and read back, unlike the game's sections,
     * where an out-of-range y reads as air.
     */
    private static int index(class_2338 pos) { return pos.method_10264() << 8 | (pos.method_10260() & 15) << 4 | pos.method_10263() & 15; }
    public class_1923 method_12004() { return field_34538; }
    public void method_12008(boolean needsSaving) { field_34537 = needsSaving; }
    public boolean method_12044() { return field_34537; }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = states.get(index(pos));
        return state == null ? class_2246.field_10124.method_9564() : state;
    }

    @Override
    public class_3610 method_8316(class_2338 pos) { return method_8320(pos).method_26227(); }

    @Override
    @Nullable
    public class_2586 method_8321(class_2338 pos) { return field_34543.get(pos); }

    /** Stores the state and returns the previous one. */
    protected class_2680 store(class_2338 pos, class_2680 state) {
        class_2680 old = state.method_26215() ? states.remove(index(pos)) : states.put(index(pos), state);
        return old == null ? class_2246.field_10124.method_9564() : old;
    }

    /** Every block but air, with its position. */
    public void forEachState(java.util.function.BiConsumer<class_2338, class_2680> action) {
        states.forEach((i, state) -> action.accept(new class_2338(field_34538.field_9181 * 16 + (i & 15), i >> 8,
                field_34538.field_9180 * 16 + (i >> 4 & 15)), state));
    }

    @Nullable
    public abstract class_2680 method_12010(class_2338 pos, class_2680 state, boolean moved);

    public abstract void method_12007(class_2586 be);

    public abstract void method_12041(class_2338 pos);
}
