package dev.miderel.tradery.client;

import dev.miderel.tradery.network.TraderyPayloads;
import dev.miderel.tradery.vending.VendingBlockEntity;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_239;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_3965;

/**
 * Trades at a vending block without its window: with the quick trade key held, using the block
 * trades one lot and attacking it eight, as the buyer window's two buttons do. The answer comes
 * back to the action bar.
 */
public final class QuickTradeInput {
    private static final int USE_LOTS = 1;
    private static final int ATTACK_LOTS = 8;
    /** World tick of the last attack taken; the attack callback repeats every tick while held. */
    private static long lastAttack = -2;

    private QuickTradeInput() {}

    /** True takes the attack, so holding the button never starts breaking the block. */
    public static boolean onAttack(class_310 client) {
        if (!(client.field_1765 instanceof class_3965 hit) || hit.method_17783() != class_239.class_240.field_1332
                || !applies(client, hit.method_17777())) return false;
        long now = client.field_1687.method_8510();
        // Only a fresh press trades: a held button calls again on the next tick.
        if (now - lastAttack > 1) send(hit.method_17777(), ATTACK_LOTS);
        lastAttack = now;
        return true;
    }

    public static boolean onUse(class_310 client, class_2338 pos) {
        if (!applies(client, pos)) return false;
        send(pos, USE_LOTS);
        return true;
    }

    private static boolean applies(class_310 client, class_2338 pos) {
        return TraderyKeyMappings.QUICK_TRADE.method_1434() && client.field_1687 != null
                && client.field_1687.method_8321(pos) instanceof VendingBlockEntity;
    }

    private static void send(class_2338 pos, int lots) {
        ClientPlayNetworking.send(new TraderyPayloads.QuickTradePayload(pos, lots));
    }

    static void reset() {
        lastAttack = -2;
    }
}
