// Stand-in for Minecraft 1.21.1's MinecraftServer: the registries, the overworld and its saved data in a world folder, the players, and a 20 Hz tick of worlds and Fabric's tick events.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2370;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_1893;
import net.minecraft.class_3324;
import net.minecraft.class_3485;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_7924;

public class MinecraftServer {
    public static final class_5321<class_1937> OVERWORLD = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("overworld"));
    private static final int AUTOSAVE_TICKS = 6000;
    private final Path worldDir;
    /** The dynamic registries (enchantments, worldgen data) over the static ones. */
    private final class_5455.class_6890 registries = new class_5455.class_6891(List.of(class_1893.createRegistry(),
            new class_2370<>(class_7924.field_41247), new class_2370<>(class_7924.field_41249)));
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    private final class_3485 templates = new class_3485();
    private volatile boolean running = true;
    private volatile boolean ready;
    private int ticks;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    /** Mojang's isReady: true once the server has started. */
    public boolean method_3820() {
        return ready;
    }

    public class_5455.class_6890 method_30611() {
        return registries;
    }

    public class_3485 method_27727() {
        return templates;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public class_3218 method_30002() {
        return worlds.get(OVERWORLD);
    }

    public Iterable<class_3218> method_3738() {
        return worlds.values();
    }

    public int method_3780() {
        return ticks;
    }

    /** Fabric's SERVER_STARTING comes before the worlds are loaded, SERVER_STARTED after. */
    public void start() {
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        worlds.put(OVERWORLD, new class_3218(this, OVERWORLD, worldDir.resolve("data").toFile(), 0L));
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
        ready = true;
    }

    public void tick() {
        ticks++;
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        for (class_3218 world : worlds.values()) {
            ServerTickEvents.START_WORLD_TICK.invoker().onStartTick(world);
            world.method_18765(() -> true);
            ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(world);
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        if (ticks % AUTOSAVE_TICKS == 0) {
            save();
        }
    }

    /** Ticks at 20 Hz until stopped. */
    public void run() throws InterruptedException {
        long next = System.nanoTime();
        while (running) {
            tick();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            } else {
                next = System.nanoTime();
            }
        }
    }

    public void method_3747(boolean wait) {
        running = false;
    }

    public void save() {
        playerManager.method_14617();
        for (class_3218 world : worlds.values()) {
            world.method_14178().method_17298(true);
        }
    }

    public void shutdown() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        save();
        ready = false;
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }
}
