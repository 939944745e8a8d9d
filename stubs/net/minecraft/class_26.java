// Stand-in for Minecraft 1.21.1's PersistentStateManager (intermediary class_26): saved data by name, read from and written to <name>.dat in a folder.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

public class class_26 {
    private final Map<String, class_18> field_134 = new HashMap<>();
    private final File field_17664;
    private final class_7225.class_7874 field_48926;

    public class_26(File directory, class_7225.class_7874 registries) { this.field_17664 = directory; this.field_48926 = registries; }
    public File directory() { return field_17664; }
    private File method_17922(String id) { return new File(field_17664, id + ".dat"); }

    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
        T state = method_20786(type, id);
        if (state == null) {
            state = type.constructor.get();
            method_123(id, state);
        }
        return state;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_20786(class_18.class_8645<T> type, String id) {
        class_18 state = field_134.get(id);
        if (state == null && !field_134.containsKey(id)) {
            state = readFromFile(type, id);
            field_134.put(id, state);
        }
        return (T) state;
    }

    @Nullable
    private <T extends class_18> T readFromFile(class_18.class_8645<T> type, String id) {
        File file = method_17922(id);
        if (!file.exists()) return null;
        // A failed read throws here, while Minecraft's PersistentStateManager logs the error and
        // returns null, and it also runs the data through the data fixer first.
        try {
            class_2487 root = class_2507.method_30613(file.toPath(), class_2505.method_53898());
            return type.deserializer.apply(root.method_10562("data"), field_48926);
        } catch (IOException | RuntimeException e) { throw new IllegalStateException("Could not load saved data " + file, e); }
    }

    public void method_123(String id, class_18 state) { field_134.put(id, state); }

    public void method_125() {
        field_134.forEach((id, state) -> {
            if (state != null) state.method_17919(method_17922(id), field_48926);
        });
    }
}
