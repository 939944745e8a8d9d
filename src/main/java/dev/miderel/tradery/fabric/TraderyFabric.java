package dev.miderel.tradery.fabric;

import dev.miderel.tradery.Tradery;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.market.MarketPools;
import dev.miderel.tradery.menu.CounterOwnerMenu;
import dev.miderel.tradery.menu.GhostSlots;
import dev.miderel.tradery.menu.VendingOwnerMenu;
import dev.miderel.tradery.menu.VillageBoardMenu;
import dev.miderel.tradery.network.TraderyPayloads;
import dev.miderel.tradery.platform.Platform;
import dev.miderel.tradery.rewards.Rewards;
import dev.miderel.tradery.vending.CounterConfigurator;
import dev.miderel.tradery.vending.CounterNotifier;
import dev.miderel.tradery.vending.VendingBlockEntity;
import dev.miderel.tradery.vending.VendingConfigurator;
import dev.miderel.tradery.vending.VendingMenus;
import dev.miderel.tradery.vending.VendingProtection;
import dev.miderel.tradery.vending.VendingTrades;
import dev.miderel.tradery.village.VillageBoardBlock;
import dev.miderel.tradery.village.VillageCommerce;
import dev.miderel.tradery.village.VillagerCustomers;
import dev.miderel.tradery.village.Villages;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1646;
import net.minecraft.class_8710;
import net.minecraft.class_9129;

public final class TraderyFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        // The platform is installed first: everything after it may reach the loader through it.
        Platform.install(new FabricPlatform());
        Tradery.init();

        // MarketPools loads the server's config before the economy binds to the server's saved data.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            MarketPools.onServerStarting(server);
            EconomyService.INSTANCE.start(server);
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            EconomyService.INSTANCE.stop();
            VillagerCustomers.clear();
        });

        // A joining player's name goes into the ledger and the balance to the client; owners hear
        // what their shops did while they were away.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            EconomyService.INSTANCE.onJoin(handler.field_14140);
            TraderyPayloads.BalancePayload.send(server, handler.field_14140.method_5667());
            CounterNotifier.deliver(handler.field_14140);
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> VendingTrades.forget(handler.field_14140));

        // Both directions are registered here, the client's receivers come later in the client init.
        TraderyPayloads.CLIENTBOUND.forEach(entry -> register(PayloadTypeRegistry.playS2C(), entry));
        TraderyPayloads.SERVERBOUND.forEach(entry -> register(PayloadTypeRegistry.playC2S(), entry));
        // What a screen sends acts only on the menu it was sent from.
        ServerPlayNetworking.registerGlobalReceiver(TraderyPayloads.CounterSavePayload.ID, (payload, context) -> {
            if (context.player().field_7512 instanceof CounterOwnerMenu menu && menu.field_7763 == payload.containerId()) {
                CounterConfigurator.save(context.player(), menu, payload.prices());
            }
        });
        ServerPlayNetworking.registerGlobalReceiver(TraderyPayloads.VendingSavePayload.ID, (payload, context) -> {
            if (context.player().field_7512 instanceof VendingOwnerMenu menu && menu.field_7763 == payload.containerId()) {
                VendingConfigurator.save(context.player(), menu, payload.price());
            }
        });
        ServerPlayNetworking.registerGlobalReceiver(TraderyPayloads.GhostCopyPayload.ID, (payload, context) -> {
            if (context.player().field_7512.field_7763 == payload.containerId()) {
                GhostSlots.setFromViewer(context.player(), context.player().field_7512, payload.slot(), payload.stack());
            }
        });
        ServerPlayNetworking.registerGlobalReceiver(TraderyPayloads.BoardDonatePayload.ID, (payload, context) -> {
            if (context.player().field_7512 instanceof VillageBoardMenu menu && menu.field_7763 == payload.containerId()) {
                menu.donate(context.player(), payload.amount());
            }
        });
        ServerPlayNetworking.registerGlobalReceiver(TraderyPayloads.BoardRenamePayload.ID, (payload, context) -> {
            if (context.player().field_7512 instanceof VillageBoardMenu menu && menu.field_7763 == payload.containerId()) {
                menu.rename(context.player(), payload.name());
            }
        });
        // A quick trade acts on a vending block in reach, under the same limit as the shop menus.
        ServerPlayNetworking.registerGlobalReceiver(TraderyPayloads.QuickTradePayload.ID, (payload, context) -> {
            if (context.player().method_37908().method_8321(payload.pos()) instanceof VendingBlockEntity vendor
                    && VendingMenus.inReach(vendor, context.player())) {
                VendingTrades.Outcome outcome = VendingTrades.allow(context.player())
                        ? VendingTrades.execute(context.player(), vendor, payload.lots())
                        : new VendingTrades.Outcome(0, 0, 0, VendingMenus.tooFast());
                VendingMenus.reply(context.player(), -1, outcome.success(), outcome.message());
            }
        });
        // Only a shop's owner or an admin breaks it, in creative mode too.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) ->
                VendingProtection.mayBreak(player, level, pos) && VillageBoardBlock.mayBreak(player, level, pos));
        // Rewards for work in the world; blocks players placed and spawner mobs pay nothing.
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) ->
                Rewards.onBlockBroken(level, player, pos));
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            Rewards.onKilled(entity, source);
            if (entity instanceof class_1646 villager) VillagerCustomers.forget(villager);
        });
        // The village census and each loaded village's day; villagers on their way to shops, and the
        // villages' raids, market days, festivals and caravans.
        ServerTickEvents.END_WORLD_TICK.register(world -> {
            Villages.tick(world);
            VillagerCustomers.tick(world);
            VillageCommerce.tick(world);
        });
    }

    private static <T extends class_8710> void register(PayloadTypeRegistry<class_9129> registry,
                                                        TraderyPayloads.Entry<T> entry) {
        registry.register(entry.type(), entry.codec());
    }
}
