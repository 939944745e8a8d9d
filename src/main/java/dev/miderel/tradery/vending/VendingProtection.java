package dev.miderel.tradery.vending;

import dev.miderel.tradery.command.TraderyPermission;
import dev.miderel.tradery.platform.Platform;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

/** Who may configure and break shops: the owner, or an admin (creative mode alone is not one). */
public final class VendingProtection {
    private VendingProtection() {}

    public static boolean isAdmin(class_3222 player) {
        return Platform.get().hasPermission(player, TraderyPermission.ADMIN);
    }

    /** Runs on both sides; a client player counts as admin by its operator level. */
    public static boolean canBreak(class_1657 player, OwnedBlockEntity shop) {
        if (shop.owner() == null || shop.isOwner(player)) return true;
        return player instanceof class_3222 sp ? isAdmin(sp) : player.method_5687(TraderyPermission.ADMIN.defaultLevel());
    }

    public static boolean mayBreak(class_1657 player, class_1937 level, class_2338 pos) {
        return !(level.method_8321(pos) instanceof OwnedBlockEntity shop) || canBreak(player, shop);
    }

    public static boolean holdsKey(class_3222 player) {
        return player.method_6047().method_7909() instanceof VendorKeyItem
                || player.method_6079().method_7909() instanceof VendorKeyItem;
    }
}
