/*
 * Gathers the values shown when hovering a vendor or a bell, on the server. vendingStock reduces a
 * vendor to a single trade count. bell reads the village keyed by the bell's dimension and
 * position into a Bell record. Bell.STREAM_CODEC is the form in which that record is sent to the
 * client, where the Jade providers decode it.
 */
package dev.miderel.tradery.compat;

import dev.miderel.tradery.network.PortCodecs;
import dev.miderel.tradery.network.TraderyPayloads;
import dev.miderel.tradery.vending.StackMath;
import dev.miderel.tradery.vending.VendingBlockEntity;
import dev.miderel.tradery.vending.VendingSettings;
import dev.miderel.tradery.village.VillageBuildings;
import dev.miderel.tradery.village.VillageCouncil;
import dev.miderel.tradery.village.VillageSpecialization;
import dev.miderel.tradery.village.VillageState;
import dev.miderel.tradery.village.Villages;

import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_8824;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * The hover-readout data, gathered on the server and formatted with {@link TooltipLines}.
 */
public final class TooltipData {

	private TooltipData() {}

	/** Trades a vendor can still make. A limited buyback shop reports how many more trades its
	 * stock has room for, capped at 9999. */
	public static int vendingStock(VendingBlockEntity vendor) {
		VendingSettings settings = vendor.settings();
		// Only a buyback shop without infinite stock is counted by free room. Free space for the
		// goods is divided by items per trade, so 130 free with 16 per trade gives 8 trades. Every
		// other vendor reports tradesInStock.
		if (settings.isBuyback() && !vendor.admin().infiniteStock()) {
			long space = StackMath.space(vendor.stock().method_54454(), settings.goods());
			// The cap is applied while the value is still a long, so the int cast cannot overflow;
			// 200000 free at 1 per trade gives 9999.
			return (int) Math.min(9999L, space / settings.perTrade());
		}
		return vendor.tradesInStock();
	}

	/** Everything a bell tooltip shows about its village. */
	public record Bell(boolean known, class_2561 name, int level, int prosperity, long treasury,
						class_2561 saving, long savings, long savingsNeed, String specialization,
						String patron) {

		/**
		 * The fallback for a bell with no village: known is false, the numbers are zero and both
		 * strings are empty.
		 */
		public static final Bell NONE = new Bell(false, class_2561.method_43473(), 0, 0, 0L,
				class_2561.method_43473(), 0L, 0L, "", "");

		/**
		 * Fields are written and read in this exact order and rebuilt through Bell::new, so the
		 * order must match the record's components. Both strings use a codec built with 64, the
		 * length bell clips the patron name to.
		 */
		public static final class_9139<class_9129, Bell> STREAM_CODEC = PortCodecs.composite(
				class_9135.field_48547, Bell::known,
				class_8824.field_49666, Bell::name,
				class_9135.field_48550, Bell::level,
				class_9135.field_48550, Bell::prosperity,
				class_9135.field_48551, Bell::treasury,
				class_8824.field_49666, Bell::saving,
				class_9135.field_48551, Bell::savings,
				class_9135.field_48551, Bell::savingsNeed,
				class_9135.method_56364(64), Bell::specialization,
				class_9135.method_56364(64), Bell::patron,
				Bell::new);
	}

	/** A bell's village state; {@link Bell#NONE} when no village is known at the bell. */
	public static Bell bell(class_3218 level, class_2338 pos) {
		VillageState village = Villages.byKey(level.method_8503(), Villages.key(level.method_27983(), pos));
		// A bell whose position keys to no village gets NONE.
		if (village == null) {
			return Bell.NONE;
		}
		// When there is no next building to save for, the saving text is empty and savingsNeed is
		// 0.
		VillageBuildings.Building next = VillageBuildings.next(village);
		// Prosperity is floored and clamped into 0..Integer.MAX_VALUE before the int cast, so 12.7
		// becomes 12 and -3.5 becomes 0. Specialization is "" without an active council
		// specialization.
		return new Bell(true, Villages.displayName(village), Villages.level(village),
				(int) Math.max(0.0, Math.min(Integer.MAX_VALUE, Math.floor(village.prosperity()))),
				village.treasury(),
				next == null ? class_2561.method_43473() : VillageBuildings.name(next.id()),
				village.savings(), next == null ? 0L : VillageBuildings.costMinor(next),
				VillageCouncil.active(village).map(VillageSpecialization::id).orElse(""),
				TraderyPayloads.clip(VillageCouncil.patronName(village), 64));
	}
}
