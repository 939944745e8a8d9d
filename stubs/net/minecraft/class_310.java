// Stand-in for Minecraft 1.21.1's MinecraftClient (class_310): the one client: its world, player, screen, HUD and key input; ticks with the integrated server and handles the packets it sent.
package net.minecraft;

import java.util.Map;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback;
import org.jetbrains.annotations.Nullable;

public class class_310 {
    /** The GUI size screens are laid out in (a 854x480 window at GUI scale 2). */
    public static final int WIDTH = 427, HEIGHT = 240;
    private static class_310 field_1700;
    public class_638 field_1687;
    public class_746 field_1724;
    public class_636 field_1761;
    @Nullable public class_437 field_1755;
    @Nullable public class_239 field_1765;
    public final class_329 field_1705 = new class_329();
    public final class_327 field_1772 = new class_327();
    private final class_918 itemRenderer = new class_918();
    private Map<class_2591<?>, class_827<?>> renderers = Map.of();
    @Nullable private class_634 handler;

    public class_310() {
        field_1700 = this;
    }

    public static class_310 method_1551() {
        return field_1700;
    }

    public boolean method_1493() {
        return false;
    }

    @Nullable
    public class_634 method_1562() {
        return handler;
    }

    public class_918 method_1480() {
        return itemRenderer;
    }

    /** Joins through the handler: the world and player it made become this client's. */
    public void join(class_634 handler) {
        this.handler = handler;
        renderers = class_5616.method_32146(new class_5614.class_5615(itemRenderer));
    }

    public void method_1507(@Nullable class_437 screen) {
        if (screen == null && field_1755 != null) System.out.println("[screen] closed");
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, WIDTH, HEIGHT);
            System.out.println("[screen] " + screen.field_22785.getString());
        }
    }

    /** An attack click at the crosshair: Fabric's pre-attack callback may take it before the game. */
    public void attack(int clicks) {
        if (ClientPreAttackCallback.EVENT.invoker().onClientPlayerPreAttack(this, field_1724, clicks)) return;
        if (field_1765 instanceof class_3965 hit) field_1761.method_2910(hit.method_17777(), hit.method_17780());
    }

    /** One client tick: packets from the server, the screen, then Fabric's end-of-tick event and a frame. */
    public void method_1574() {
        if (handler != null) handler.tick();
        if (field_1755 != null) field_1755.method_25393();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        method_1523(false);
    }

    /** A frame: each block entity near the player through its renderer; what they draw is recorded. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void method_1523(boolean tick) {
        itemRenderer.drawn.clear();
        if (field_1687 == null || field_1724 == null) return;
        for (class_2586 be : field_1687.blockEntities()) {
            class_827 renderer = renderers.get(be.method_11017());
            class_2338 pos = be.method_11016();
            if (renderer == null || field_1724.method_5649(pos.method_10263(), pos.method_10264(), pos.method_10260()) > 64 * 64) continue;
            class_4587 matrices = new class_4587();
            matrices.method_46416(pos.method_10263(), pos.method_10264(), pos.method_10260());
            renderer.method_3569(be, 0.0F, matrices, new class_4597() {}, 0xF000F0, 0);
        }
    }
}
