// Stand-in for Minecraft 1.21.1's InputUtil (class_3675): which keys are held down, by GLFW key code.
package net.minecraft;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class class_3675 {
    public static final Set<Integer> HELD = ConcurrentHashMap.newKeySet();

    private class_3675() {
    }

    public static boolean method_15987(long handle, int code) {
        return HELD.contains(code);
    }

    public enum class_307 { field_1668 }
}
