/*
 * Implements the platform hooks on Fabric. Mod lookup and the config folder come from the Fabric
 * loader, packets go out through Fabric's server networking, and menus open through its extended
 * screen factory.
 */
package dev.miderel.tradery.fabric;

import dev.miderel.tradery.command.TraderyPermission;
import dev.miderel.tradery.platform.Platform;

import java.nio.file.Path;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Tradery on Fabric. */
public final class FabricPlatform extends Platform {

    @Override
    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    @Override
    public boolean hasPermission(class_3222 player, TraderyPermission permission) {
        // Only the permission's default level is checked, through method_5687 on the player.
        return player.method_5687(permission.defaultLevel());
    }

    /** Fabric sends the data with the codec of the menu's extended type, which is {@code codec}. */
    @Override
    public <D> void openMenu(class_3222 player, class_3908 factory, class_9139<? super class_9129, D> codec, D data) {
        // The anonymous factory takes its title and its menu from factory unchanged, and supplies
        // data as the opening data sent to the client.
        player.method_17355(new ExtendedScreenHandlerFactory<D>() {
            @Override
            public D getScreenOpeningData(class_3222 opener) {
                return data;
            }

            @Override
            public class_2561 method_5476() {
                return factory.method_5476();
            }

            @Override
            public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 opener) {
                return factory.createMenu(syncId, inventory, opener);
            }
        });
    }

    @Override
    public void sendToPlayer(class_3222 player, class_8710 payload) {
        // A payload whose type the player's client has no receiver for is dropped rather than
        // sent.
        if (ServerPlayNetworking.canSend(player, payload.method_56479())) ServerPlayNetworking.send(player, payload);
    }

    @Override
    public Path configDir() {
        return FabricLoader.getInstance().getConfigDir();
    }
}
