package dev.miderel.tradery.vending;

import net.minecraft.class_1792;

/** The admin's key: opens any shop in admin mode. */
public class VendorKeyItem extends class_1792 {
    public VendorKeyItem(class_1792.class_1793 settings) {
        super(settings);
    }
}
