// Stand-in for Minecraft 1.21.1's LanternBlock (intermediary class_3749): a lantern standing or hanging.
package net.minecraft;

import com.mojang.serialization.MapCodec;

/**
 * The placement rules, support checks and neighbor updates of Minecraft's lantern are absent; only
 * the hanging and waterlogged flags affect its outline and fluid.
 */
public class class_3749 extends class_2248 {
    public static final MapCodec<class_3749> field_46381 = method_54094(class_3749::new);
    public static final class_2746 field_16545 = class_2741.field_16561;
    public static final class_2746 field_26441 = class_2741.field_12508;

    public class_3749(class_4970.class_2251 settings) {
        super(settings);
        method_9590(field_10647.method_11664().method_11657(field_16545, false).method_11657(field_26441, false));
    }

    @Override
    protected MapCodec<class_3749> method_53969() { return field_46381; }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(field_16545, field_26441); }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        int y = state.method_11654(field_16545) ? 1 : 0;
        return class_259.method_1084(class_2248.method_9541(5, y, 5, 11, 7 + y, 11), class_2248.method_9541(6, 7 + y, 6, 10, 9 + y, 10));
    }

    @Override
    protected class_3610 method_9545(class_2680 state) {
        return state.method_11654(field_26441) ? class_3612.field_15910.method_15785() : super.method_9545(state);
    }
}
