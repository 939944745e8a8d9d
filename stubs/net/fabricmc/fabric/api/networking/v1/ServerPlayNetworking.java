// Stand-in for Fabric API's ServerPlayNetworking: payloads to players go through their registered stream codec; receivers handle payloads from players on the server thread.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_2658;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ServerPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        if (PayloadTypeRegistry.playC2S().codec(type) == null) {
            throw new IllegalArgumentException("Cannot register a receiver for " + type + ": its payload type is not registered");
        }
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** The stand-in's players accept every registered clientbound type. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        return PayloadTypeRegistry.playS2C().codec(type) != null;
    }

    /** Through its codec, then to the player's client if one is connected. */
    public static void send(class_3222 player, class_8710 payload) {
        class_8710 arrived = transcode(PayloadTypeRegistry.playS2C(), player, payload);
        if (player.field_13987 != null) player.field_13987.method_14364(new class_2658(arrived));
    }

    /** A payload from the player's client: it crosses its codec, then reaches the registered receiver. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(class_3222 player, T payload) {
        T arrived = (T) transcode(PayloadTypeRegistry.playC2S(), player, payload);
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479());
        if (handler != null) {
            handler.receive(arrived, new Context(player));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends class_8710> T transcode(PayloadTypeRegistry<class_9129> registry, class_3222 player, T payload) {
        class_9139<? super class_9129, T> codec = registry.codec((class_8710.class_9154<T>) payload.method_56479());
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + payload.method_56479() + " is not registered");
        }
        class_9129 buf = new class_9129(Unpooled.buffer(), player.method_37908().method_30349());
        try {
            codec.encode(buf, payload);
            return codec.decode(buf);
        } finally {
            buf.release();
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_3222 player) {
    }
}
