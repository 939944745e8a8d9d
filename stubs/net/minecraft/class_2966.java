// Stand-in for Minecraft 1.21.1's Bootstrap (class_2966): registers the vanilla content before any mod, so the registries can be frozen after the mods' init.
package net.minecraft;

import java.util.List;

public final class class_2966 {
    private static volatile boolean field_13357;

    private class_2966() {
    }

    public static void method_12851() {
        if (field_13357) {
            return;
        }
        field_13357 = true;
        for (Class<?> content : List.of(class_7923.class, class_2246.class, class_1802.class, class_1299.class, class_2591.class,
                class_3917.class, class_3852.class, class_3854.class, class_9334.class, class_3828.class, class_1893.class)) {
            try {
                Class.forName(content.getName(), true, content.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
