// Stand-in for Fabric Loader's FabricLoader: the one mod of fabric.mod.json, its entrypoints and the game folders.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private static final Set<String> HOST_MODS = Set.of("minecraft", "java", "fabricloader", "fabric-api");
    private final JsonObject mod;
    private final Map<String, Object> instances = new HashMap<>();
    private Path gameDir = Path.of(System.getProperty("fabric.gameDir", "run"));

    private FabricLoader() {
        try (var in = FabricLoader.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("fabric.mod.json could not be read", e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public JsonObject metadata() {
        return mod;
    }

    public boolean isModLoaded(String id) {
        return HOST_MODS.contains(id) || mod.get("id").getAsString().equals(id);
    }

    public void setGameDir(Path dir) {
        gameDir = dir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /** One instance per entrypoint class, shared between the keys that name it. */
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        JsonObject points = mod.getAsJsonObject("entrypoints");
        if (points == null || !points.has(key)) {
            return out;
        }
        for (JsonElement e : points.getAsJsonArray(key)) {
            String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
            Object o = instances.computeIfAbsent(name, n -> {
                try {
                    return Class.forName(n, true, FabricLoader.class.getClassLoader()).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("entrypoint " + key + " " + n + " could not be created", ex);
                }
            });
            out.add(type.cast(o));
        }
        return out;
    }
}
