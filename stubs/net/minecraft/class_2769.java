// Stand-in for Minecraft 1.21.1's Property (intermediary class_2769): a named block-state property with its allowed values.
package net.minecraft;

import java.util.Collection;
import java.util.Optional;

public abstract class class_2769<T extends Comparable<T>> {
    private final Class<T> field_24742;
    private final String field_24743;

    protected class_2769(String name, Class<T> type) { this.field_24743 = name; this.field_24742 = type; }
    public String method_11899() { return field_24743; }
    public Class<T> method_11902() { return field_24742; }

    public abstract Collection<T> method_11898();

    public abstract String method_11901(T value);

    public Optional<T> method_11900(String name) {
        for (T v : method_11898()) if (method_11901(v).equals(name)) return Optional.of(v);
        return Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2769<?> p && p.field_24743.equals(field_24743) && p.field_24742 == field_24742
                && p.method_11898().equals(method_11898());
    }

    @Override
    public int hashCode() { return 31 * field_24743.hashCode() + field_24742.hashCode(); }

    @Override
    public String toString() {
        // Unlike the game's text, the value class is not listed.
        return getClass().getSimpleName() + "{name=" + field_24743 + ", values=" + method_11898() + "}";
    }
}
