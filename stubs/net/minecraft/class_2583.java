// Stand-in for Minecraft 1.21.1's Style (class_2583): the formatting of a text.
package net.minecraft;

import java.util.EnumSet;
import java.util.Set;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(EnumSet.noneOf(class_124.class));
    private final Set<class_124> formattings;

    private class_2583(Set<class_124> formattings) {
        this.formattings = formattings;
    }

    public class_2583 method_27706(class_124 formatting) {
        // Only adds the formatting to a set, while Minecraft's Style also treats reset and colour
        // codes specially.
        EnumSet<class_124> set = EnumSet.of(formatting);
        set.addAll(formattings);
        return new class_2583(set);
    }

    public boolean method_10986() { return formattings.contains(class_124.field_1055); }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2583 s && s.formattings.equals(formattings);
    }

    @Override
    public int hashCode() {
        return formattings.hashCode();
    }

    @Override
    public String toString() {
        return "Style" + formattings;
    }
}
