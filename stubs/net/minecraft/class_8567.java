// Stand-in for Minecraft 1.21.1's LootContextParameterSet (intermediary class_8567): the world a loot roll sees; the builder checks which parameters are given.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_8567 {
    private final class_3218 field_44883;

    private class_8567(class_3218 world) { this.field_44883 = world; }
    public class_3218 method_51863() { return field_44883; }

    public static class class_8568 {
        private final class_3218 field_44887;
        private final Set<class_169<?>> field_44888 = new HashSet<>();

        public class_8568(class_3218 world) { this.field_44887 = world; }
        /**
         * The value is dropped and only the parameter is recorded, unlike Minecraft, where each
         * given value can be read back from the built set.
         */
        public <T> class_8568 method_51874(class_169<T> parameter, T value) { field_44888.add(parameter); return this; }

        public class_8567 method_51875(class_176 type) {
            for (class_169<?> p : field_44888)
                if (!type.method_777().contains(p)) throw new IllegalArgumentException("Parameters not allowed in this parameter set: " + p);
            for (class_169<?> p : type.method_778())
                if (!field_44888.contains(p)) throw new IllegalArgumentException("Missing required parameters: " + p);
            return new class_8567(field_44887);
        }
    }
}
