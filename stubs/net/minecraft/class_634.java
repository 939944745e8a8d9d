// Stand-in for Minecraft 1.21.1's ClientPlayNetworkHandler (class_634): the client end of the integrated server's connection: makes the client's world and player, and applies the server's packets once a tick.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;

public class class_634 {
    private final class_310 client;
    private final class_3244 server;
    private final class_638 world;
    private final Queue<class_2596<?>> inbox = new ConcurrentLinkedQueue<>();

    public class_634(class_310 client, class_3244 server) {
        this.client = client;
        this.server = server;
        class_3222 player = server.field_14140;
        this.world = new class_638(player.method_37908().method_27983(), player.method_37908().method_30349());
        client.field_1687 = world;
        client.field_1724 = new class_746(client, world, this, player.method_7334());
        client.field_1724.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), 0.0F);
        client.field_1761 = new class_636(client, this);
        // Packets reach this client by being added straight to the inbox from the server's
        // handler, unlike the game, which sends them over a connection and decodes them.
        server.connection = inbox::add;
        client.join(this);
    }

    /** The server's end, which handles what the player does. */
    public class_3244 server() {
        return server;
    }

    void tick() {
        world.tick();
        for (class_2596<?> packet; (packet = inbox.poll()) != null; ) apply(packet);
    }

    private void apply(class_2596<?> packet) {
        class_746 player = client.field_1724;
        switch (packet) {
            case class_2626 p -> world.method_8652(p.pos(), p.state(), 19);
            case class_2622 p -> {
                class_2586 be = world.method_8321(p.method_11293());
                // The data is read even when the compound is empty, whereas the game skips reading
                // an empty compound.
                if (be != null && be.method_11017() == p.method_11291()) be.method_58690(p.method_11290(), world.method_30349());
            }
            case class_3944 p -> open(p, p.type());
            case class_2645 p -> {
                if (player.field_7512.field_7763 == p.syncId()) player.method_3137();
            }
            case class_2649 p -> {
                class_1703 menu = menu(p.syncId());
                if (menu != null) {
                    for (int i = 0; i < p.contents().size() && i < menu.field_7761.size(); i++) menu.method_7611(i).method_7673(p.contents().get(i));
                    menu.method_34254(p.cursor());
                }
            }
            case class_2651 p -> {
                class_1703 menu = menu(p.syncId());
                if (menu != null) menu.method_7606(p.property(), p.value());
            }
            // Game messages go to the player's own sendMessage, unlike the game, which hands them
            // to the client's message handler.
            case class_7439 p -> player.method_7353(p.content(), p.overlay());
            case class_2658 p -> ClientPlayNetworking.handle(p.payload());
            default -> throw new IllegalArgumentException("Unknown packet " + packet);
        }
    }

    private class_1703 menu(int syncId) {
        class_746 player = client.field_1724;
        return syncId == 0 ? player.field_7498 : player.field_7512.field_7763 == syncId ? player.field_7512 : null;
    }

    /** The client's copy of the menu, and the screen registered for its type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T extends class_1703> void open(class_3944 packet, class_3917<T> type) {
        class_1661 inventory = client.field_1724.method_31548();
        T menu = type instanceof ExtendedScreenHandlerType ext ? (T) ext.create(packet.syncId(), inventory, packet.data())
                : type.method_17434(packet.syncId(), inventory);
        class_3929.class_3930<T, ?> provider = class_3929.method_17540(type);
        if (provider == null) {
            System.out.println("[screen] no screen is registered for " + class_7923.field_41187.method_10221(type));
            return;
        }
        client.field_1724.field_7512 = menu;
        client.method_1507(provider.create(menu, inventory, packet.name()));
    }
}
