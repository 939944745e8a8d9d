// Stand-in for Fabric API's ServerLivingEntityEvents: fired by the stand-in when a living entity dies on the server.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1282;
import net.minecraft.class_1309;

public final class ServerLivingEntityEvents {
    public static final Event<AfterDeath> AFTER_DEATH = new Event<>(l -> (e, s) -> l.forEach(c -> c.afterDeath(e, s)));

    private ServerLivingEntityEvents() {
    }

    @FunctionalInterface
    public interface AfterDeath {
        void afterDeath(class_1309 entity, class_1282 damageSource);
    }
}
