// Stand-in for Minecraft 1.21.1's FenceBlock (intermediary class_2354): joins to fences and to solid block faces beside it.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2354 extends class_2310 {
    public static final MapCodec<class_2354> field_46350 = method_54094(class_2354::new);

    public class_2354(class_4970.class_2251 settings) {
        super(settings);
        method_9590(field_10647.method_11664().method_11657(field_10905, false).method_11657(field_10907, false)
                .method_11657(field_10904, false).method_11657(field_10903, false).method_11657(field_10900, false));
    }

    @Override
    protected MapCodec<class_2354> method_53969() { return field_46350; }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_10905, field_10907, field_10903, field_10904, field_10900);
    }

    /**
     * Vanilla also joins fence gates, keeps wooden and nether brick fences apart, and refuses more
     * blocks than barrier, such as leaves.
     */
    public boolean method_10184(class_2680 neighbor, boolean neighborIsFullSquare, class_2350 dir) {
        return neighbor.method_26204() instanceof class_2354 || neighborIsFullSquare && !neighbor.method_27852(class_2246.field_10499);
    }

    @Override
    public class_2680 method_9605(class_1750 context) { return class_2248.method_9510(method_9564(), context.method_8045(), context.method_8037()); }

    @Override
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
        class_2746 arm = arm(direction);
        if (arm == null) return state;
        return state.method_11657(arm, method_10184(neighborState,
                neighborState.method_26206(world, neighborPos, direction.method_10153()), direction.method_10153()));
    }
}
