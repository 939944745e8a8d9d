// Stand-in for Minecraft 1.21.1's Style (class_2583): the formatting of a text (a colour formatting plus modifiers).
package net.minecraft;

import java.util.EnumSet;
import java.util.Set;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, EnumSet.noneOf(class_124.class));
    private final class_124 color;
    private final Set<class_124> modifiers;

    private class_2583(class_124 color, Set<class_124> modifiers) {
        this.color = color;
        this.modifiers = modifiers;
    }

    public class_2583 method_27706(class_124 formatting) {
        if (!formatting.method_542()) return new class_2583(formatting, modifiers);
        EnumSet<class_124> set = modifiers.isEmpty() ? EnumSet.noneOf(class_124.class) : EnumSet.copyOf(modifiers);
        set.add(formatting);
        return new class_2583(color, set);
    }

    public boolean method_10986() { return modifiers.contains(class_124.field_1055); }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2583 s && s.color == color && s.modifiers.equals(modifiers);
    }

    @Override
    public int hashCode() {
        return 31 * modifiers.hashCode() + (color == null ? 0 : color.hashCode());
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", modifiers=" + modifiers + "}";
    }
}
