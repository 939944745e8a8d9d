// Stand-in for Minecraft 1.21.1's State (intermediary class_2688): one combination of property values, linked to its neighbours by `with`.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class class_2688<O, S> {
    protected final O field_24739;
    private final Map<class_2769<?>, Comparable<?>> field_24738;
    private Map<class_2769<?>, Map<Comparable<?>, S>> field_24741;

    protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> entries) { this.field_24739 = owner; this.field_24738 = entries; }

    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> value = field_24738.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + field_24739);
        return property.method_11902().cast(value);
    }

    public boolean method_28498(class_2769<?> property) { return field_24738.containsKey(property); }

    public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) {
        Map<Comparable<?>, S> row = field_24741.get(property);
        if (row == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + field_24739);
        S state = row.get(value);
        if (state == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + field_24739 + ", it is not an allowed value");
        return state;
    }

    /**
     * Calling this again rebuilds the table, unlike the game, which throws IllegalStateException
     * once a table exists.
     */
    void method_28496(Map<Map<class_2769<?>, Comparable<?>>, S> states) {
        field_24741 = new HashMap<>();
        for (class_2769<?> p : field_24738.keySet()) {
            Map<Comparable<?>, S> row = new HashMap<>();
            for (Comparable<?> v : p.method_11898()) {
                Map<class_2769<?>, Comparable<?>> key = new LinkedHashMap<>(field_24738);
                key.put(p, v);
                row.put(v, states.get(key));
            }
            field_24741.put(p, row);
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String toString() {
        if (field_24738.isEmpty()) return String.valueOf(field_24739);
        return field_24739 + field_24738.entrySet().stream()
                .map(e -> e.getKey().method_11899() + "=" + ((class_2769) e.getKey()).method_11901((Comparable) e.getValue()))
                .collect(Collectors.joining(",", "[", "]"));
    }
}
