// Stand-in for Minecraft 1.21.1's BlockItem (class_1747): an item that places its block.
package net.minecraft;

import java.util.Map;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
    }

    public class_2248 method_7711() {
        return block;
    }

    public void method_7713(Map<class_2248, class_1792> map, class_1792 item) {
        map.put(block, item);
    }

    @Override
    public String method_7876() {
        return block.method_9539();
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        return method_7712(new class_1750(context));
    }

    public class_1269 method_7712(class_1750 context) {
        if (!context.method_7716()) {
            return class_1269.field_5814;
        }
        class_2680 state = method_7707(context);
        if (state == null || !method_7708(context, state)) {
            return class_1269.field_5814;
        }
        class_1937 world = context.method_8045();
        class_1657 player = context.method_8036();
        class_1799 stack = context.method_8041();
        class_2338 pos = context.method_8037();
        class_2680 placed = world.method_8320(pos);
        placed.method_26204().method_9567(world, pos, placed, player, stack);
        if (player == null || !player.method_56992()) {
            stack.method_7934(1);
        }
        return class_1269.method_29236(world.method_8608());
    }

    protected class_2680 method_7707(class_1750 context) {
        // The state is used without checking whether it can stand there or collides with entities,
        // unlike Minecraft, which fails the placement then.
        return block.method_9605(context);
    }

    protected boolean method_7708(class_1750 context, class_2680 state) {
        return context.method_8045().method_8652(context.method_8037(), state, 11);
    }
}
