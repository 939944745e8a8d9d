// Stand-in for Minecraft 1.21.1's JigsawBlock (intermediary class_3748): a structure connector, oriented by front and top.
package net.minecraft;

import com.mojang.serialization.MapCodec;

/**
 * Keeps only the orientation, north-up by default; Minecraft's jigsaw also has a block entity.
 */
public class class_3748 extends class_2248 {
    public static final MapCodec<class_3748> field_46376 = method_54094(class_3748::new);
    public static final class_2754<class_5000> field_23262 = class_2741.field_23333;

    public class_3748(class_4970.class_2251 settings) {
        super(settings);
        method_9590(field_10647.method_11664().method_11657(field_23262, class_5000.NORTH_UP));
    }

    @Override
    protected MapCodec<class_3748> method_53969() { return field_46376; }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(field_23262); }
    public static class_2350 method_26378(class_2680 state) { return state.method_11654(field_23262).method_26426(); }
}
