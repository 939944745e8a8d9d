// Stand-in for Minecraft 1.21.1's DynamicRegistryManager (class_5455): the registries of a server by registry key.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface class_5455 extends class_7225.class_7874 {
    <E> Optional<class_2378<E>> method_33310(class_5321<? extends class_2378<? extends E>> key);

    default <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
        return this.<E>method_33310(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    default <T> Optional<class_7225.class_7226<T>> method_46759(class_5321<? extends class_2378<? extends T>> key) {
        return this.<T>method_33310(key).map(class_2378::method_46771);
    }

    interface class_6890 extends class_5455 {
    }

    /** Holds the given registries; keys it lacks resolve to the static registries of class_7923. */
    final class class_6891 implements class_6890 {
        private final Map<class_5321<?>, class_2378<?>> field_36471 = new HashMap<>();

        public class_6891(List<? extends class_2378<?>> registries) {
            registries.forEach(r -> field_36471.put(r.method_30517(), r));
        }

        @SuppressWarnings("unchecked")
        public <E> Optional<class_2378<E>> method_33310(class_5321<? extends class_2378<? extends E>> key) {
            class_2378<?> registry = field_36471.get(key);
            // The game's class looks only in its own map and gives an empty Optional for a key it
            // lacks.
            if (registry == null) registry = class_7923.field_41167.method_29107((class_5321) key);
            return Optional.ofNullable((class_2378<E>) registry);
        }
    }
}
