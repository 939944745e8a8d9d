// Stand-in for Minecraft 1.21.1's ServerChunkLoadingManager (intermediary class_3898): saves the world's loaded chunks.
package net.minecraft;

import java.util.ArrayList;

public class class_3898 {
    final class_3218 field_17214;

    public class_3898(class_3218 world) { this.field_17214 = world; }
    protected void method_17242(boolean flush) { for (class_2818 chunk : new ArrayList<>(field_17214.chunks.values())) method_17228(chunk); }

    /** True when the chunk had unsaved changes (chunk contents are kept in memory only). */
    private boolean method_17228(class_2791 chunk) {
        if (!chunk.method_12044()) return false;
        chunk.method_12008(false);
        return true;
    }
}
