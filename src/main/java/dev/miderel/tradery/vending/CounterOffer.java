package dev.miderel.tradery.vending;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_1799;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * One offer on a {@link MarketCounterBlockEntity}: a fixed item stack sold for a fixed price.
 *
 * <p>Up to six offers line a counter; one trade moves the whole stack of goods.
 */
public record CounterOffer(class_1799 goods, long price) {
	/** Nothing configured yet. */
	public static final CounterOffer EMPTY = new CounterOffer(class_1799.field_8037, 0);

	/**
	 * Both fields may be missing: goods read as the empty stack and price as 0. Lenient goods also
	 * turn an unreadable stack into empty instead of failing the whole offer.
	 */
	public static final Codec<CounterOffer> CODEC = RecordCodecBuilder.create(i -> i.group(
			class_1799.field_49266.lenientOptionalFieldOf("goods", class_1799.field_8037).forGetter(CounterOffer::goods),
			Codec.LONG.optionalFieldOf("price", 0L).forGetter(CounterOffer::price)
	).apply(i, CounterOffer::new));

	public static final class_9139<class_9129, CounterOffer> STREAM_CODEC = class_9139.method_56435(
			class_1799.field_49268, CounterOffer::goods,
			class_9135.field_48551, CounterOffer::price,
			CounterOffer::new);

	/** The goods are copied and the price clamped at zero. */
	public CounterOffer {
		// The copy keeps later edits to the caller's stack from changing a stored offer.
		goods = goods.method_7972();
		// A negative price, e.g. -5, becomes 0, which trades treat as free.
		price = Math.max(0L, price);
	}

	/** Does this slot actually say something? */
	public boolean isConfigured() {
		return !goods.method_7960();
	}

	/** Items one trade moves, never less than one. */
	public int perTrade() {
		// The floor of one keeps the divisions by this value in CounterTrades from dividing by
		// zero.
		return Math.max(1, goods.method_7947());
	}

	/** Whether two offers read the same. */
	public boolean sameAs(CounterOffer other) {
		return class_1799.method_7973(goods, other.goods) && price == other.price;
	}
}
