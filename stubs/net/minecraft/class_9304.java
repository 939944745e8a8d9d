// Stand-in for Minecraft 1.21.1's ItemEnchantmentsComponent (class_9304): enchantments and their levels on a stack.
package net.minecraft;

import com.mojang.serialization.Codec;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_9304 {
    public static final class_9304 field_49385 = new class_9304(Map.of());
    /**
     * Only the bare map of enchantment to level is read and written, in insertion order; the
     * game's component keeps an unordered map and also a show_in_tooltip flag.
     */
    public static final Codec<class_9304> field_49386 =
            Codec.unboundedMap(class_1887.field_51644, Codec.intRange(1, 255)).xmap(class_9304::new, c -> c.field_49389);
    final Map<class_6880<class_1887>, Integer> field_49389;

    class_9304(Map<class_6880<class_1887>, Integer> enchantments) {
        this.field_49389 = Collections.unmodifiableMap(new LinkedHashMap<>(enchantments));
    }

    public int method_57541() {
        return field_49389.size();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9304 c && c.field_49389.equals(field_49389);
    }

    @Override
    public int hashCode() {
        return field_49389.hashCode();
    }

    @Override
    public String toString() {
        return "ItemEnchantments{" + field_49389 + "}";
    }

    public static class class_9305 {
        private final Map<class_6880<class_1887>, Integer> field_49391;

        public class_9305(class_9304 component) {
            this.field_49391 = new LinkedHashMap<>(component.field_49389);
        }

        public void method_57550(class_6880<class_1887> enchantment, int level) {
            if (level > 0) field_49391.merge(enchantment, Math.min(level, 255), Math::max);
        }

        public class_9304 method_57549() {
            return new class_9304(field_49391);
        }
    }
}
