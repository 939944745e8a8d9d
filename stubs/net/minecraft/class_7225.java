// Stand-in for Minecraft 1.21.1's RegistryWrapper (class_7225): a read-only view of a registry and lookups of them.
package net.minecraft;

import com.mojang.serialization.DynamicOps;
import java.util.Optional;

public interface class_7225<T> extends class_7871<T> {
    interface class_7226<T> extends class_7225<T> {
    }

    interface class_7874 {
        <T> Optional<class_7225.class_7226<T>> method_46759(class_5321<? extends class_2378<? extends T>> key);

        default <T> class_7225.class_7226<T> method_46762(class_5321<? extends class_2378<? extends T>> key) {
            return this.<T>method_46759(key).orElseThrow(() -> new IllegalStateException("Registry " + key.method_29177() + " not found"));
        }

        default <V> class_6903<V> method_57093(DynamicOps<V> ops) {
            return class_6903.method_46632(ops, this);
        }
    }
}
