// Stand-in for Minecraft 1.21.1's ClientPlayerInteractionManager (class_636): the player's clicks, block uses and attacks, sent to the server.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;

public class class_636 {
    private final class_310 client;
    private final class_634 field_3720;

    public class_636(class_310 client, class_634 handler) {
        this.client = client;
        this.field_3720 = handler;
    }

    public void method_2900(int syncId, int buttonId) {
        field_3720.server().clickButton(syncId, buttonId);
    }

    public void method_2906(int syncId, int slotId, int button, class_1713 actionType, class_1657 player) {
        field_3720.server().clickSlot(syncId, slotId, button, actionType);
    }

    /** Fabric's callback runs on the client first: a result other than PASS ends it there, FAIL without telling the server. */
    public class_1269 method_2896(class_746 player, class_1268 hand, class_3965 hit) {
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(player, client.field_1687, hand, hit);
        if (result == class_1269.field_5814) return result;
        class_1269 server = field_3720.server().interact(hand, hit);
        return result != class_1269.field_5811 ? result : server;
    }

    public boolean method_2910(class_2338 pos, class_2350 direction) {
        field_3720.server().attack(pos);
        return true;
    }
}
