package dev.miderel.tradery.vending;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Everything configured on a {@link MarketCounterBlockEntity}: up to six
 * {@linkplain CounterOffer offers}, and whether passing villagers may buy.
 */
public record CounterSettings(List<CounterOffer> offers, boolean villagers) {
	/** How many offers a board can hold. */
	public static final int MAX_OFFERS = 6;

	/**
	 * No offers, villagers allowed; the constructor pads this to six EMPTY slots.
	 */
	public static final CounterSettings EMPTY = new CounterSettings(List.of(), true);

	/**
	 * Missing fields decode to no offers with villagers allowed, matching EMPTY.
	 */
	public static final Codec<CounterSettings> CODEC = RecordCodecBuilder.create(i -> i.group(
			CounterOffer.CODEC.listOf().optionalFieldOf("offers", List.of()).forGetter(CounterSettings::offers),
			Codec.BOOL.optionalFieldOf("villagers", true).forGetter(CounterSettings::villagers)
	).apply(i, CounterSettings::new));

	/** Sends at most {@link #MAX_OFFERS} offers. */
	public static final class_9139<class_9129, CounterSettings> STREAM_CODEC = class_9139.method_56435(
			CounterOffer.STREAM_CODEC.method_56433(class_9135.method_58000(MAX_OFFERS)), CounterSettings::offers,
			class_9135.field_48547, CounterSettings::villagers,
			CounterSettings::new);

	/** Always exactly {@link #MAX_OFFERS} slots; missing or null entries become {@link CounterOffer#EMPTY}. */
	public CounterSettings {
		// Longer lists are cut to six and shorter ones padded, e.g. two offers become those two
		// plus four EMPTY. Nulls are replaced before List.copyOf, which rejects them; the result
		// is unmodifiable.
		List<CounterOffer> normalized = new ArrayList<>(MAX_OFFERS);
		for (int i = 0; i < MAX_OFFERS; i++) {
			normalized.add(i < offers.size() && offers.get(i) != null ? offers.get(i) : CounterOffer.EMPTY);
		}
		offers = List.copyOf(normalized);
	}

	public CounterOffer offer(int index) {
		// Out-of-range indices read as EMPTY instead of throwing.
		return index >= 0 && index < MAX_OFFERS ? offers.get(index) : CounterOffer.EMPTY;
	}

	public int configuredCount() {
		int count = 0;
		for (CounterOffer offer : offers) {
			if (offer.isConfigured()) count++;
		}
		return count;
	}

	/** Whether at least one offer is configured. */
	public boolean isConfigured() {
		return configuredCount() > 0;
	}

	public CounterSettings withVillagers(boolean villagers) {
		return new CounterSettings(offers, villagers);
	}

	/** Whether the offers read the same, ignoring the villager flag. */
	public boolean sameOffers(CounterSettings other) {
		// Compared slot by slot, so the same offers in another order don't count as the same.
		for (int i = 0; i < MAX_OFFERS; i++) {
			if (!offer(i).sameAs(other.offer(i))) return false;
		}
		return true;
	}

	public boolean sameAs(CounterSettings other) {
		return villagers == other.villagers && sameOffers(other);
	}
}
