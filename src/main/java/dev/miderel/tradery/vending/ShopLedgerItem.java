/*
 * Item whose use opens the shop ledger for a class_3222 user holding the SHOPS permission; any
 * other user gets only the held stack back.
 */
package dev.miderel.tradery.vending;

import dev.miderel.tradery.command.TraderyPermission;
import dev.miderel.tradery.platform.Platform;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

/** The shop ledger book: using it opens the owner's list of shops. */
public class ShopLedgerItem extends class_1792 {
    public ShopLedgerItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 user, class_1268 hand) {
        // Permission is checked on each use, so losing SHOPS stops the book working without taking
        // it away.
        if (user instanceof class_3222 player && Platform.get().hasPermission(player, TraderyPermission.SHOPS)) {
            ShopLedger.open(player);
        }
        return class_1271.method_29237(user.method_5998(hand), level.method_8608());
    }
}
