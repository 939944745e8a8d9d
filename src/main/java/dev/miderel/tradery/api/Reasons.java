/*
 * Constant reason ids, each built by TraderyApi.id from a slash-separated path whose first segment
 * names the feature that moved the money: admin, vending, villager, village or coin. A Reason
 * carries one of these ids next to its free note.
 */
package dev.miderel.tradery.api;

import net.minecraft.class_2960;

/** The ids of the reasons Tradery records with every transaction. */
public final class Reasons {
    public static final class_2960 ADMIN_SET = TraderyApi.id("admin/set");
    public static final class_2960 VENDING_SALE = TraderyApi.id("vending/sale");
    public static final class_2960 VILLAGER_PURCHASE = TraderyApi.id("villager/purchase");
    public static final class_2960 VILLAGER_SUPPLY = TraderyApi.id("villager/supply");
    public static final class_2960 VILLAGER_TRADE = TraderyApi.id("villager/trade");
    public static final class_2960 VILLAGE_CARAVAN = TraderyApi.id("village/caravan");
    public static final class_2960 VILLAGE_RENT = TraderyApi.id("village/rent");
    public static final class_2960 VILLAGE_DONATION = TraderyApi.id("village/donation");
    public static final class_2960 VILLAGE_PROJECT = TraderyApi.id("village/project");
    public static final class_2960 VILLAGE_ORDER = TraderyApi.id("village/order");
    public static final class_2960 VILLAGE_PATRON = TraderyApi.id("village/patron");
    public static final class_2960 COIN_PICKUP = TraderyApi.id("coin/pickup");
    /**
     * REWARD is the only id whose path has a single segment, with no feature group in front.
     */
    public static final class_2960 REWARD = TraderyApi.id("reward");

    /**
     * Holds only constants, so it is never instantiated.
     */
    private Reasons() {}
}
