// Stand-in for Fabric API's ServerLifecycleEvents: fired by the stand-in server as it starts and stops.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<ServerStarting> SERVER_STARTING = new Event<>(l -> s -> l.forEach(c -> c.onServerStarting(s)));
    public static final Event<ServerStopped> SERVER_STOPPED = new Event<>(l -> s -> l.forEach(c -> c.onServerStopped(s)));

    private ServerLifecycleEvents() {
    }

    @FunctionalInterface
    public interface ServerStarting {
        void onServerStarting(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStopped {
        void onServerStopped(MinecraftServer server);
    }
}
