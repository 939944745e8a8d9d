// Stand-in for Minecraft 1.21.1's FluidBlock (intermediary class_2404): a block made of a fluid (source at level 0).
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2404 extends class_2248 {
    public static final class_2758 field_11278 = class_2758.method_11867("level", 0, 15);
    protected final class_3611 field_11279;

    public class_2404(class_3611 fluid, class_4970.class_2251 settings) {
        super(settings);
        this.field_11279 = fluid;
        method_9590(field_10647.method_11664().method_11657(field_11278, 0));
    }

    @Override
    protected MapCodec<class_2404> method_53969() { return MapCodec.unit(this); }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(field_11278); }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return class_259.method_1073(); }

    @Override
    protected class_3610 method_9545(class_2680 state) {
        // Nonzero levels all give the flowing fluid's default state; the game's block picks one
        // matching the level.
        return (state.method_11654(field_11278) == 0 ? field_11279 : field_11279.flowing).method_15785();
    }
}
