// Stand-in for Minecraft 1.21.1's ServerPlayNetworkHandler (class_3244): a player's play connection; the stand-in's has no network behind it.
package net.minecraft;

import java.util.function.Consumer;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import org.jetbrains.annotations.Nullable;

public class class_3244 {
    public class_3222 field_14140;

    public class_3244(class_3222 player) {
        this.field_14140 = player;
    }

    /** Where the packets to this player's client go; null when no client is behind the player. */
    @Nullable public Consumer<class_2596<?>> connection;

    public void method_14364(class_2596<?> packet) {
        if (connection != null) connection.accept(packet);
    }

    /** The block being dug, and the ticks dug so far. */
    @Nullable private class_2338 digging;
    private int dug;

    /** A connected player's tick: digging, its own tick (item pickup) and the updates of its menus. */
    public void method_18784() {
        if (digging != null) {
            float delta = field_14140.method_37908().method_8320(digging).method_26165(field_14140, field_14140.method_37908(), digging);
            // The game's rule: a tick adds the block's breaking delta, and the block breaks once the progress reaches 1.
            if (++dug >= Math.ceil(1 / delta)) {
                field_14140.field_13974.method_14266(digging);
                digging = null;
            }
        }
        field_14140.method_14226();
        field_14140.field_7498.method_7623();
        field_14140.field_7512.method_7623();
    }

    /** Copies of the menu's stacks go to the client, so the two sides never share one. */
    public class_5916 syncHandler() {
        return new class_5916() {
            public void method_34263(class_1703 handler, java.util.List<class_1799> stacks, class_1799 cursor, int[] properties) {
                method_14364(new class_2649(handler.field_7763, stacks.stream().map(class_1799::method_7972).toList(), cursor.method_7972()));
                for (int i = 0; i < properties.length; i++) method_34260(handler, i, properties[i]);
            }

            public void method_34260(class_1703 handler, int property, int value) {
                method_14364(new class_2651(handler.field_7763, property, value));
            }
        };
    }

    // What the client asks for, checked against the open menu as the game's handler does.
    public void clickButton(int syncId, int id) {
        class_1703 menu = field_14140.field_7512;
        if (menu.field_7763 == syncId && menu.method_7597(field_14140) && menu.method_7604(field_14140, id)) menu.method_7623();
    }

    public void clickSlot(int syncId, int slot, int button, class_1713 action) {
        class_1703 menu = field_14140.field_7512;
        if (menu.field_7763 != syncId || !menu.method_7597(field_14140)) return;
        menu.method_7593(slot, button, action, field_14140);
        menu.method_7623();
    }

    public void closeMenu(int syncId) {
        if (field_14140.field_7512.field_7763 == syncId) field_14140.method_14247();
    }

    public class_1269 interact(class_1268 hand, class_3965 hit) {
        if (!field_14140.method_56093(hit.method_17777(), 1.0)) return class_1269.field_5814;
        return field_14140.field_13974.method_14262(field_14140, field_14140.method_37908(), field_14140.method_5998(hand), hand, hit);
    }

    /** Digging starts; the connection's ticks carry it on until the block breaks. */
    public void attack(class_2338 pos) {
        if (field_14140.method_56093(pos, 1.0)) {
            digging = pos;
            dug = 0;
        }
    }

    public void drop(boolean entireStack) {
        class_1661 inventory = field_14140.method_31548();
        field_14140.method_7328(inventory.method_5434(inventory.field_7545, entireStack ? 64 : 1), true);
    }

    public void sneak(boolean sneaking) {
        field_14140.method_5660(sneaking);
    }

    /** As the give command does: into the inventory, or dropped when it is full. */
    public void give(class_2960 item, int count) {
        if (!class_7923.field_41178.method_10250(item)) {
            field_14140.method_7353(class_2561.method_43470("Unknown item '" + item + "'"), false);
            return;
        }
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(item), count);
        field_14140.method_7353(class_2561.method_43470("Gave " + count + " [" + stack.method_7964().getString() + "] to "
                + field_14140.method_7334().getName()), false);
        field_14140.method_31548().method_7398(stack);
    }

    public void select(int slot) {
        field_14140.method_31548().field_7545 = slot;
    }

    public void payload(class_8710 payload) {
        ServerPlayNetworking.receive(field_14140, payload);
    }
}
