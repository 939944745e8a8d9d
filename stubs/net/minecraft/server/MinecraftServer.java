// Stand-in for Minecraft 1.21.1's MinecraftServer: the registries, the overworld and its saved data in a world folder, the players and the operators of ops.json beside it, and a 20 Hz tick of worlds and Fabric's tick events.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.stream.Stream;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2370;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3300;
import net.minecraft.class_1893;
import net.minecraft.class_3324;
import net.minecraft.class_3485;
import net.minecraft.class_3785;
import net.minecraft.class_3828;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

public class MinecraftServer {
    public static final class_5321<class_1937> OVERWORLD = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("overworld"));
    private static final int AUTOSAVE_TICKS = 6000;
    private final Path worldDir;
    /** The dynamic registries (enchantments, worldgen data) over the static ones. */
    private final class_5455.class_6890 registries = new class_5455.class_6891(List.of(class_1893.createRegistry(),
            load(class_7924.field_41247, class_3828.field_25876), new class_2370<class_3785>(class_7924.field_41249) {
                @Override
                public Optional<class_6880.class_6883<class_3785>> method_55841(class_2960 id) {
                    Optional<class_6880.class_6883<class_3785>> pool = super.method_55841(id);
                    if (pool.isEmpty()) missingPools.add(id);
                    return pool;
                }

                @Override
                public class_3785 method_10223(class_2960 id) {
                    return method_55841(id).map(class_6880::comp_349).orElse(null);
                }
            }));
    /** The template pools asked for and not held, for the game test runner to tell. */
    public final Set<class_2960> missingPools = new LinkedHashSet<>();
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    /** The operators' permission levels by player id, from ops.json in the server's folder. */
    private final Map<UUID, Integer> ops = new HashMap<>();
    private final class_3485 templates = new class_3485();
    private final class_3300 resources = class_3300.of(MinecraftServer.class.getClassLoader());
    private volatile boolean running = true;
    private volatile boolean ready;
    private int ticks;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    /** A data-driven registry: every data/<namespace>/<registry path>/<name>.json on the class path. */
    private static <T> class_2370<T> load(class_5321<class_2378<T>> key, Codec<T> codec) {
        class_2370<T> registry = new class_2370<>(key);
        String folder = key.method_29177().method_12832() + "/";
        try {
            for (URL root : Collections.list(MinecraftServer.class.getClassLoader().getResources("data/"))) {
                Map<String, URL> files = new TreeMap<>();
                if (root.openConnection() instanceof JarURLConnection jar) {
                    for (JarEntry e : Collections.list(jar.getJarFile().entries())) {
                        if (e.getName().startsWith("data/")) {
                            files.put(e.getName().substring(5), URI.create("jar:" + jar.getJarFileURL() + "!/" + e.getName()).toURL());
                        }
                    }
                } else {
                    Path data = Path.of(root.toURI());
                    try (Stream<Path> walk = Files.walk(data)) {
                        for (Path f : walk.filter(Files::isRegularFile).toList()) {
                            files.put(data.relativize(f).toString().replace('\\', '/'), f.toUri().toURL());
                        }
                    }
                }
                files.forEach((name, url) -> {
                    int slash = name.indexOf('/');
                    if (slash < 0 || !name.startsWith(folder, slash + 1) || !name.endsWith(".json")) {
                        return;
                    }
                    class_2960 id = class_2960.method_60655(name.substring(0, slash), name.substring(slash + 1 + folder.length(), name.length() - 5));
                    try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        T value = codec.parse(JsonOps.INSTANCE, JsonParser.parseReader(in))
                                .getOrThrow();
                        registry.method_47984(class_5321.method_29179(key, id), value);
                    } catch (IOException | RuntimeException e) {
                        throw new IllegalStateException("Could not load " + key.method_29177() + " " + id, e);
                    }
                });
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not list the data of " + key.method_29177(), e);
        }
        return registry;
    }

    /** Mojang's isReady: true once the server has started. */
    public boolean method_3820() {
        return ready;
    }

    public class_5455.class_6890 method_30611() {
        return registries;
    }

    public class_3300 method_34864() {
        return resources;
    }

    public class_3485 method_27727() {
        return templates;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public int method_3835(GameProfile profile) {
        // Only the levels read once from ops.json count; the game reads its player manager's
        // operator list, which commands can change while the server runs.
        return ops.getOrDefault(profile.getId(), 0);
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public class_3218 method_30002() {
        return worlds.get(OVERWORLD);
    }

    public int method_3780() {
        return ticks;
    }

    /** Fabric's SERVER_STARTING comes before the worlds are loaded. */
    public void start() {
        Path opsFile = worldDir.resolveSibling("ops.json");
        if (Files.exists(opsFile)) {
            try (Reader in = Files.newBufferedReader(opsFile)) {
                for (JsonElement op : JsonParser.parseReader(in).getAsJsonArray()) {
                    ops.put(UUID.fromString(op.getAsJsonObject().get("uuid").getAsString()), op.getAsJsonObject().get("level").getAsInt());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        // Only the overworld is created; the game also makes the nether and the end, so looking
        // those keys up in worlds gives null here.
        worlds.put(OVERWORLD, new class_3218(this, OVERWORLD, worldDir.resolve("data").toFile(), 0L));
        method_30002().method_14178().field_17254.load();
        // SERVER_STARTED is never fired here; in the game Fabric invokes it once the worlds are
        // set up.
        ready = true;
    }

    public void tick() {
        ticks++;
        for (class_3218 world : worlds.values()) {
            world.method_18765(() -> true);
            // Only END_WORLD_TICK fires; Fabric's start and end server tick events and
            // START_WORLD_TICK are never invoked here.
            ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(world);
        }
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
        // The wait flag is ignored and the call returns at once; the game joins the server thread
        // when it is true.
        running = false;
    }

    public void save() {
        playerManager.method_14617();
        for (class_3218 world : worlds.values()) {
            world.method_14178().method_17298(true);
        }
    }

    public void shutdown() {
        save();
        ready = false;
        // SERVER_STOPPING is not fired before the save, unlike in the game, so listeners only hear
        // of the stop after everything is saved.
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }
}
