// Stand-in for Fabric API's PlayerBlockBreakEvents: asked before a player breaks a block (any false answer keeps the block), told after.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import org.jetbrains.annotations.Nullable;

public final class PlayerBlockBreakEvents {
    public static final Event<Before> BEFORE = new Event<>(l -> (w, p, pos, s, be) -> l.stream().allMatch(c -> c.beforeBlockBreak(w, p, pos, s, be)));

    public static final Event<After> AFTER = new Event<>(l -> (w, p, pos, s, be) -> l.forEach(c -> c.afterBlockBreak(w, p, pos, s, be)));

    private PlayerBlockBreakEvents() {
    }

    @FunctionalInterface
    public interface Before {
        boolean beforeBlockBreak(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, @Nullable class_2586 blockEntity);
    }

    @FunctionalInterface
    public interface After {
        void afterBlockBreak(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, @Nullable class_2586 blockEntity);
    }
}
