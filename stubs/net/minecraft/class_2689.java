// Stand-in for Minecraft 1.21.1's StateManager (intermediary class_2689): every state of a block, one per combination of its properties.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

public final class class_2689<O, S extends class_2688<O, S>> {
    private final Map<String, class_2769<?>> field_12316;
    private final List<S> field_12315;

    private class_2689(O owner, class_2691<O, S> factory, Map<String, class_2769<?>> properties) {
        this.field_12316 = properties;
        List<Map<class_2769<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (class_2769<?> p : properties.values()) {
            List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<class_2769<?>, Comparable<?>> combo : combos)
                for (Comparable<?> v : p.method_11898()) {
                    Map<class_2769<?>, Comparable<?>> m = new LinkedHashMap<>(combo);
                    m.put(p, v);
                    next.add(m);
                }
            combos = next;
        }
        Map<Map<class_2769<?>, Comparable<?>>, S> byValues = new LinkedHashMap<>();
        for (Map<class_2769<?>, Comparable<?>> combo : combos) byValues.put(combo, factory.create(owner, combo));
        byValues.values().forEach(s -> s.method_28496(byValues));
        this.field_12315 = List.copyOf(byValues.values());
    }

    public S method_11664() { return field_12315.get(0); }
    public class_2769<?> method_11663(String name) { return field_12316.get(name); }

    public static class class_2690<O, S extends class_2688<O, S>> {
        private final O field_12318;
        private final Map<String, class_2769<?>> field_12319 = new TreeMap<>();

        public class_2690(O owner) { this.field_12318 = owner; }

        public class_2690<O, S> method_11667(class_2769<?>... properties) {
            for (class_2769<?> p : properties) {
                // Only duplicate names are rejected here; the game also rejects a badly formed
                // name or a property with fewer than two values.
                if (field_12319.containsKey(p.method_11899())) throw new IllegalArgumentException(field_12318 + " has duplicate property: " + p.method_11899());
                field_12319.put(p.method_11899(), p);
            }
            return this;
        }

        public class_2689<O, S> method_11668(Function<O, S> defaultStateGetter, class_2691<O, S> factory) {
            // The default-state getter is ignored; the game uses it to build the state codec.
            return new class_2689<>(field_12318, factory, new LinkedHashMap<>(field_12319));
        }
    }

    public interface class_2691<O, S> {
        S create(O owner, Map<class_2769<?>, Comparable<?>> entries);
    }
}
