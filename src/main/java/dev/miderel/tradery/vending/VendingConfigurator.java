package dev.miderel.tradery.vending;

import dev.miderel.tradery.command.Messages;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.menu.GhostSlots;
import dev.miderel.tradery.menu.VendingBuyerMenu;
import dev.miderel.tradery.menu.VendingOwnerMenu;

import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7225;

/** The owner's save of a vending block's draft, and which samples a shop may take. */
public final class VendingConfigurator {
    /** Items no shop may trade. */
    private static final Set<class_1792> BLACKLIST = Set.of(class_1802.field_8542);

    private VendingConfigurator() {}

    /** Safe on the client: ghost slots test it while predicting clicks. */
    public static boolean isTradeable(class_1799 stack) {
        return !BLACKLIST.contains(stack.method_7909());
    }

    public static void save(class_3222 player, VendingOwnerMenu menu, long price) {
        if (!VendingTrades.allow(player)) {
            VendingMenus.reply(player, menu.field_7763, false, VendingMenus.tooFast());
            return;
        }
        VendingBlockEntity vendor = menu.vendor();
        if (vendor == null || !menu.method_7597(player) || !(vendor.method_10997() instanceof class_3218 level)) return;
        class_7225.class_7874 registries = level.method_30349();
        if (!acceptable(menu.goods(), registries) || !acceptable(menu.priceItem(), registries)) {
            VendingMenus.reply(player, menu.field_7763, false, refused());
            return;
        }
        VendingSettings next = new VendingSettings(menu.goods(), menu.priceMode(), clampPrice(price), menu.priceItem(),
                menu.buyback(), menu.animation(), menu.villagers());
        boolean changed = !next.sameOffer(vendor.settings());
        vendor.setSettings(next);
        if (menu.data().adminMode() && VendingProtection.isAdmin(player)) vendor.setAdmin(menu.admin());
        if (changed) VendingMenus.close(level, vendor.method_11016(), VendingBuyerMenu.class);
        VendingMenus.reply(player, menu.field_7763, true, saved());
    }

    /** An empty sample, or one that is tradeable and small enough to sync. */
    static boolean acceptable(class_1799 sample, class_7225.class_7874 registries) {
        return sample.method_7960() || isTradeable(sample) && GhostSlots.acceptableSample(sample, registries);
    }

    /** Within 0 and the economy's balance ceiling (none when that is 0 or less). */
    static long clampPrice(long price) {
        long max = EconomyService.INSTANCE.maxBalance();
        return Math.max(0L, max > 0 ? Math.min(price, max) : price);
    }

    static class_2561 refused() {
        return Messages.tr("tradery.vending.sample_refused", "That item can't be traded here");
    }

    static class_2561 saved() {
        return Messages.tr("tradery.vending.saved", "Saved");
    }
}
