// Stand-in for Minecraft 1.21.1's AbstractBlock (intermediary class_4970): block settings and the overridable block callbacks with their default behaviour.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import org.jetbrains.annotations.Nullable;

public abstract class class_4970 {
    protected final class_2251 field_23155;
    protected final boolean field_23159;
    protected final float field_23160;

    public class_4970(class_2251 settings) {
        this.field_23155 = settings;
        this.field_23159 = settings.field_10664;
        this.field_23160 = settings.field_10660;
    }

    protected abstract MapCodec<? extends class_2248> method_53969();

    protected static <B extends class_2248> MapCodec<B> method_54094(Function<class_2251, B> factory) {
        // Decodes to a block made from fresh default settings and encodes nothing, while
        // Minecraft's block codec carries the settings.
        return MapCodec.unit(null).xmap(unused -> factory.apply(class_2251.method_9637()), block -> null);
    }

    public abstract class_1792 method_8389();

    protected void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) { }

    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (state.method_31709() && !state.method_27852(newState.method_26204())) world.method_8544(pos);
    }

    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5811;
    }

    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        return class_9062.field_47731;
    }

    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return class_259.method_1077(); }

    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return field_23159 ? state.method_26172(world, pos, context) : class_259.method_1073();
    }

    protected boolean method_9498(class_2680 state) { return false; }
    protected int method_9572(class_2680 state, class_1937 world, class_2338 pos) { return 0; }

    protected float method_9594(class_2680 state, class_1657 player, class_1922 world, class_2338 pos) {
        float hardness = state.method_26214(world, pos);
        // Break speed is taken as 1 and the divisor is 100 whenever the block requires a tool;
        // Minecraft uses the player's break speed and picks 100 only when the player cannot
        // harvest it. Hardness 2 without that flag gives 1 / 2 / 30, about 0.0167 per tick.
        return hardness == -1.0F ? 0.0F : 1.0F / hardness / (field_23155.field_25185 ? 100 : 30);
    }

    protected class_2680 method_9598(class_2680 state, class_2470 rotation) { return state; }
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) { return state; }
    protected class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }
    protected class_3610 method_9545(class_2680 state) { return class_3612.field_15906.method_15785(); }

    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
        return state;
    }

    /** The block's loot table in the data (blocks/ID); the stand-in holds none of the game's own, so a block without one drops its item. */
    protected List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        if (field_23155.dropsNothing) return List.of();
        class_2960 id = class_7923.field_41175.method_10221((class_2248) this);
        List<class_52> pools = class_52.load(class_2960.method_60655(id.method_12836(), "blocks/" + id.method_12832()));
        if (pools != null) {
            class_8567 parameters = builder.method_51875(class_173.field_1172);
            List<class_1799> drops = new ArrayList<>();
            for (class_52 pool : pools) drops.addAll(pool.method_51878(parameters));
            return drops;
        }
        // Minecraft drops nothing when a block's loot table cannot be found; this falls back to
        // one of the block's item.
        class_1792 item = method_8389();
        return item == class_1802.field_8162 ? List.of() : List.of(new class_1799(item));
    }

    protected void method_55124(class_2680 state, class_1937 world, class_2338 pos, class_1927 explosion, BiConsumer<class_1799, class_2338> stackMerger) {
        // Minecraft also leaves the block alone for an explosion that only triggers blocks, adds
        // the explosion radius to decaying loot and runs the block's stacks-dropped hook; none of
        // that happens here.
        if (state.method_26215()) return;
        class_2248 block = state.method_26204();
        if (block.method_9533(explosion) && world instanceof class_3218 server) {
            class_2586 be = state.method_31709() ? world.method_8321(pos) : null;
            class_2248.method_9609(state, server, pos, be, explosion.method_46406(), class_1799.field_8037)
                    .forEach(stack -> stackMerger.accept(stack, pos));
        }
        world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        block.method_9586(world, pos, explosion);
    }

    /** Block settings as the registration builds them. */
    public static class class_2251 {
        boolean field_10664 = true;
        float field_10669;
        float field_10660;
        boolean field_23180;
        boolean field_20721 = true;
        boolean field_25185;
        boolean field_44630;
        boolean dropsNothing;
        class_3619 field_43395 = class_3619.field_15974;

        private class_2251() {}
        public static class_2251 method_9637() { return new class_2251(); }

        public class_2251 method_9629(float hardness, float resistance) { return method_36557(hardness).method_36558(resistance); }
        public class_2251 method_9632(float strength) { return method_9629(strength, strength); }
        public class_2251 method_36557(float hardness) { field_10669 = hardness; return this; }
        public class_2251 method_36558(float resistance) { field_10660 = Math.max(0.0F, resistance); return this; }
        public class_2251 method_9618() { return method_9632(0.0F); }

        public class_2251 method_9634() {
            field_10664 = false;
            field_20721 = false;
            return this;
        }

        public class_2251 method_22488() { field_20721 = false; return this; }
        public class_2251 method_50012(class_3619 behavior) { field_43395 = behavior; return this; }
        public class_2251 method_51371() { field_44630 = true; return this; }
        public class_2251 method_29292() { field_25185 = true; return this; }
        public class_2251 method_42327() { dropsNothing = true; return this; }
        public class_2251 method_26250() { field_23180 = true; return this; }
    }

    /** A block state: asks its block for everything. */
    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) { super(block, entries); }

        protected abstract class_2680 method_26233();

        public class_2248 method_26204() { return field_24739; }
        public boolean method_27852(class_2248 block) { return field_24739 == block; }
        public boolean method_26215() { return field_24739.field_23155.field_23180; }
        public boolean method_45474() { return field_24739.field_23155.field_44630; }
        public boolean method_31709() { return field_24739 instanceof class_2343; }
        public float method_26214(class_1922 world, class_2338 pos) { return field_24739.field_23155.field_10669; }
        public class_3619 method_26223() { return field_24739.field_23155.field_43395; }
        public boolean method_26225() { return field_24739.field_23155.field_20721; }
        public boolean method_51366() { return field_24739.field_23159; }
        public class_2680 method_26186(class_2470 rotation) { return field_24739.method_9598(method_26233(), rotation); }

        public float method_26165(class_1657 player, class_1922 world, class_2338 pos) {
            return field_24739.method_9594(method_26233(), player, world, pos);
        }

        public class_3610 method_26227() { return field_24739.method_9545(method_26233()); }

        public class_265 method_26172(class_1922 world, class_2338 pos, class_3726 context) {
            return field_24739.method_9530(method_26233(), world, pos, context);
        }

        public class_265 method_26194(class_1922 world, class_2338 pos, class_3726 context) {
            return field_24739.method_9549(method_26233(), world, pos, context);
        }

        public boolean method_26234(class_1922 world, class_2338 pos) {
            return class_2248.method_9614(method_26194(world, pos, class_3726.method_16194()));
        }

        public boolean method_26212(class_1922 world, class_2338 pos) { return method_26225() && method_26234(world, pos); }
        /**
         * The direction is ignored and the whole collision shape must be a full cube; Minecraft
         * checks only the given face, so a bottom slab's lower face counts there but not here.
         */
        public boolean method_26206(class_1922 world, class_2338 pos, class_2350 direction) { return method_26234(world, pos); }

        public class_2680 method_26191(class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
            return field_24739.method_9559(method_26233(), direction, neighborState, world, pos, neighborPos);
        }

        public void method_26182(class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {
            field_24739.method_9615(method_26233(), world, pos, oldState, notify);
        }

        public void method_26197(class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
            field_24739.method_9536(method_26233(), world, pos, newState, moved);
        }

        public class_1269 method_55781(class_1937 world, class_1657 player, class_3965 hit) {
            return field_24739.method_55766(method_26233(), world, hit.method_17777(), player, hit);
        }

        public class_9062 method_55780(class_1799 stack, class_1937 world, class_1657 player, class_1268 hand, class_3965 hit) {
            return field_24739.method_55765(stack, method_26233(), world, hit.method_17777(), player, hand, hit);
        }

        public List<class_1799> method_26189(class_8567.class_8568 builder) { return field_24739.method_9560(method_26233(), builder); }

        public void method_55225(class_1937 world, class_2338 pos, class_1927 explosion, BiConsumer<class_1799, class_2338> stackMerger) {
            field_24739.method_55124(method_26233(), world, pos, explosion, stackMerger);
        }

        @Nullable
        public <T extends class_2586> class_5558<T> method_31708(class_1937 world, class_2591<T> type) {
            return field_24739 instanceof class_2343 provider ? provider.method_31645(world, method_26233(), type) : null;
        }
    }
}
