// Stand-in for Minecraft 1.21.1's HopperBlock (intermediary class_2377): a hopper facing down or sideways, ticking its block entity.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import org.jetbrains.annotations.Nullable;

public class class_2377 extends class_2237 {
    public static final MapCodec<class_2377> field_46370 = method_54094(class_2377::new);
    public static final class_2753 field_11129 = class_2741.field_12545;
    public static final class_2746 field_11126 = class_2741.field_12515;

    public class_2377(class_4970.class_2251 settings) {
        super(settings);
        method_9590(field_10647.method_11664().method_11657(field_11129, class_2350.field_11033).method_11657(field_11126, true));
    }

    @Override
    protected MapCodec<class_2377> method_53969() { return field_46370; }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(field_11129, field_11126); }

    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2350 d = context.method_8038().method_10153();
        return method_9564().method_11657(field_11129, d == class_2350.field_11036 || d == class_2350.field_11033 ? class_2350.field_11033 : d);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) { return new class_2614(pos, state); }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        return world.field_9236 ? null : method_31618(type, class_2591.field_11888, class_2614::method_31692);
    }

    @Override
    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        // Unlike the game, comparators are not updated after the contents are spilled.
        if (!state.method_27852(newState.method_26204()) && world.method_8321(pos) instanceof class_1263 inventory)
            class_1264.method_5451(world, pos, inventory);
        super.method_9536(state, world, pos, newState, moved);
    }
}
