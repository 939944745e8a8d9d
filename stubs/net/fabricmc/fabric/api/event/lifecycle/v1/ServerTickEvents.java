// Stand-in for Fabric API's ServerTickEvents: fired by the stand-in server around each tick of the server and of each world.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {
    public static final Event<StartTick> START_SERVER_TICK = new Event<>(l -> s -> l.forEach(c -> c.onStartTick(s)));
    public static final Event<EndTick> END_SERVER_TICK = new Event<>(l -> s -> l.forEach(c -> c.onEndTick(s)));
    public static final Event<StartWorldTick> START_WORLD_TICK = new Event<>(l -> w -> l.forEach(c -> c.onStartTick(w)));
    public static final Event<EndWorldTick> END_WORLD_TICK = new Event<>(l -> w -> l.forEach(c -> c.onEndTick(w)));

    private ServerTickEvents() {
    }

    @FunctionalInterface
    public interface StartTick {
        void onStartTick(MinecraftServer server);
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }

    @FunctionalInterface
    public interface StartWorldTick {
        void onStartTick(class_3218 world);
    }

    @FunctionalInterface
    public interface EndWorldTick {
        void onEndTick(class_3218 world);
    }
}
