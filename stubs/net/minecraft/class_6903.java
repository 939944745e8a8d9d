// Stand-in for Minecraft 1.21.1's RegistryOps (class_6903): DynamicOps that also carry the registries, for registry-aware codecs.
package net.minecraft;

import com.mojang.serialization.DynamicOps;
import java.util.Optional;

public class class_6903<T> extends class_5379<T> {
    private final class_7225.class_7874 registries;

    private class_6903(DynamicOps<T> delegate, class_7225.class_7874 registries) {
        super(delegate);
        this.registries = registries;
    }

    public static <T> class_6903<T> method_46632(DynamicOps<T> delegate, class_7225.class_7874 registries) {
        return new class_6903<>(delegate instanceof class_6903<T> ops ? ops.field_25503 : delegate, registries);
    }

    public <E> Optional<class_7871<E>> method_46634(class_5321<? extends class_2378<? extends E>> key) {
        return registries.<E>method_46759(key).map(w -> w);
    }

}
