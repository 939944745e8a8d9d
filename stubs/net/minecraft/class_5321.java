// Stand-in for Minecraft 1.21.1's RegistryKey (class_5321): a registry id plus a value id, interned so == compares.
package net.minecraft;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class class_5321<T> {
    /**
     * Keys stay in this map for good, whereas the game interns them through a weak interner, so
     * keys no longer referenced can be collected there.
     */
    private static final ConcurrentMap<String, class_5321<?>> field_25136 = new ConcurrentHashMap<>();
    private final class_2960 field_25137;
    private final class_2960 field_25138;

    private class_5321(class_2960 registry, class_2960 value) {
        this.field_25137 = registry;
        this.field_25138 = value;
    }

    @SuppressWarnings("unchecked")
    private static <T> class_5321<T> method_29181(class_2960 registry, class_2960 value) {
        return (class_5321<T>) field_25136.computeIfAbsent(registry + " / " + value, k -> new class_5321<>(registry, value));
    }

    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) {
        return method_29181(registry.field_25138, value);
    }

    public static <T> class_5321<class_2378<T>> method_29180(class_2960 registry) {
        return method_29181(class_2960.method_60656("root"), registry);
    }

    public static <T> Codec<class_5321<T>> method_39154(class_5321<? extends class_2378<T>> registry) {
        return class_2960.field_25139.xmap(id -> method_29179(registry, id), class_5321::method_29177);
    }

    public static <T> class_9139<ByteBuf, class_5321<T>> method_56038(class_5321<? extends class_2378<T>> registry) {
        return class_2960.field_48267.method_56432(id -> method_29179(registry, id), class_5321::method_29177);
    }

    public class_2960 method_29177() {
        return field_25138;
    }

    public class_2960 method_41185() {
        return field_25137;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + field_25137 + " / " + field_25138 + "]";
    }
}
