/*
 * Carries the placing player, the server level and the target position to every listener on the
 * static bus. The fields are final, so listeners can only cancel it.
 */
package dev.miderel.tradery.api.event;

import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** A player is placing a shop block; cancelling refuses the placement. */
public final class VendingPlacedEvent extends CancellableEvent {
    /**
     * One bus shared by all placements, so a listener registered once sees each of them.
     */
    public static final EventBus<VendingPlacedEvent> EVENT = new EventBus<>();

    private final class_3222 player;
    private final class_3218 level;
    private final class_2338 pos;

    public VendingPlacedEvent(class_3222 player, class_3218 level, class_2338 pos) {
        this.player = player;
        this.level = level;
        this.pos = pos;
    }

    public class_3222 player() {
        return player;
    }

    public class_3218 level() {
        return level;
    }

    public class_2338 pos() {
        return pos;
    }
}
