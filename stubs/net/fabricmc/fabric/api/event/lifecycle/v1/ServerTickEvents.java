// Stand-in for Fabric API's ServerTickEvents: fired by the stand-in server after each tick of each world.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3218;

public final class ServerTickEvents {
    public static final Event<EndWorldTick> END_WORLD_TICK = new Event<>(l -> w -> l.forEach(c -> c.onEndTick(w)));

    private ServerTickEvents() {
    }

    @FunctionalInterface
    public interface EndWorldTick {
        void onEndTick(class_3218 world);
    }
}
