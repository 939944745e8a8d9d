// Stand-in for Fabric API's PayloadTypeRegistry: the stream codec of each custom payload type, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B extends class_2540> {
    private static final PayloadTypeRegistry<class_9129> PLAY_C2S = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>();
    private final Map<class_8710.class_9154<?>, class_9139<? super B, ?>> codecs = new ConcurrentHashMap<>();

    private PayloadTypeRegistry() {
    }

    public static PayloadTypeRegistry<class_9129> playC2S() {
        return PLAY_C2S;
    }

    public static PayloadTypeRegistry<class_9129> playS2C() {
        return PLAY_S2C;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(id, codec) != null) {
            throw new IllegalArgumentException("Payload type " + id + " is already registered");
        }
    }

    @SuppressWarnings("unchecked")
    <T extends class_8710> class_9139<? super B, T> codec(class_8710.class_9154<T> id) {
        return (class_9139<? super B, T>) codecs.get(id);
    }
}
