// Stand-in for Minecraft 1.21.1's Language (class_2477): en_us strings from every assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

public class class_2477 {
    private static volatile class_2477 field_11486;
    private final Map<String, String> translations;

    public class_2477(Map<String, String> translations) {
        this.translations = translations;
    }

    public static class_2477 method_10517() {
        if (field_11486 == null) field_11486 = method_29429();
        return field_11486;
    }

    public static class_2477 method_29429() {
        Map<String, String> map = new HashMap<>();
        try {
            for (URL root : Collections.list(class_2477.class.getClassLoader().getResources("assets"))) {
                List<String> files = new ArrayList<>();
                if (root.getProtocol().equals("jar")) {
                    ((JarURLConnection) root.openConnection()).getJarFile().stream().map(e -> e.getName())
                            .filter(n -> n.matches("assets/[^/]+/lang/en_us\\.json")).forEach(files::add);
                } else if (root.getProtocol().equals("file")) {
                    try (Stream<Path> dirs = Files.list(Path.of(root.toURI()))) {
                        dirs.forEach(d -> files.add("assets/" + d.getFileName() + "/lang/en_us.json"));
                    }
                }
                for (String file : files) {
                    try (InputStream in = class_2477.class.getClassLoader().getResourceAsStream(file)) {
                        if (in != null) method_29425(in, map::put);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load the language files", e);
        }
        return new class_2477(map);
    }

    public static void method_29425(InputStream stream, BiConsumer<String, String> entryConsumer) {
        // Values go in unchanged; the game's loader also rewrites %d and %f style tokens to %s, so
        // such strings format differently here.
        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8))
                .getAsJsonObject().entrySet()) entryConsumer.accept(e.getKey(), e.getValue().getAsString());
    }

    public String method_4679(String key, String fallback) {
        return translations.getOrDefault(key, fallback);
    }

}
