/*
 * Hooks the mod's shared client code into Fabric when the client starts. TraderyClient.init runs
 * first. Then each menu type gets its screen factory, three block entity types get renderers,
 * blocks get render layers, each clientbound payload type gets a receiver and each key mapping is
 * registered. After start-up the client runs on events: every end of client tick calls
 * TraderyClient.onTick, a disconnect calls onDisconnect, and attacks and block uses go through
 * QuickTradeInput, which can swallow a block use before the server sees it.
 */
package dev.miderel.tradery.fabric.client;

import dev.miderel.tradery.client.QuickTradeInput;
import dev.miderel.tradery.client.TraderyClient;
import dev.miderel.tradery.client.TraderyKeyMappings;
import dev.miderel.tradery.client.render.CounterRenderer;
import dev.miderel.tradery.client.render.DisplayRenderer;
import dev.miderel.tradery.client.render.VendingRenderer;
import dev.miderel.tradery.client.screen.CounterBuyerScreen;
import dev.miderel.tradery.client.screen.CounterOwnerScreen;
import dev.miderel.tradery.client.screen.DisplayScreen;
import dev.miderel.tradery.client.screen.ShopLedgerScreen;
import dev.miderel.tradery.client.screen.TradeCrateScreen;
import dev.miderel.tradery.client.screen.VendingBuyerScreen;
import dev.miderel.tradery.client.screen.VendingOwnerScreen;
import dev.miderel.tradery.client.screen.VillageBoardScreen;
import dev.miderel.tradery.client.screen.VillagerTradeScreen;
import dev.miderel.tradery.menu.CounterBuyerMenu;
import dev.miderel.tradery.menu.CounterOwnerMenu;
import dev.miderel.tradery.menu.DisplayMenu;
import dev.miderel.tradery.menu.ShopLedgerMenu;
import dev.miderel.tradery.menu.TradeCrateMenu;
import dev.miderel.tradery.menu.VendingBuyerMenu;
import dev.miderel.tradery.menu.VendingOwnerMenu;
import dev.miderel.tradery.menu.VillageBoardMenu;
import dev.miderel.tradery.menu.VillagerTradeMenu;
import dev.miderel.tradery.network.TraderyPayloads;
import dev.miderel.tradery.ore.CoinTier;
import dev.miderel.tradery.registry.TraderyBlocks;
import dev.miderel.tradery.registry.TraderyItems;
import dev.miderel.tradery.registry.TraderyMenus;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1921;
import net.minecraft.class_2248;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3929;
import net.minecraft.class_5616;
import net.minecraft.class_8710;

public final class TraderyFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Runs before any registration below, so the shared client state exists before screens,
        // renderers or handlers can reach it.
        TraderyClient.init();

        // Each menu type from the shared registry is bound to a factory that builds its screen
        // from the menu, the player inventory and the title. A menu type left out of this list has
        // no screen registered here.
        class_3929.<VendingBuyerMenu, VendingBuyerScreen>method_17542(TraderyMenus.VENDING_BUYER.get(),
                (menu, inv, title) -> new VendingBuyerScreen(menu, inv, title));
        class_3929.<VendingOwnerMenu, VendingOwnerScreen>method_17542(TraderyMenus.VENDING_OWNER.get(),
                (menu, inv, title) -> new VendingOwnerScreen(menu, inv, title));
        class_3929.<DisplayMenu, DisplayScreen>method_17542(TraderyMenus.DISPLAY.get(),
                (menu, inv, title) -> new DisplayScreen(menu, inv, title));
        class_3929.<VillagerTradeMenu, VillagerTradeScreen>method_17542(TraderyMenus.VILLAGER_TRADE.get(),
                (menu, inv, title) -> new VillagerTradeScreen(menu, inv, title));
        class_3929.<VillageBoardMenu, VillageBoardScreen>method_17542(TraderyMenus.VILLAGE_BOARD.get(),
                (menu, inv, title) -> new VillageBoardScreen(menu, inv, title));
        class_3929.<CounterOwnerMenu, CounterOwnerScreen>method_17542(TraderyMenus.COUNTER_OWNER.get(),
                (menu, inv, title) -> new CounterOwnerScreen(menu, inv, title));
        class_3929.<CounterBuyerMenu, CounterBuyerScreen>method_17542(TraderyMenus.COUNTER_BUYER.get(),
                (menu, inv, title) -> new CounterBuyerScreen(menu, inv, title));
        class_3929.<ShopLedgerMenu, ShopLedgerScreen>method_17542(TraderyMenus.SHOP_LEDGER.get(),
                (menu, inv, title) -> new ShopLedgerScreen(menu, inv, title));
        class_3929.<TradeCrateMenu, TradeCrateScreen>method_17542(TraderyMenus.TRADE_CRATE.get(),
                (menu, inv, title) -> new TradeCrateScreen(menu, inv, title));

        // Renderers are bound per block entity type, and each is built through its constructor
        // reference when the game needs it.
        class_5616.method_32144(TraderyBlocks.VENDING_BLOCK_ENTITY.get(), VendingRenderer::new);
        class_5616.method_32144(TraderyBlocks.DISPLAY_BLOCK_ENTITY.get(), DisplayRenderer::new);
        registerRenderLayers();
        class_5616.method_32144(TraderyBlocks.MARKET_COUNTER_BLOCK_ENTITY.get(), CounterRenderer::new);

        // Every payload type listed in TraderyPayloads.CLIENTBOUND gets one global receiver, so a
        // type missing from that list is not handled by this class.
        for (TraderyPayloads.Entry<?> entry : TraderyPayloads.CLIENTBOUND) {
            registerReceiver(entry.type());
        }

        // Every mapping in TraderyKeyMappings.ALL is registered, and TraderyClient.onTick can then
        // check it each tick.
        for (class_304 key : TraderyKeyMappings.ALL) {
            KeyBindingHelper.registerKeyBinding(key);
        }

        ClientTickEvents.END_CLIENT_TICK.register(TraderyClient::onTick);
        // The handler and client arguments are dropped; onDisconnect takes neither.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> TraderyClient.onDisconnect());

        // Attacks go through the quick trade input first.
        ClientPreAttackCallback.EVENT.register(
                (client, player, clickCount) -> QuickTradeInput.onAttack(client));
        // Main-hand block uses on the client are offered to the quick trade input; a handled
        // use fails, so the server never hears of it and opens no menu, everything else passes on.
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            // Only client-side main-hand uses are considered. Server-side and off-hand calls pass
            // untouched, so one click offers a block to the quick trade input at most once.
            if (!level.method_8608() || hand != class_1268.field_5808) {
                return class_1269.field_5811;
            }
            // The quick trade input gets the client instance and the position of the clicked
            // block; true means it took the use.
            return QuickTradeInput.onUse(class_310.method_1551(), hit.method_17777())
                    ? class_1269.field_5814
                    : class_1269.field_5811;
        });
    }

    /**
     * Render layers: translucent for the vending and display blocks, cut-out for every coin ore.
     */
    private static void registerRenderLayers() {
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23583(),
                TraderyBlocks.VENDING_BLOCK.get(), TraderyBlocks.DISPLAY_BLOCK.get());
        // Each coin tier has two ore blocks, picked by the boolean argument of TraderyItems.ore,
        // and both share the cut-out layer.
        for (CoinTier tier : CoinTier.values()) {
            BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(),
                    new class_2248[]{TraderyItems.ore(tier, false), TraderyItems.ore(tier, true)});
        }
    }

    /**
     * Generic, so the wildcard of a payload entry is captured as T and the payload type and its
     * receiver agree on one type. Every received payload goes to TraderyClient.handle, and the
     * networking context is not passed on.
     */
    private static <T extends class_8710> void registerReceiver(
            class_8710.class_9154<T> type) {
        ClientPlayNetworking.registerGlobalReceiver(type, (payload, context) ->
                TraderyClient.handle(payload));
    }
}
