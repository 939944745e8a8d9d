/*
 * Opens the owner, buyer and display menus on the server, and closes them for other players when a
 * shop changes or goes away. Each open builds a Data record from the block entity, sends it to the
 * client through the matching STREAM_CODEC and gives the server-side menu the live entity. The
 * remaining helpers supply the reach test, result replies and shared texts used by the menus.
 */
package dev.miderel.tradery.vending;

import dev.miderel.tradery.command.Messages;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.menu.DisplayMenu;
import dev.miderel.tradery.menu.VendingBuyerMenu;
import dev.miderel.tradery.menu.VendingMenu;
import dev.miderel.tradery.menu.VendingOwnerMenu;
import dev.miderel.tradery.network.TraderyPayloads;
import dev.miderel.tradery.platform.Platform;

import java.math.BigDecimal;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_747;

/** Opening and closing the shop menus, and their shared rules. */
public final class VendingMenus {
    private VendingMenus() {}

    public static void openOwner(class_3222 player, VendingBlockEntity vendor, boolean adminMode) {
        // The owner menu's Data carries adminMode and the fee text alongside the current settings
        // and admin flags.
        VendingOwnerMenu.Data data = new VendingOwnerMenu.Data(vendor.method_11016(), vendor.settings(), vendor.admin(),
                adminMode, feeText());
        Platform.get().openMenu(player, new class_747((id, inventory, p) ->
                        new VendingOwnerMenu(id, inventory, data, vendor),
                Messages.tr("block.tradery.vending_block", "Vending Block")), VendingOwnerMenu.Data.STREAM_CODEC, data);
    }

    public static void openBuyer(class_3222 player, VendingBlockEntity vendor) {
        // The owner name is clipped with a limit of 64 for the Data sent to the client, while the
        // title below uses the whole name.
        VendingBuyerMenu.Data data = new VendingBuyerMenu.Data(vendor.method_11016(), vendor.settings(),
                TraderyPayloads.clip(vendor.ownerName(), 64));
        Platform.get().openMenu(player, new class_747((id, inventory, p) ->
                        new VendingBuyerMenu(id, inventory, data, vendor), title(vendor.ownerName())),
                VendingBuyerMenu.Data.STREAM_CODEC, data);
    }

    public static void openDisplay(class_3222 player, DisplayBlockEntity display) {
        DisplayMenu.Data data = new DisplayMenu.Data(display.method_11016(), display.shown(), display.animation());
        Platform.get().openMenu(player, new class_747((id, inventory, p) -> new DisplayMenu(id, inventory, data, display),
                Messages.tr("block.tradery.display_block", "Display")), DisplayMenu.Data.STREAM_CODEC, data);
    }

    /** Closes every shop menu open on the block at {@code pos}. */
    public static void closeAllFor(class_3218 level, class_2338 pos) {
        close(level, pos, VendingMenu.class);
    }

    /** Closes the menus of one kind open on the block at {@code pos}, e.g. buyers who saw an old price. */
    static void close(class_3218 level, class_2338 pos, Class<?> kind) {
        for (class_3222 player : level.method_18456()) {
            // kind must be VendingMenu or a subtype, because a match is cast to VendingMenu to
            // compare its pos.
            if (kind.isInstance(player.field_7512) && ((VendingMenu) player.field_7512).pos().equals(pos)) {
                player.method_7346();
            }
        }
    }

    /** Same level, still there, and within 8 blocks of its centre. */
    public static boolean inReach(class_2586 shop, class_1657 player) {
        // The level lookup must return this very object, so a block entity replaced at the same
        // position fails; 64.0 is 8 squared, matching the 8-block limit.
        return !shop.method_11015() && shop.method_10997() == player.method_37908()
                && shop.method_10997().method_8321(shop.method_11016()) == shop
                && player.method_5707(class_243.method_24953(shop.method_11016())) <= 64.0D;
    }

    public static void reply(class_3222 player, int containerId, boolean success, class_2561 message) {
        // The payload is tagged with the containerId the caller passes from its menu.
        Platform.get().sendToPlayer(player, new TraderyPayloads.VendingResultPayload(containerId, success, message));
    }

    public static class_2561 tooFast() {
        return Messages.tr("tradery.vending.too_fast", "Slow down");
    }

    /** The buyer's window shows an offer the shop no longer has. */
    public static class_2561 changed() {
        return Messages.tr("tradery.vending.changed", "The offer changed: reopen to see it");
    }

    /** The configured fee as the owner menus show it, e.g. "2%". */
    static String feeText() {
        // A fee of 10 prints as 10%, not 1E+1%: stripTrailingZeros can leave exponent form, which
        // toPlainString removes.
        return BigDecimal.valueOf(TraderyConfig.server().vending().feePercent()).stripTrailingZeros().toPlainString() + "%";
    }

    static class_2561 title(String ownerName) {
        // An empty owner name falls back to the plain block title instead of an empty possessive.
        return ownerName.isEmpty() ? Messages.tr("block.tradery.vending_block", "Vending Block")
                : Messages.tr("tradery.vending.title", "%s's Shop", ownerName);
    }
}
