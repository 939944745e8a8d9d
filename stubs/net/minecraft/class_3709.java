// Stand-in for Minecraft 1.21.1's BellBlock (intermediary class_3709): a bell facing one of the four horizontal directions; its ringing block entity is left out.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_3709 extends class_2237 {
    public static final class_2753 field_16324 = class_2741.field_12481;

    public class_3709(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_3709> method_53969() { return MapCodec.unit(this); }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(field_16324); }

    @Override
    public class_2680 method_9605(class_1750 context) {
        return method_9564().method_11657(field_16324, context.method_8042().method_10153());
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) { return null; }
}
