/*
 * Builds the hover-readout lines for village bells and vending blocks, passing each line in
 * display order to the caller's consumer, so the caller decides where the lines appear. The bell
 * readout works only from a TooltipData.Bell snapshot, while the vending readout uses the synced
 * block entity plus a stock count sent separately. Every text goes through Messages.tr, so clients
 * without the lang file still see English.
 */
package dev.miderel.tradery.compat;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.api.vending.PriceMode;
import dev.miderel.tradery.client.screen.Panels;
import dev.miderel.tradery.command.Messages;
import dev.miderel.tradery.vending.VendingBlockEntity;
import dev.miderel.tradery.vending.VendingSettings;
import dev.miderel.tradery.village.VillageSpecialization;
import dev.miderel.tradery.village.Villages;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.class_2561;

/** The hover-readout lines, built from {@link TooltipData} and the synced block entity. */
public final class TooltipLines {

	private TooltipLines() {}

	/** A bell's village; nothing when no village is known there. */
	public static void bell(TooltipData.Bell info, Consumer<class_2561> out) {
		// An unknown village adds no lines at all, not even a placeholder.
		if (!info.known()) {
			return;
		}
		out.accept(info.name());
		out.accept(class_2561.method_43473().method_10852(Villages.levelName(info.level())).method_27693(" · ")
				.method_10852(Messages.tr("tradery.maps.prosperity", "prosperity %s", info.prosperity())));
		out.accept(Messages.tr("tradery.maps.treasury", "Treasury: %s", Panels.money(info.treasury())));
		// The saving target appears only when its getString() is non-empty, and then shows savings
		// against savingsNeed, both through Panels.money.
		if (!info.saving().getString().isEmpty()) {
			out.accept(Messages.tr("tradery.bell.saving", "Saving for %s: %s / %s", info.saving(),
					Panels.money(info.savings()), Panels.money(info.savingsNeed())));
		}
		if (!info.specialization().isEmpty()) {
			// An id that VillageSpecialization.byId does not recognise is shown as its raw text
			// rather than dropped.
			out.accept(Messages.tr("tradery.bell.specialization", "Specializes in %s",
					VillageSpecialization.byId(info.specialization()).map(VillageSpecialization::displayName)
							.orElse(class_2561.method_43470(info.specialization()))));
		}
		if (!info.patron().isEmpty()) {
			out.accept(Messages.tr("tradery.bell.patron", "Patron: %s", info.patron()));
		}
	}

	/** A vending block's owner, offer and stock; {@code stock} is -1 when the server sent none. */
	public static void vending(VendingBlockEntity vendor, UUID viewer, int stock, Consumer<class_2561> out) {
		// Only a player-owned shop whose uuid equals the viewer's reads as yours; any other owner
		// kind, or a null viewer, gets the owner's name instead.
		out.accept(vendor.owner() instanceof AccountId.Player player && player.uuid().equals(viewer)
				? Messages.tr("tradery.vending.yours", "Your shop")
				: Messages.tr("tradery.vending.title", "%s's Shop", vendor.ownerName()));
		VendingSettings settings = vendor.settings();
		if (!settings.isConfigured()) {
			out.accept(Messages.tr("tradery.vending.not_configured", "This vending block isn't set up yet"));
			// An unconfigured shop stops after the title, so no offer or stock line follows.
			return;
		}
		// ITEM mode prices in items, as pricePerTrade of priceItem; any other mode prices in
		// money, and a price of 0 shows as free.
		class_2561 price = settings.priceMode() == PriceMode.ITEM
				? Messages.tr("tradery.vending.items", "%s × %s", settings.pricePerTrade(),
						settings.priceItem().method_7964())
				: settings.price() == 0 ? Messages.tr("tradery.vending.free", "free") : Panels.money(settings.price());
		out.accept(settings.isBuyback()
				? Messages.tr("tradery.vending.buys", "Buys %s × %s for %s", settings.perTrade(),
						settings.goods().method_7964(), price)
				: Messages.tr("tradery.vending.sells", "Sells %s × %s for %s", settings.perTrade(),
						settings.goods().method_7964(), price));
		// Any negative stock, not only -1, means no count arrived, so the stock line is skipped.
		if (stock < 0) {
			return;
		}
		// Infinite stock is checked before the count, so an admin shop reads as unlimited even
		// when stock is 0.
		if (vendor.admin().infiniteStock()) {
			out.accept(Messages.tr("tradery.vending.unlimited", "Unlimited stock"));
		} else if (stock == 0) {
			out.accept(settings.isBuyback() ? Messages.tr("tradery.vending.full", "This vending block is full")
					: Messages.tr("tradery.vending.empty", "Out of stock"));
		} else {
			// For a buyback shop the count is the room left, e.g. stock 5 shows Room for 5 trades;
			// for other shops it is the trades in stock.
			out.accept(settings.isBuyback() ? Messages.tr("tradery.vending.room", "Room for %s trades", stock)
					: Messages.tr("tradery.vending.stock", "%s trades in stock", stock));
		}
	}
}
