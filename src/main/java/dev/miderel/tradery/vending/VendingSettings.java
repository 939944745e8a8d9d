/*
 * Immutable offer of a vending block, with CODEC for saved tags and STREAM_CODEC for the network.
 * The compact constructor clamps the price at zero, and every with method goes back through it.
 * perTrade and pricePerTrade never return less than 1, so trade counts can divide by them.
 * isConfigured decides whether a shop can trade, and sameOffer decides whether a buyer's view is
 * still valid.
 */
package dev.miderel.tradery.vending;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.miderel.tradery.api.vending.PriceMode;
import dev.miderel.tradery.config.ConfigCodecs;
import dev.miderel.tradery.network.PortCodecs;

import net.minecraft.class_1799;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * A vending block's offer: goods per trade, a price in money or in items, whether it buys back
 * instead of selling, how it shows the goods, and whether villagers may trade with it.
 */
public record VendingSettings(class_1799 goods, PriceMode priceMode, long price, class_1799 priceItem,
                              boolean buyback, DisplayAnimation animation, boolean villagers) {
    /**
     * Built through the six-argument constructor, so villagers is true, matching the codec's
     * default.
     */
    public static final VendingSettings EMPTY = new VendingSettings(class_1799.field_8037, PriceMode.CURRENCY, 0L,
            class_1799.field_8037, false, DisplayAnimation.SPIN_BOB);

    /**
     * Every field is optional with a default, so a tag missing fields still decodes; the two
     * stacks use lenient fields, which fall back to the default instead of failing on a bad value.
     */
    public static final Codec<VendingSettings> CODEC = RecordCodecBuilder.create(i -> i.group(
            class_1799.field_49266.lenientOptionalFieldOf("goods", class_1799.field_8037).forGetter(VendingSettings::goods),
            ConfigCodecs.enumCodec(PriceMode.class).optionalFieldOf("price_mode", PriceMode.CURRENCY)
                    .forGetter(VendingSettings::priceMode),
            Codec.LONG.optionalFieldOf("price", 0L).forGetter(VendingSettings::price),
            class_1799.field_49266.lenientOptionalFieldOf("price_item", class_1799.field_8037)
                    .forGetter(VendingSettings::priceItem),
            Codec.BOOL.optionalFieldOf("buyback", false).forGetter(VendingSettings::buyback),
            ConfigCodecs.enumCodec(DisplayAnimation.class).optionalFieldOf("animation", DisplayAnimation.SPIN_BOB)
                    .forGetter(VendingSettings::animation),
            Codec.BOOL.optionalFieldOf("villagers", true).forGetter(VendingSettings::villagers)
    ).apply(i, VendingSettings::new));

    /**
     * Enums travel as ordinals, so both sides need the same constant order and an unknown ordinal
     * fails the array lookup; the field order here must match the record's.
     */
    public static final class_9139<class_9129, VendingSettings> STREAM_CODEC = PortCodecs.composite(
            class_1799.field_49268, VendingSettings::goods,
            class_9135.method_56375(i -> PriceMode.values()[i], PriceMode::ordinal), VendingSettings::priceMode,
            class_9135.field_48551, VendingSettings::price,
            class_1799.field_49268, VendingSettings::priceItem,
            class_9135.field_48547, VendingSettings::buyback,
            class_9135.method_56375(i -> DisplayAnimation.values()[i], DisplayAnimation::ordinal),
            VendingSettings::animation,
            class_9135.field_48547, VendingSettings::villagers,
            VendingSettings::new);

    public VendingSettings {
        goods = goods.method_7972();
        priceItem = priceItem.method_7972();
        // A negative price becomes 0; for example, -5 reads as a free offer rather than one that
        // pays the buyer.
        price = Math.max(0L, price);
    }

    /** Villagers may trade. */
    public VendingSettings(class_1799 goods, PriceMode priceMode, long price, class_1799 priceItem, boolean buyback,
                           DisplayAnimation animation) {
        this(goods, priceMode, price, priceItem, buyback, animation, true);
    }

    public boolean isBuyback() {
        return buyback;
    }

    public int perTrade() {
        // A count of 0 is raised to 1, so tradesInStock and the trade code can divide by it.
        return Math.max(1, goods.method_7947());
    }

    public int pricePerTrade() {
        return Math.max(1, priceItem.method_7947());
    }

    /** Goods set, and a price: any money price (0 sells for free) or a price item. */
    public boolean isConfigured() {
        // In CURRENCY mode the price item is ignored; in any other mode an empty price item leaves
        // the shop unconfigured.
        return !goods.method_7960() && (priceMode == PriceMode.CURRENCY || !priceItem.method_7960());
    }

    /** Whether a buyer who saw {@code other} gets the same deal here. */
    public boolean sameOffer(VendingSettings other) {
        // animation and villagers are left out, so changing only those is not a new offer and does
        // not close buyer menus on save.
        return class_1799.method_7973(goods, other.goods) && priceMode == other.priceMode && price == other.price
                && class_1799.method_7973(priceItem, other.priceItem) && buyback == other.buyback;
    }

    public VendingSettings withGoods(class_1799 goods) {
        // Each with method rebuilds through the canonical constructor, so the price clamp applies
        // again.
        return new VendingSettings(goods, priceMode, price, priceItem, buyback, animation, villagers);
    }

    public VendingSettings withPriceMode(PriceMode priceMode) {
        return new VendingSettings(goods, priceMode, price, priceItem, buyback, animation, villagers);
    }

    public VendingSettings withPrice(long price) {
        return new VendingSettings(goods, priceMode, price, priceItem, buyback, animation, villagers);
    }

    public VendingSettings withPriceItem(class_1799 priceItem) {
        return new VendingSettings(goods, priceMode, price, priceItem, buyback, animation, villagers);
    }

    public VendingSettings withBuyback(boolean buyback) {
        return new VendingSettings(goods, priceMode, price, priceItem, buyback, animation, villagers);
    }

    public VendingSettings withAnimation(DisplayAnimation animation) {
        return new VendingSettings(goods, priceMode, price, priceItem, buyback, animation, villagers);
    }

    public VendingSettings withVillagers(boolean villagers) {
        return new VendingSettings(goods, priceMode, price, priceItem, buyback, animation, villagers);
    }
}
