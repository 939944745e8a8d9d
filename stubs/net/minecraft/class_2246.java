// Stand-in for Minecraft 1.21.1's Blocks (intermediary class_2246): the vanilla blocks the callers name, registered under their vanilla ids.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public final class class_2246 {
    public static final class_2248 field_10124 = register("air", new class_2248(s().method_26250().method_9634().method_42327().method_51371()));
    public static final class_2248 field_10340 = register("stone", new class_2248(s().method_9629(1.5F, 6.0F).method_29292()));
    public static final class_2248 field_10219 = register("grass_block", new class_2248(s().method_9632(0.6F)));
    public static final class_2248 field_10566 = register("dirt", new class_2248(s().method_9632(0.5F)));
    public static final class_2248 field_10445 = register("cobblestone", new class_2248(s().method_9629(2.0F, 6.0F).method_29292()));
    public static final class_2248 field_10161 = register("oak_planks", new class_2248(s().method_9629(2.0F, 3.0F)));
    public static final class_2248 field_9987 = register("bedrock", new class_2248(s().method_9629(-1.0F, 3600000.0F).method_42327()));
    public static final class_2248 field_10382 = register("water", new class_2404(class_3612.field_15910,
            s().method_9634().method_9632(100.0F).method_42327().method_51371()));
    /**
     * A plain block here, so it does not fall, unlike vanilla sand.
     */
    public static final class_2248 field_10102 = register("sand", new class_2248(s().method_9632(0.5F)));
    /**
     * No axis property here, unlike vanilla's pillar logs, and the same holds for the spruce log
     * below.
     */
    public static final class_2248 field_10431 = register("oak_log", new class_2248(s().method_9632(2.0F)));
    public static final class_2248 field_10037 = register("spruce_log", new class_2248(s().method_9632(2.0F)));
    public static final class_2248 field_10033 = register("glass", new class_2248(s().method_9632(0.3F).method_22488().method_42327()));
    public static final class_2248 field_10210 = register("lime_wool", new class_2248(s().method_9632(0.8F)));
    public static final class_2248 field_10504 = register("bookshelf", new class_2248(s().method_9632(1.5F)));
    /**
     * Needs no supporting block here, while a vanilla torch requires one under it.
     */
    public static final class_2248 field_10336 = register("torch", shaped(s().method_9634().method_9618(), 6, 0, 6, 10, 10, 10));
    public static final class_2248 field_10312 = register("hopper", new class_2377(s().method_9629(3.0F, 4.8F).method_29292().method_22488()));
    public static final class_2248 field_10499 = register("barrier", new class_2248(s().method_9629(-1.0F, 3600000.8F).method_42327().method_22488()));
    public static final class_2248 field_10359 = register("hay_block", new class_2248(s().method_9632(0.5F)));
    public static final class_2248 field_10056 = register("stone_bricks", new class_2248(s().method_9629(1.5F, 6.0F).method_29292()));
    public static final class_2248 field_10620 = register("oak_fence", new class_2354(s().method_9629(2.0F, 3.0F)));
    /**
     * A fixed post box with no side properties, while vanilla's wall connects to its neighbours
     * and changes shape.
     */
    public static final class_2248 field_10625 = register("cobblestone_wall", shaped(s().method_9629(2.0F, 6.0F).method_29292(), 4, 0, 4, 12, 16, 12));
    public static final class_2248 field_10147 = register("carved_pumpkin", facing(s().method_9632(1.0F)));
    public static final class_2248 field_10194 = register("dirt_path", shaped(s().method_9632(0.65F), 0, 0, 0, 16, 15, 16));
    public static final class_2248 field_10479 = register("short_grass", shaped(s().method_9634().method_9618().method_51371().method_42327(), 2, 0, 2, 14, 13, 14));
    public static final class_2248 field_16332 = register("bell", new class_3709(s().method_9632(5.0F).method_29292()));
    public static final class_2248 field_16541 = register("lantern", new class_3749(s().method_9632(3.5F).method_29292()));
    public static final class_2248 field_16540 = register("jigsaw", new class_3748(s().method_9629(-1.0F, 3600000.0F).method_42327()));
    public static final class_2248 field_16336 = register("cartography_table", new class_2248(s().method_9632(2.5F)));
    public static final class_2248 field_17563 = register("composter", new class_2248(s().method_9632(0.6F)));
    /**
     * No rotation property and no block entity here, unlike vanilla's banner.
     */
    public static final class_2248 field_10406 = register("white_banner", shaped(s().method_9634().method_9632(1.0F), 4, 0, 4, 12, 16, 12));
    /**
     * Carries no rotation or waterlogged property, unlike vanilla's sign block.
     */
    public static final class_2248 field_10121 = register("oak_sign", new class_2237(s().method_9634().method_9632(1.0F)) {
        @Override
        protected MapCodec<? extends class_2237> method_53969() { return MapCodec.unit(this); }

        @Override
        public class_2586 method_10123(class_2338 pos, class_2680 state) { return new class_2625(pos, state); }
    });

    private class_2246() {}
    private static class_4970.class_2251 s() { return class_4970.class_2251.method_9637(); }

    private static class_2248 shaped(class_4970.class_2251 settings, double x1, double y1, double z1, double x2, double y2, double z2) {
        class_265 shape = class_2248.method_9541(x1, y1, z1, x2, y2, z2);
        return new class_2248(settings) {
            @Override
            protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return shape; }
        };
    }

    private static class_2248 facing(class_4970.class_2251 settings) {
        return new class_2383(settings) {
            @Override
            protected MapCodec<? extends class_2383> method_53969() { return MapCodec.unit(this); }

            @Override
            protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(field_11177); }

            @Override
            public class_2680 method_9605(class_1750 context) {
                return method_9564().method_11657(field_11177, context.method_8042().method_10153());
            }
        };
    }

    private static class_2248 register(String id, class_2248 block) { return class_2378.method_10226(class_7923.field_41175, id, block); }
}
