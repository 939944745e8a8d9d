// Stand-in for Fabric API's ClientPlayNetworking: the client's payload receivers, and payloads sent to the server through the client's connection.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    public static void send(class_8710 payload) {
        class_634 handler = class_310.method_1551() == null ? null : class_310.method_1551().method_1562();
        if (handler == null) {
            throw new IllegalStateException("No client connection to send " + payload.method_56479() + " on");
        }
        handler.server().payload(payload);
    }

    /** A payload that arrived from the server, on the client thread: to its receiver, if any. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void handle(T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479());
        if (handler != null) handler.receive(payload, new Context() {});
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
    }
}
