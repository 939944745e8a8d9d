package dev.miderel.tradery.client;

import dev.miderel.tradery.client.screen.VendingResultView;
import dev.miderel.tradery.menu.ShopLedgerMenu;
import dev.miderel.tradery.menu.VillageBoardMenu;
import dev.miderel.tradery.menu.VillagerTradeMenu;
import dev.miderel.tradery.network.TraderyPayloads;

import net.minecraft.class_1703;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8710;

/** The client side: what the server's payloads change, the work of each tick, and the reset on leaving. */
public final class TraderyClient {
    private TraderyClient() {}

    /** Starts from a clean state. */
    public static void init() {
        onDisconnect();
    }

    /**
     * Syncs reach only the open menu they were sent for; a result goes to the screen that asked,
     * else (a quick trade, a closed screen) to the action bar.
     */
    public static void handle(class_8710 payload) {
        class_310 client = class_310.method_1551();
        if (payload instanceof TraderyPayloads.ShopBeamPayload beam) {
            ShopBeams.onBeam(beam);
            return;
        }
        if (payload instanceof TraderyPayloads.BalancePayload balance) {
            ClientEconomy.update(balance);
            return;
        }
        class_746 player = client.field_1724;
        if (player == null) return;
        class_1703 open = player.field_7512;
        switch (payload) {
            case TraderyPayloads.VendingResultPayload result -> {
                if (client.field_1755 instanceof VendingResultView view && open.field_7763 == result.containerId()) {
                    view.showResult(result.success(), result.message());
                } else {
                    player.method_7353(result.message(), true);
                }
            }
            case TraderyPayloads.VillagerTradeSyncPayload sync -> {
                if (open instanceof VillagerTradeMenu menu && menu.field_7763 == sync.containerId()) menu.update(sync.data());
            }
            case TraderyPayloads.VillageBoardSyncPayload sync -> {
                if (open instanceof VillageBoardMenu menu && menu.field_7763 == sync.containerId()) menu.update(sync.data());
            }
            case TraderyPayloads.ShopLedgerSyncPayload sync -> {
                if (open instanceof ShopLedgerMenu menu && menu.field_7763 == sync.containerId()) menu.update(sync.data());
            }
            default -> {
            }
        }
    }

    public static void onTick(class_310 client) {
        ShopBeams.tick(client);
    }

    public static void onDisconnect() {
        ShopBeams.reset();
        ClientEconomy.clear();
        QuickTradeInput.reset();
    }
}
