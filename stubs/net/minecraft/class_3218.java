// Stand-in for Minecraft 1.21.1's ServerWorld (intermediary class_3218): the server's world, ticked by the server; owns players, saved data and the chunk manager.
package net.minecraft;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;
import org.jetbrains.annotations.Nullable;

public class class_3218 extends class_1937 implements class_5281 {
    private final MinecraftServer field_13959;
    private final long seed;
    private final class_3215 field_24624;
    private final class_5138 field_23787;

    /** The server makes one per dimension; saved data lives as NBT files in dataDir. */
    public class_3218(MinecraftServer server, class_5321<class_1937> key, File dataDir, long seed) {
        super(key, false, seed);
        this.field_13959 = server;
        this.seed = seed;
        this.field_24624 = new class_3215(this, new class_26(dataDir, server.method_30611()));
        this.field_23787 = new class_5138();
        this.timeOfDay = 1000L;
    }

    @Override
    public MinecraftServer method_8503() { return field_13959; }

    @Override
    public class_5455 method_30349() { return field_13959.method_30611(); }

    @Override
    public class_3218 method_8410() { return this; }

    @Override
    public long method_8412() { return seed; }
    public class_3215 method_14178() { return field_24624; }
    public class_26 method_17983() { return field_24624.method_17981(); }
    public class_5138 method_27056() { return field_23787; }
    public void method_29199(long timeOfDay) { this.timeOfDay = timeOfDay; }

    /** One game tick: the clock, entities, then block entities. */
    public void method_18765(BooleanSupplier shouldKeepTicking) {
        time++;
        timeOfDay++;
        for (class_1297 e : liveEntities()) if (!e.method_31481()) method_18762(e);
        entities.values().removeIf(class_1297::method_31481);
        method_18471();
    }

    public void method_18762(class_1297 entity) { entity.method_5773(); }

    /** A changed block, and its block entity's client data, go to every player with a client. */
    @Override
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
        for (class_3222 p : method_18456()) {
            if (p.field_13987 == null || p.field_13987.connection == null) continue;
            p.field_13987.method_14364(new class_2626(pos.method_10062(), newState));
            class_2586 be = method_8321(pos);
            class_2596<?> packet = be == null ? null : be.method_38235();
            if (packet != null) p.field_13987.method_14364(packet);
        }
    }

    @Nullable
    public class_1297 method_14190(UUID uuid) {
        class_1297 e = entities.get(uuid);
        return e == null || e.method_31481() ? null : e;
    }

    /** The raid at a village centre; this stand-in simulates no raids, so there is never one. */
    @Nullable
    public class_3765 method_19502(class_2338 pos) { return null; }

    public Iterable<class_1297> method_27909() { return liveEntities(); }
    public void method_18213(class_3222 player) { method_8649(player); }

    @Override
    public List<class_3222> method_18456() { return method_18766(p -> true); }

    public List<class_3222> method_18766(Predicate<? super class_3222> predicate) {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 e : entities.values())
            if (e instanceof class_3222 p && !p.method_31481() && predicate.test(p)) players.add(p);
        return players;
    }
}
