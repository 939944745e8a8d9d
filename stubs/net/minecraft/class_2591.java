// Stand-in for Minecraft 1.21.1's BlockEntityType (intermediary class_2591): makes a block entity for the blocks it supports.
package net.minecraft;

import java.util.Set;
import org.jetbrains.annotations.Nullable;

public final class class_2591<T extends class_2586> {
    public static final class_2591<class_2614> field_11888 = method_11030("hopper", class_2592.method_20528(class_2614::new, class_2246.field_10312));
    public static final class_2591<class_2625> field_11911 = method_11030("sign", class_2592.method_20528(class_2625::new, class_2246.field_10121));

    private final Set<class_2248> field_19315;

    private class_2591(Set<class_2248> blocks) { this.field_19315 = blocks; }

    private static <T extends class_2586> class_2591<T> method_11030(String id, class_2592<T> builder) {
        return class_2378.method_10226(class_7923.field_41181, id, builder.method_11034(null));
    }

    public boolean method_20526(class_2680 state) { return field_19315.contains(state.method_26204()); }

    @FunctionalInterface
    public interface class_5559<T extends class_2586> {
        T create(class_2338 pos, class_2680 state);
    }

    public static final class class_2592<T extends class_2586> {
        private final Set<class_2248> field_19316;

        private class_2592(Set<class_2248> blocks) { this.field_19316 = blocks; }

        public static <T extends class_2586> class_2592<T> method_20528(class_5559<? extends T> factory, class_2248... blocks) {
            // The factory is dropped here, while Minecraft's builder keeps it so that the type can
            // create its block entities.
            return new class_2592<>(Set.of(blocks));
        }

        public class_2591<T> method_11034(@Nullable Object type) { return new class_2591<>(field_19316); }
    }
}
