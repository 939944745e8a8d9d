// Stand-in for Minecraft 1.21.1's Block (intermediary class_2248): a block type with its states, item form, drops and placement hooks.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.List;
import org.jetbrains.annotations.Nullable;

public class class_2248 extends class_4970 implements class_1935 {
    public static final MapCodec<class_2248> field_46280 = method_54094(class_2248::new);
    protected final class_2689<class_2248, class_2680> field_10647;
    private class_2680 field_10646;
    @Nullable private class_1792 field_17562;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
        method_9515(builder);
        this.field_10647 = builder.method_11668(class_2248::method_9564, class_2680::new);
        method_9590(field_10647.method_11664());
    }

    @Override
    protected MapCodec<? extends class_2248> method_53969() { return field_46280; }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { }

    public class_2689<class_2248, class_2680> method_9595() { return field_10647; }
    protected final void method_9590(class_2680 state) { field_10646 = state; }
    public final class_2680 method_9564() { return field_10646; }

    @Nullable
    public class_2680 method_9605(class_1750 context) { return method_9564(); }

    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, @Nullable class_1309 placer, class_1799 stack) { }

    public class_2680 method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) { return state; }

    /**
     * Only drops the loot here, while vanilla also counts the mined-block statistic and adds
     * hunger exhaustion to the player.
     */
    public void method_9556(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, @Nullable class_2586 be, class_1799 tool) {
        method_9511(state, world, pos, be, player, tool);
    }

    public float method_9520() { return field_23160; }
    public boolean method_9533(class_1927 explosion) { return true; }

    public void method_9586(class_1937 world, class_2338 pos, class_1927 explosion) { }

    public static class_265 method_9541(double x1, double y1, double z1, double x2, double y2, double z2) {
        return class_259.method_1081(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    public static boolean method_9614(class_265 shape) {
        double[] b = shape.boxes;
        for (int i = 0; i < b.length; i += 6)
            if (b[i] <= 0 && b[i + 1] <= 0 && b[i + 2] <= 0 && b[i + 3] >= 1 && b[i + 4] >= 1 && b[i + 5] >= 1) return true;
        return false;
    }

    /** Joins the state to its neighbours, as world generation does after placing it. */
    public static class_2680 method_9510(class_2680 state, class_1936 world, class_2338 pos) {
        for (class_2350 d : class_2350.values())
            state = state.method_26191(d, world.method_8320(pos.method_10093(d)), world, pos, pos.method_10093(d));
        return state;
    }

    /**
     * Only the origin and the tool reach the loot context here, and the block entity and entity
     * arguments are ignored; vanilla passes both as optional parameters.
     */
    public static List<class_1799> method_9609(class_2680 state, class_3218 world, class_2338 pos, @Nullable class_2586 be, @Nullable class_1297 entity, class_1799 tool) {
        return state.method_26189(new class_8567.class_8568(world).method_51874(class_181.field_24424, class_243.method_24953(pos)).method_51874(class_181.field_1229, tool));
    }

    public static void method_9511(class_2680 state, class_1937 world, class_2338 pos, @Nullable class_2586 be, @Nullable class_1297 entity, class_1799 tool) {
        if (world instanceof class_3218 server) method_9609(state, server, pos, be, entity, tool).forEach(s -> method_9577(world, pos, s));
    }

    /**
     * Spawns drops without checking the block-drops game rule, which vanilla tests first.
     */
    public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
        if (world.field_9236 || stack.method_7960()) return;
        double x = pos.method_10263() + 0.5 + (world.field_9229.method_43058() - 0.5) * 0.5;
        double y = pos.method_10264() + 0.5 + (world.field_9229.method_43058() - 0.5) * 0.5 - 0.125;
        double z = pos.method_10260() + 0.5 + (world.field_9229.method_43058() - 0.5) * 0.5;
        class_1542 item = new class_1542(world, x, y, z, stack);
        item.method_6988();
        world.method_8649(item);
    }

    @Override
    public class_1792 method_8389() {
        // Falls back to scanning the item registry for a block item of this block, and caches only
        // a found item; vanilla caches the block-item map's answer, air included.
        if (field_17562 == null) {
            class_1792 item = class_1792.field_8003.get(this);
            if (item == null)
                for (class_1792 i : class_7923.field_41178) if (i instanceof class_1747 b && b.method_7711() == this) item = i;
            if (item == null) return class_1802.field_8162;
            field_17562 = item;
        }
        return field_17562;
    }

    public String method_9539() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return "block." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.method_10221(this) + "}";
    }
}
