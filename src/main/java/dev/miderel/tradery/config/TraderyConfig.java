package dev.miderel.tradery.config;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import dev.miderel.tradery.Tradery;
import dev.miderel.tradery.platform.Platform;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** The live server config: the defaults until the server loads its file. */
public final class TraderyConfig {
    static final String FILE = "tradery-server.json";

    private static volatile ServerConfig server = ServerConfig.DEFAULT;

    private TraderyConfig() {}

    public static ServerConfig server() {
        return server;
    }

    /** Reads the server's config file, writing one with the defaults if there is none, and makes it live. */
    public static ServerConfig loadServer() {
        return loadServer(Platform.get().configDir().resolve(FILE));
    }

    static ServerConfig loadServer(Path file) {
        ServerConfig loaded = ServerConfig.DEFAULT;
        try {
            if (Files.exists(file)) {
                JsonElement json;
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    json = JsonParser.parseReader(reader);
                }
                loaded = ServerConfig.CODEC.parse(JsonOps.INSTANCE, json)
                        .resultOrPartial(error -> Tradery.LOGGER.error("Config {}: {}; using the defaults", file, error))
                        .orElse(ServerConfig.DEFAULT);
            } else {
                JsonElement json = ServerConfig.CODEC.encodeStart(JsonOps.INSTANCE, ServerConfig.DEFAULT).getOrThrow();
                Files.createDirectories(file.toAbsolutePath().getParent());
                Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(json));
            }
        } catch (IOException | RuntimeException e) {
            Tradery.LOGGER.error("Could not read or write the config {}; using the defaults", file, e);
        }
        server = loaded;
        return loaded;
    }

    /** Replaces the live config in memory only; the game tests restore the original afterwards. */
    public static void setServerForTests(ServerConfig config) {
        server = config;
    }
}
