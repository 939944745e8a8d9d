// Stand-in for Fabric API's ClientPreAttackCallback: asked before the client player attacks; true from any listener cancels the attack.
package net.fabricmc.fabric.api.event.client.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_746;

@FunctionalInterface
public interface ClientPreAttackCallback {
    Event<ClientPreAttackCallback> EVENT = new Event<>(l -> (client, player, clicks) -> {
        for (ClientPreAttackCallback c : l) {
            if (c.onClientPlayerPreAttack(client, player, clicks)) return true;
        }
        return false;
    });

    boolean onClientPlayerPreAttack(class_310 client, class_746 player, int clickCount);
}
