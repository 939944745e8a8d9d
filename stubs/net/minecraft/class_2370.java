// Stand-in for Minecraft 1.21.1's SimpleRegistry (class_2370): the registry that stores values in insertion order; frozen after init.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

public class class_2370<T> implements class_2378<T>, class_7225.class_7226<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_6880.class_6883<T>> byValue = new IdentityHashMap<>();
    private boolean frozen;

    public class_2370(class_5321<? extends class_2378<T>> key) {
        this.key = key;
    }

    public class_5321<? extends class_2378<T>> method_30517() {
        return key;
    }

    /**
     * Only duplicate ids are rejected here; vanilla also throws on a value that is already
     * registered, while in this stub a second id for the same value takes over its reverse lookup.
     */
    public class_6880.class_6883<T> method_47984(class_5321<T> key, T value) {
        if (frozen) throw new IllegalStateException("Registry is already frozen (trying to add key " + key + ")");
        if (byId.containsKey(key.method_29177())) throw new IllegalStateException("Adding duplicate key '" + key + "' to registry");
        class_6880.class_6883<T> ref = new class_6880.class_6883<>(key, value);
        byId.put(key.method_29177(), ref);
        byValue.put(value, ref);
        return ref;
    }

    public class_2960 method_10221(T value) {
        class_6880.class_6883<T> ref = byValue.get(value);
        return ref == null ? null : ref.method_40237().method_29177();
    }

    public Optional<class_5321<T>> method_29113(T value) {
        return Optional.ofNullable(byValue.get(value)).map(class_6880.class_6883::method_40237);
    }

    public T method_10223(class_2960 id) {
        class_6880.class_6883<T> ref = byId.get(id);
        return ref == null ? null : ref.comp_349();
    }

    public T method_29107(class_5321<T> key) {
        return key == null || !key.method_41185().equals(this.key.method_29177()) ? null : method_10223(key.method_29177());
    }

    public Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key) {
        return key.method_41185().equals(this.key.method_29177()) ? Optional.ofNullable(byId.get(key.method_29177())) : Optional.empty();
    }

    public Optional<class_6880.class_6883<T>> method_46746(class_5321<T> key) {
        return method_40264(key);
    }

    public Stream<class_6880.class_6883<T>> method_40270() {
        return byId.values().stream();
    }

    public class_6880<T> method_47983(T value) {
        class_6880.class_6883<T> ref = byValue.get(value);
        return ref != null ? ref : class_6880.method_40223(value);
    }

    public class_2378<T> method_40276() {
        frozen = true;
        return this;
    }

    public void method_40257(Map<class_6862<T>, List<class_6880<T>>> tags) {
        byId.values().forEach(ref -> ref.field_36450.clear());
        tags.forEach((tag, entries) -> entries.forEach(e -> {
            if (e instanceof class_6880.class_6883<T> ref) ref.field_36450.add(tag);
        }));
    }

    public class_7225.class_7226<T> method_46771() {
        return this;
    }

    public Iterator<T> iterator() {
        return byId.values().stream().map(class_6880.class_6883::comp_349).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key + "]";
    }
}
