/*
 * Applies the prices an owner sends from the owner menu to a market counter. The save runs in this
 * order: a silent check of its inputs, a rate limit, a check of every sample, then building the
 * new offers. The offers are stored only if they differ, and every path past the silent check
 * sends the player a reply.
 */
package dev.miderel.tradery.vending;

import dev.miderel.tradery.menu.CounterBuyerMenu;
import dev.miderel.tradery.menu.CounterOwnerMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** The owner's save of a market counter: one price per sample place, all or nothing. */
public final class CounterConfigurator {
    private CounterConfigurator() {}

    /**
     * Returns without a reply unless the list has exactly MAX_OFFERS prices, the menu still has
     * its counter, the player may still use the menu and the counter is in a server world.
     */
    public static void save(class_3222 player, CounterOwnerMenu menu, List<Long> prices) {
        MarketCounterBlockEntity counter = menu.counter();
        if (prices.size() != CounterSettings.MAX_OFFERS || counter == null || !menu.method_7597(player)
                || !(counter.method_10997() instanceof class_3218 level)) {
            return;
        }
        // A player over the rate limit gets a failure reply, and nothing is checked or changed.
        if (!VendingTrades.allow(player)) {
            VendingMenus.reply(player, menu.field_7763, false, VendingMenus.tooFast());
            return;
        }
        List<CounterOffer> offers = new ArrayList<>();
        // The counter is only touched after this loop, so one refused sample refuses the whole
        // save and leaves the old offers in place.
        for (int i = 0; i < CounterSettings.MAX_OFFERS; i++) {
            class_1799 sample = menu.sample(i);
            if (!VendingConfigurator.acceptable(sample, level.method_30349())) {
                VendingMenus.reply(player, menu.field_7763, false, VendingConfigurator.refused());
                return;
            }
            // An empty place becomes EMPTY and its price is ignored; any other price is clamped
            // before it is stored.
            offers.add(sample.method_7960() ? CounterOffer.EMPTY
                    : new CounterOffer(sample, VendingConfigurator.clampPrice(prices.get(i))));
        }
        // Only the offers are replaced; the villager part of the settings carries over from the
        // current settings.
        CounterSettings next = new CounterSettings(offers, counter.settings().villagers());
        // When the offers are unchanged, nothing is stored and open buyer windows stay open, but
        // the player still gets the saved reply.
        if (!next.sameOffers(counter.settings())) {
            counter.setSettings(next);
            // Buyer windows got their settings in their opening data, so any left open would still
            // show the old offers.
            VendingMenus.close(level, counter.method_11016(), CounterBuyerMenu.class);
        }
        VendingMenus.reply(player, menu.field_7763, true, VendingConfigurator.saved());
    }
}
