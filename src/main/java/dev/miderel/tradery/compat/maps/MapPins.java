/*
 * Builds map pins for villages and for player-owned shops from VillageEconomy and VendorsData,
 * rebuilding them on every call. Each config flag gates its own list. Each pin carries a
 * dimension, a position, an id made from the block coordinates, a label and popup HTML. Every
 * piece of game or player text goes through escape before it joins the markup. Money is formatted
 * by the economy service when it is ready.
 */
package dev.miderel.tradery.compat.maps;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.command.Messages;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.economy.SimpleCurrency;
import dev.miderel.tradery.vending.ShopSnapshot;
import dev.miderel.tradery.vending.VendorsData;
import dev.miderel.tradery.village.VillageCouncil;
import dev.miderel.tradery.village.VillageEconomy;
import dev.miderel.tradery.village.VillageState;
import dev.miderel.tradery.village.Villages;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Pin and popup data shared by the map backends, read fresh on each call.
 */
public final class MapPins {

	/** The most offers a shop popup lists before it says {@code …} instead. */
	static final int MAX_OFFER_LINES = 6;

	private MapPins() {}

	/** One pin: a point in a dimension, an id, a label and the popup HTML. */
	public record Pin(class_5321<class_1937> dimension, class_2338 pos, String id, String label, String html) {}

	/** Every village, pinned at its bell; none while {@code integrations.maps.villages} is off. */
	public static List<Pin> villages(MinecraftServer server) {
		// When the flag is off, callers get an empty, mutable list.
		List<Pin> pins = new ArrayList<>();
		if (!villagesOn()) {
			return pins;
		}
		for (VillageState village : VillageEconomy.get(server).all()) {
			Villages.touch(server, village);
			String name = Villages.displayName(village).getString();
			// The popup is the bold name, then the level name with floored prosperity, then the
			// treasury; prosperity 41.9 shows as 41.
			StringBuilder html = new StringBuilder()
					.append("<b>").append(escape(name)).append("</b><br>")
					.append(escape(Villages.levelName(Villages.level(village)).getString()))
					.append(" · ").append(escape(Messages.tr("tradery.maps.prosperity", "prosperity %s",
							(long) Math.floor(village.prosperity())).getString()))
					.append("<br>").append(escape(Messages.tr("tradery.maps.treasury", "Treasury: %s",
							money(village.treasury())).getString()));
			VillageCouncil.active(village).ifPresent(specialization -> html.append("<br>")
					.append(escape(Messages.tr("tradery.bell.specialization", "Specializes in %s",
							specialization.displayName()).getString())));
			String patron = VillageCouncil.patronName(village);
			if (!patron.isEmpty()) {
				html.append("<br>").append(escape(Messages.tr("tradery.bell.patron",
						"Patron: %s", patron).getString()));
			}
			class_2338 bell = village.bell();
			// The id is built from the bell's coordinates, so a bell at (120, 64, -30) gives
			// "village_120_64_-30".
			pins.add(new Pin(village.dimension(), bell,
					"village_" + bell.method_10263() + "_" + bell.method_10264() + "_" + bell.method_10260(),
					name, popup(html)));
		}
		return pins;
	}

	/** Every player-owned shop - vending block, market counter or trade crate; none while
	 * {@code integrations.maps.shops} is off. */
	public static List<Pin> shops(MinecraftServer server) {
		List<Pin> pins = new ArrayList<>();
		if (!shopsOn()) {
			return pins;
		}
		for (VendorsData.Entry entry : VendorsData.get(server).all()) {
			// Only player-owned shops get a pin.
			if (!(entry.owner() instanceof AccountId.Player)) {
				continue;
			}
			// Without a ready economy the owner is "", so the label falls back to the shop kind
			// alone.
			String owner = EconomyService.INSTANCE.isReady()
					? EconomyService.INSTANCE.account(((AccountId.Player) entry.owner()).uuid()).name() : "";
			ShopSnapshot snapshot = entry.snapshot();
			// A shop with no snapshot is labelled "Shop" and lists no offers.
			String kind = snapshot == null ? "Shop" : switch (snapshot.kind()) {
				case VENDING -> "Vending Block";
				case COUNTER -> "Market Counter";
				case CRATE -> "Trade Crate";
			};
			// With an owner the label reads "<owner>: Vending Block".
			String label = owner.isEmpty() ? kind : owner + ": " + kind;
			StringBuilder html = new StringBuilder("<b>").append(escape(label)).append("</b>");
			if (snapshot != null) {
				int shown = 0;
				for (ShopSnapshot.Offer offer : snapshot.offers()) {
					// The check runs before the increment, so the first six offers are listed and
					// a seventh appends "…" and stops. With exactly six offers there is no
					// ellipsis.
					if (shown++ == MAX_OFFER_LINES) {
						html.append("<br>…");
						break;
					}
					String goods = offer.perTrade() + " × "
							+ new class_1799(offer.goods()).method_7964().getString();
					String line;
					if (snapshot.kind() == ShopSnapshot.Kind.CRATE) {
						// Crates show no price, only the goods they take.
						line = "Wants " + new class_1799(offer.goods()).method_7964().getString();
					} else {
						// A price is either money, formatted by money, or a count and item, as in
						// "Sells 16 × <goods> for 3 × <item>".
						String price = offer.money() ? money(offer.price())
								: offer.priceCount() + " × "
										+ new class_1799(offer.priceItem()).method_7964().getString();
						String verb = snapshot.buyback() ? "Buys " : "Sells ";
						line = verb + goods + " for " + price;
					}
					// Every line is escaped because item names and prices are joined into HTML.
					html.append("<br>").append(escape(line));
				}
			}
			class_2338 pos = entry.pos().comp_2208();
			pins.add(new Pin(entry.pos().comp_2207(), pos,
					"shop_" + pos.method_10263() + "_" + pos.method_10264() + "_" + pos.method_10260(),
					label, popup(html)));
		}
		return pins;
	}

	/**
	 * A popup wrapped with {@code white-space:nowrap} so its lines are not wrapped.
	 */
	static String popup(CharSequence lines) {
		// The content is inserted as-is, so callers must escape their parts beforehand.
		return "<div style=\"white-space:nowrap\">" + lines + "</div>";
	}

	/**
	 * Escapes {@code & < > " '} for use in popup HTML.
	 */
	public static String escape(String text) {
		// The extra 16 gives room for entity expansions, each of which is longer than the
		// character it replaces.
		StringBuilder out = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&' -> out.append("&amp;");
				case '<' -> out.append("&lt;");
				case '>' -> out.append("&gt;");
				case '"' -> out.append("&quot;");
				case '\'' -> out.append("&#39;");
				default -> out.append(c);
			}
		}
		return out.toString();
	}

	private static String money(long amount) {
		// Before the economy is ready the amount is shown as a bare number.
		if (!EconomyService.INSTANCE.isReady()) {
			return String.valueOf(amount);
		}
		SimpleCurrency currency = EconomyService.INSTANCE.defaultCurrency();
		return currency.formatPlain(amount);
	}

	/**
	 * Config is read on each call, so toggling the flag affects the next build of pins.
	 */
	static boolean villagesOn() {
		return TraderyConfig.server().integrations().maps().villages();
	}

	static boolean shopsOn() {
		return TraderyConfig.server().integrations().maps().shops();
	}
}
