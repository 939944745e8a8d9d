// Stand-in for Minecraft 1.21.1's ServerPlayerInteractionManager (class_3225): a player's use of a block (Fabric's callback, the block, then the held item on it or in the air) and breaking one when digging is done.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;

public class class_3225 {
    protected final class_3222 field_14008;

    public class_3225(class_3222 player) {
        this.field_14008 = player;
    }

    public class_1269 method_14262(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand, class_3965 hit) {
        class_1269 callback = UseBlockCallback.EVENT.invoker().interact(player, world, hand, hit);
        if (callback != class_1269.field_5811) return callback;
        class_2680 state = world.method_8320(hit.method_17777());
        boolean holding = !player.method_6047().method_7960() || !player.method_6079().method_7960();
        if (!(player.method_5715() && holding)) {
            class_9062 result = state.method_55780(stack, world, player, hand, hit);
            if (result.method_55643()) return result.method_55645();
            if (result == class_9062.field_47731 && hand == class_1268.field_5808) {
                class_1269 used = state.method_55781(world, player, hit);
                if (used.method_23665()) return used;
            }
        }
        if (stack.method_7960()) return class_1269.field_5811;
        int count = stack.method_7947();
        class_1269 used = stack.method_7981(new class_1838(player, hand, hit));
        // Nothing done on the block: the item is used as in the air, as the client asks next.
        if (used == class_1269.field_5811) used = stack.method_7913(world, player, hand).method_5467();
        if (player.method_56992()) stack.method_7939(count);
        return used;
    }

    /** Breaks the block once digging is done: Fabric's BEFORE may refuse it; drops unless in creative mode, then Fabric's AFTER. */
    public boolean method_14266(class_2338 pos) {
        class_3218 world = field_14008.method_51469();
        class_2680 state = world.method_8320(pos);
        class_2586 be = world.method_8321(pos);
        if (state.method_26215() || !PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, field_14008, pos, state, be)) return false;
        state.method_26204().method_9576(world, pos, state, field_14008);
        world.method_30093(pos, false, field_14008, 512);
        if (!field_14008.method_56992()) state.method_26204().method_9556(world, field_14008, pos, state, be, field_14008.method_6047());
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, field_14008, pos, state, be);
        return true;
    }
}
