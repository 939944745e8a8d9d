// Stand-in for Minecraft 1.21.1's HandledScreens (class_3929): which screen each menu type opens.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_3929 {
    private static final Map<class_3917<?>, class_3930<?, ?>> field_17409 = new HashMap<>();

    private class_3929() {
    }

    public static <M extends class_1703, U extends class_437 & class_3936<M>> void method_17542(class_3917<? extends M> type, class_3930<M, U> provider) {
        if (field_17409.put(type, provider) != null) {
            throw new IllegalStateException("Duplicate screen registration for " + type);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends class_1703> class_3930<T, ?> method_17540(class_3917<T> type) {
        return (class_3930<T, ?>) field_17409.get(type);
    }

    @FunctionalInterface
    public interface class_3930<T extends class_1703, U extends class_437 & class_3936<T>> {
        U create(T handler, class_1661 inventory, class_2561 title);
    }
}
