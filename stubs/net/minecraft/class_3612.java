// Stand-in for Minecraft 1.21.1's Fluids (intermediary class_3612): empty, water and flowing water.
package net.minecraft;

import java.util.Set;

/**
 * Flowing water always yields a level-1 water block here.
 */
public final class class_3612 {
    public static final class_3611 field_15906 = new class_3611(0.0F, Set.of(), () -> class_2246.field_10124.method_9564());
    public static final class_3611 field_15910 = new class_3611(100.0F, Set.of(class_3486.field_15517), () -> class_2246.field_10382.method_9564());
    public static final class_3611 field_15909 = new class_3611(100.0F, Set.of(class_3486.field_15517),
            () -> class_2246.field_10382.method_9564().method_11657(class_2404.field_11278, 1));

    static {
        field_15910.flowing = field_15909;
    }

    private class_3612() {}
}
