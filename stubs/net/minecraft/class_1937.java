// Stand-in for Minecraft 1.21.1's World (intermediary class_1937): blocks and block entities stored by chunk, entities by UUID, the clock, damage sources and explosions.
package net.minecraft;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;
import org.jetbrains.annotations.Nullable;

public abstract class class_1937 implements class_1936, AutoCloseable {
    /** Chunks within this many chunks of the origin count as loaded; others only once written to. */
    private static final int LOADED_RADIUS = 128;
    public final boolean field_9236;
    public final class_5819 field_9229;
    private final class_5321<class_1937> field_25176;
    private final class_8109 field_42476 = new class_8109();
    protected final Long2ObjectOpenHashMap<class_2818> chunks = new Long2ObjectOpenHashMap<>();
    protected final Map<UUID, class_1297> entities = new LinkedHashMap<>();
    protected long time;
    protected long timeOfDay;

    protected class_1937(class_5321<class_1937> key, boolean isClient, long seed) {
        this.field_25176 = key;
        this.field_9236 = isClient;
        this.field_9229 = class_5819.method_43049(seed);
    }

    public enum class_7867 { field_40888, field_40891 }

    static long chunkKey(int x, int z) { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; }

    @Override
    public boolean method_8608() { return field_9236; }
    public class_5321<class_1937> method_27983() { return field_25176; }

    @Override
    public class_5819 method_8409() { return field_9229; }
    public class_8109 method_48963() { return field_42476; }

    @Override
    @Nullable
    public MinecraftServer method_8503() { return null; }

    @Override
    public class_1266 method_8404(class_2338 pos) { return new class_1266(); }

    // ---- chunks and blocks ----

    @Override
    public boolean method_8393(int x, int z) {
        if (chunks.containsKey(chunkKey(x, z)) || Math.max(Math.abs(x), Math.abs(z)) <= LOADED_RADIUS) return true;
        for (class_1657 p : method_18456()) {
            class_2338 at = p.method_24515();
            if (Math.max(Math.abs((at.method_10263() >> 4) - x), Math.abs((at.method_10260() >> 4) - z)) <= 8) return true;
        }
        return false;
    }

    @Override
    public class_2791 method_8392(int x, int z) { return chunks.computeIfAbsent(chunkKey(x, z), k -> new class_2818(this, new class_1923(x, z))); }
    public class_2818 method_8500(class_2338 pos) { return (class_2818) method_8392(pos.method_10263() >> 4, pos.method_10260() >> 4); }

    @Nullable
    private class_2818 existing(class_2338 pos) {
        return method_31606(pos) ? null : chunks.get(chunkKey(pos.method_10263() >> 4, pos.method_10260() >> 4));
    }

    public boolean method_8477(class_2338 pos) { return !method_31606(pos) && method_22340(pos); }

    public boolean method_24794(class_2338 pos) {
        return !method_31606(pos) && Math.abs(pos.method_10263()) < 30000000 && Math.abs(pos.method_10260()) < 30000000;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2818 chunk = existing(pos);
        // Positions outside the height limit give the same state as unstored chunks here, whereas
        // Minecraft returns void air for them.
        return chunk == null ? class_2246.field_10124.method_9564() : chunk.method_8320(pos);
    }

    @Override
    public class_3610 method_8316(class_2338 pos) { return method_8320(pos).method_26227(); }

    @Override
    @Nullable
    public class_2586 method_8321(class_2338 pos) { class_2818 chunk = existing(pos); return chunk == null ? null : chunk.method_8321(pos); }

    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) { return method_30092(pos, state, flags, 512); }

    public boolean method_30092(class_2338 pos, class_2680 state, int flags, int maxUpdateDepth) {
        if (method_31606(pos)) return false;
        class_2680 old = method_8500(pos).method_12010(pos, state, (flags & 64) != 0);
        if (old == null) return false;
        // No neighbour or shape updates follow here, unlike Minecraft when flag 1 is set; only the
        // empty listener hook can run.
        if (method_8320(pos) == state && (flags & 2) != 0) method_8413(pos, old, state, flags);
        return true;
    }

    @Override
    public boolean method_30093(class_2338 pos, boolean drop, @Nullable class_1297 breakingEntity, int maxUpdateDepth) {
        class_2680 state = method_8320(pos);
        if (state.method_26215()) return false;
        if (drop) {
            class_2586 be = state.method_31709() ? method_8321(pos) : null;
            class_2248.method_9511(state, this, pos, be, breakingEntity, class_1799.field_8037);
        }
        // No break particles, sound or game event are sent here, unlike Minecraft.
        return method_30092(pos, method_8316(pos).method_15759(), 3, maxUpdateDepth);
    }

    public void method_8544(class_2338 pos) { class_2818 chunk = existing(pos); if (chunk != null) chunk.method_12041(pos); }
    public void method_8524(class_2338 pos) { class_2818 chunk = existing(pos); if (chunk != null) chunk.method_12008(true); }
    protected void method_18471() { for (class_2818 chunk : new ArrayList<>(chunks.values())) chunk.tickBlockEntities(); }

    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) { }

    // ---- entities ----

    @Override
    public boolean method_8649(class_1297 entity) {
        if (entity.method_31481() || entities.containsKey(entity.method_5667())) return false;
        entities.put(entity.method_5667(), entity);
        return true;
    }

    protected List<class_1297> liveEntities() { entities.values().removeIf(class_1297::method_31481); return new ArrayList<>(entities.values()); }

    @Override
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 e : new ArrayList<>(entities.values())) {
            if (type.isInstance(e) && !e.method_31481() && e.method_5829().method_994(box) && predicate.test(type.cast(e)))
                found.add(type.cast(e));
        }
        return found;
    }

    // ---- time ----

    public long method_8510() { return time; }
    public long method_8532() { return timeOfDay; }

    public boolean method_8530() {
        // Rain, thunder and fixed-time dimensions are ignored here, unlike Minecraft, where they
        // also decide whether it is day.
        double d = (timeOfDay % 24000L) / 24000.0 - 0.25;
        d -= Math.floor(d);
        double angle = (d * 2.0 + (0.5 - Math.cos(d * Math.PI) / 2.0)) / 3.0;
        double light = Math.min(1.0, Math.max(0.0, Math.cos(angle * Math.PI * 2.0) * 2.0 + 0.5));
        return (int) ((1.0 - light) * 11.0) < 4;
    }

    // ---- effects (no client here) ----

    public void method_43128(@Nullable class_1657 source, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) { }

    public void method_17452(class_2394 particle, boolean force, double x, double y, double z, double vx, double vy, double vz) { }

    public class_1927 method_8437(@Nullable class_1297 entity, double x, double y, double z, float power, class_7867 source) {
        return method_8537(entity, x, y, z, power, false, source);
    }

    public class_1927 method_8537(@Nullable class_1297 entity, double x, double y, double z, float power, boolean fire, class_7867 source) {
        // Only two source kinds exist and no game rule is consulted, unlike Minecraft, whose rules
        // decide whether blocks break, drop or decay.
        class_1927 explosion = new class_1927(this, entity, x, y, z, power, fire,
                source == class_7867.field_40888 ? class_1927.class_4179.field_18685 : class_1927.class_4179.field_18686);
        explosion.method_8348();
        explosion.method_8350(true);
        return explosion;
    }

    @Override
    public void close() {
    }
}
