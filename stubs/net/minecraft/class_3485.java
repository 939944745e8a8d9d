// Stand-in for Minecraft 1.21.1's StructureTemplateManager (intermediary class_3485): loads data/<ns>/structure/<path>.nbt templates from the resources.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Each template is read from the classpath once and cached, misses included.
 */
public class class_3485 {
    private final Map<class_2960, Optional<class_3499>> field_15513 = new HashMap<>();
    /** The ids asked for and not found, for the game test runner to tell. */
    public final Set<class_2960> missing = new LinkedHashSet<>();

    public Optional<class_3499> method_15094(class_2960 id) {
        Optional<class_3499> template = field_15513.computeIfAbsent(id, this::method_15088);
        if (template.isEmpty()) missing.add(id);
        return template;
    }

    /**
     * Each miss gives a new empty template; Minecraft's manager caches that blank template under
     * the id.
     */
    public class_3499 method_15091(class_2960 id) { return method_15094(id).orElseGet(class_3499::new); }

    private Optional<class_3499> method_15088(class_2960 id) {
        String path = "data/" + id.method_12836() + "/structure/" + id.method_12832() + ".nbt";
        try (InputStream in = class_3485.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? Optional.empty() : Optional.of(method_15090(in));
        } catch (IOException e) { throw new IllegalStateException("Could not read structure " + id, e); }
    }

    public class_3499 method_15090(InputStream in) throws IOException {
        class_3499 template = new class_3499();
        template.method_15183(class_2507.method_10629(in, class_2505.method_53898()));
        return template;
    }
}
