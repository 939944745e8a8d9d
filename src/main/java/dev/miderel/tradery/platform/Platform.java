package dev.miderel.tradery.platform;

import dev.miderel.tradery.command.TraderyPermission;

import java.nio.file.Path;

import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import org.jetbrains.annotations.Nullable;

/** What the mod needs from the mod loader; the loader's entrypoint installs its implementation. */
public abstract class Platform {
    private static volatile @Nullable Platform installed;

    public static Platform get() {
        Platform platform = installed;
        if (platform == null) throw new IllegalStateException("No Tradery platform installed");
        return platform;
    }

    public static void install(Platform platform) {
        installed = platform;
    }

    public abstract boolean isModLoaded(String modId);

    public abstract boolean hasPermission(class_3222 player, TraderyPermission permission);

    /** Opens the menu at once; its client gets {@code data} through {@code codec}. */
    public abstract <D> void openMenu(class_3222 player, class_3908 factory, class_9139<? super class_9129, D> codec,
            D data);

    /** Sends the payload, or nothing if the player's client cannot receive its type. */
    public abstract void sendToPlayer(class_3222 player, class_8710 payload);

    /** The folder of the loader's config files. */
    public abstract Path configDir();
}
