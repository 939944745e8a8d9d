// Stand-in for Minecraft 1.21.1's KeyBinding (class_304): a named key with its default code and category; pressed while held, and counting the presses not yet taken.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_304 {
    /** Every key binding by its translation key. */
    public static final Map<String, class_304> field_1657 = new ConcurrentHashMap<>();
    private final String field_1660;
    private final String field_1659;
    private boolean field_1653;
    private int field_1661;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.field_1660 = translationKey;
        this.field_1659 = category;
        field_1657.put(translationKey, this);
    }

    public boolean method_1434() {
        return field_1653;
    }

    public boolean method_1436() {
        if (field_1661 == 0) return false;
        field_1661--;
        return true;
    }

    /** Key down counts a press; key up only lets go. */
    public void method_23481(boolean pressed) {
        if (pressed && !field_1653) field_1661++;
        field_1653 = pressed;
    }

    public String method_1431() {
        return field_1660;
    }

    public String method_1423() {
        return field_1659;
    }
}
