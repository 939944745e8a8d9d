// Stand-in for Minecraft 1.21.1's RegistryEntry (class_6880): a holder of a registry value, direct or by reference.
package net.minecraft;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public interface class_6880<T> {
    T comp_349();

    boolean method_40220(class_6862<T> tag);

    Optional<class_5321<T>> method_40230();

    static <T> class_6880<T> method_40223(T value) {
        return new class_6881<>(value);
    }

    record class_6881<T>(T comp_349) implements class_6880<T> {
        public boolean method_40220(class_6862<T> tag) {
            return false;
        }

        public Optional<class_5321<T>> method_40230() {
            return Optional.empty();
        }
    }

    class class_6883<T> implements class_6880<T> {
        final Set<class_6862<T>> field_36450 = new HashSet<>();
        private final class_5321<T> field_36452;
        private final T field_36453;

        /**
         * Key and value are fixed at construction here, unlike Minecraft, where a reference can
         * start unbound and its value getter throws until bound.
         */
        public class_6883(class_5321<T> key, T value) {
            this.field_36452 = key;
            this.field_36453 = value;
        }

        public T comp_349() {
            return field_36453;
        }

        public class_5321<T> method_40237() {
            return field_36452;
        }

        public Optional<class_5321<T>> method_40230() {
            return Optional.of(field_36452);
        }

        public boolean method_40220(class_6862<T> tag) {
            return field_36450.contains(tag);
        }

        @Override
        public String toString() {
            return "Reference{" + field_36452 + "=" + field_36453 + "}";
        }
    }
}
