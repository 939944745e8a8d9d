// Stand-in for Minecraft 1.21.1's KeyBinding (class_304): a named key, pressed while held.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_304 {
    /** Every key binding by its translation key. */
    public static final Map<String, class_304> field_1657 = new ConcurrentHashMap<>();
    private boolean field_1653;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        field_1657.put(translationKey, this);
    }

    public boolean method_1434() {
        return field_1653;
    }

    public void method_23481(boolean pressed) {
        field_1653 = pressed;
    }
}
