/*
 * Describes one weighted market offer read from config: an item, an optional modifier, a count
 * from 1 to 64 and a price that is either one number or a min/max range. createGoods takes item
 * through method_7972(), runs the modifier with a context built from the level, position and
 * random source, then applies the count capped by goods.method_7914(). couldProduce checks whether
 * given goods and a minor-unit price fit this offer. PriceRange.roll picks a price in minor units
 * at a given number of decimals, stepped to the finest precision the config wrote.
 */
package dev.miderel.tradery.market;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.miderel.tradery.config.ConfigCodecs;
import dev.miderel.tradery.util.Money;

import java.math.BigDecimal;
import java.util.Optional;

import net.minecraft.class_117;
import net.minecraft.class_131;
import net.minecraft.class_173;
import net.minecraft.class_1799;
import net.minecraft.class_181;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_47;
import net.minecraft.class_5699;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_8567;

public record MarketOffer(int weight,
                           class_1799 item,
                           Optional<class_6880<class_117>> modifier,
                           int count,
                           MarketOffer.PriceRange price) {

    /**
     * Either of two encodings is accepted: the left one is wrapped with new class_1799(holder),
     * the right one is kept as it is, and encoding always writes the right form.
     */
    private static final Codec<class_1799> ITEM = Codec.either(class_1799.field_47312, class_1799.field_24671)
            .xmap(
                    either -> either.map(holder -> new class_1799(holder), stack -> stack),
                    Either::right);

    /**
     * A missing weight or count defaults to 1, and a count outside 1..64 fails to decode.
     */
    public static final Codec<MarketOffer> CODEC = RecordCodecBuilder.create(i -> i.group(
            class_5699.field_33442.optionalFieldOf("weight", 1).forGetter(MarketOffer::weight),
            ITEM.fieldOf("item").forGetter(MarketOffer::item),
            class_131.field_45832.optionalFieldOf("modifier").forGetter(MarketOffer::modifier),
            Codec.intRange(1, 64).optionalFieldOf("count", 1).forGetter(MarketOffer::count),
            PriceRange.CODEC.fieldOf("price").forGetter(MarketOffer::price)).apply(i, MarketOffer::new));

    /**
     * Every stored item passes through method_46651(1); the separate count field is applied only
     * later, in createGoods and couldProduce.
     */
    public MarketOffer {
        item = item.method_46651(1);
    }

    public class_1799 createGoods(class_3218 level, class_2338 pos, class_5819 random) {
        // The modifier and the count call act on the result of item.method_7972(), not on item
        // itself.
        class_1799 goods = item.method_7972();
        if (modifier.isPresent()) {
            class_8567 params = new class_8567.class_8568(level)
                    .method_51874(class_181.field_24424, class_243.method_24953(pos))
                    .method_51875(class_173.field_1179);
            class_47 context = new class_47.class_48(params).method_60568(random).method_309(Optional.empty());
            goods = modifier.get().comp_349().apply(goods, context);
        }
        // When goods.method_7960() holds, the constant class_1799.field_8037 is returned.
        // Otherwise count is capped by goods.method_7914(), so a count of 64 against a limit of 16
        // gives 16.
        return goods.method_7960() ? class_1799.field_8037 : goods.method_46651(Math.min(count, goods.method_7914()));
    }

    public boolean couldProduce(class_1799 goods, long price, int decimals) {
        // With a modifier the goods may differ from item, so only the count and the price are
        // checked; without one, goods must match item through class_1799.method_31577.
        boolean sameGoods = modifier.isPresent() || class_1799.method_31577(goods, item);
        // Uses the same cap as createGoods, so a capped stack from createGoods still matches.
        boolean sameCount = goods.method_7947() == Math.min(count, goods.method_7914());
        // Both price bounds are inclusive and are compared in minor units at the given decimals.
        return sameGoods
                && sameCount
                && price >= this.price.minMinor(decimals)
                && price <= this.price.maxMinor(decimals);
    }

    public record PriceRange(BigDecimal min, BigDecimal max) {

        /**
         * A range whose min is above its max, such as min 5 and max 2, fails to decode with the
         * message below.
         */
        private static final Codec<PriceRange> RANGE = RecordCodecBuilder.<PriceRange>create(i -> i.group(
                        ConfigCodecs.NON_NEGATIVE.fieldOf("min").forGetter(PriceRange::min),
                        ConfigCodecs.NON_NEGATIVE.fieldOf("max").forGetter(PriceRange::max))
                .apply(i, PriceRange::new))
                .validate(range -> range.min.compareTo(range.max) <= 0
                        ? DataResult.success(range)
                        : DataResult.error(() -> "Price min " + range.min.toPlainString()
                                + " is above max " + range.max.toPlainString()));

        /**
         * A bare number decodes to a range whose min equals its max. Encoding writes such a range
         * back as the bare number, and any other range as the min/max object.
         */
        public static final Codec<PriceRange> CODEC = Codec.either(ConfigCodecs.NON_NEGATIVE, RANGE)
                .xmap(
                        either -> either.map(price -> new PriceRange(price, price), range -> range),
                        range -> range.min.compareTo(range.max) == 0 ? Either.left(range.min) : Either.right(range));

        /**
         * low is minMinor divided by the step, rounded up; high is maxMinor divided by the step,
         * rounded down; the result is a multiple of the step between them. For example, a step of
         * 10 with bounds of 150 and 300 minor units gives low 15, high 30 and span 16, so the
         * results run 150, 160 and so on up to 300.
         */
        public long roll(class_5819 random, int decimals) {
            long step = step(decimals);
            long low = Math.ceilDiv(minMinor(decimals), step);
            long high = Math.floorDiv(maxMinor(decimals), step);
            long span = high - low + 1;
            // When span is 1 or less, low is used without drawing from random.
            long units = span <= 1 ? low : low + Math.floorMod(random.method_43055(), span);
            // multiplyExact throws ArithmeticException on overflow instead of wrapping around.
            return Math.multiplyExact(units, step);
        }

        long minMinor(int decimals) {
            return Money.toMinor(min, decimals);
        }

        long maxMinor(int decimals) {
            return Money.toMinor(max, decimals);
        }

        /**
         * The step follows the most decimal places written in min or max, clamped to 0..decimals.
         * With 2 decimals, prices written 1.5 and 3 give scale 1, so the step is Money.unit(2) /
         * Money.unit(1). Whole numbers, including negative stripped scales such as that of 100,
         * give scale 0.
         */
        private long step(int decimals) {
            int written = Math.max(min.stripTrailingZeros().scale(), max.stripTrailingZeros().scale());
            int scale = Math.clamp(written, 0, decimals);
            return Money.unit(decimals) / Money.unit(scale);
        }
    }
}
