/*
 * Builds a summary of one shop from a vending machine, market counter or trade crate block entity,
 * and gives it a codec so a stored copy can be read back. Each factory method reads its block
 * entity's settings and slots, flattens what the shop carries into Offer rows, sums the revenue
 * slots and ORs alert bits together. The compact constructor trims and copies the offer list, so
 * factory-built and decoded snapshots alike hold at most six offers in an unmodifiable list. has
 * and emptyOffers read those stored bits and stock counts back.
 */
package dev.miderel.tradery.vending;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.miderel.tradery.api.vending.PriceMode;
import dev.miderel.tradery.config.ConfigCodecs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_7923;

/**
 * What the shop ledger knows about one shop without opening it.
 *
 * <p>The ledger takes a fresh snapshot from the live block entity when the chunk
 * is loaded; a stored one is what it shows for the shops it cannot reach.
 */
public record ShopSnapshot(ShopSnapshot.Kind kind, boolean buyback, boolean villagers,
                           List<ShopSnapshot.Offer> offers, class_1792 revenueItem, int revenue, int alerts) {
    /** Flag bits for {@link #alerts}, OR-ed together while the snapshot is taken. */
    public static final int NOT_CONFIGURED = 1;
    /**
     * Each flag is its own bit, so they combine: a crate with no wanted items and every slot full
     * carries NOT_CONFIGURED | NO_ROOM, which is 5.
     */
    public static final int EMPTY = 1 << 1;
    public static final int NO_ROOM = 1 << 2;

    public enum Kind { VENDING, COUNTER, CRATE }

    /**
     * One row of what a shop carries, already flattened to what a row shows: the
     * goods, what one trade costs, and what is left. A vending shop has at most
     * one offer, a counter up to six.
     */
    public record Offer(class_1792 goods, int perTrade, long price, class_1792 priceItem, int priceCount, int stock) {
        /**
         * Missing fields decode to their defaults, and per_trade, price_count and stock are
         * range-checked (1..99, 0..99, 0..9999); an absent price_item becomes the empty item,
         * which money() reads as currency.
         */
        static final Codec<Offer> CODEC = RecordCodecBuilder.create(i -> i.group(
                class_7923.field_41178.method_39673().fieldOf("goods").forGetter(Offer::goods),
                Codec.intRange(1, 99).optionalFieldOf("per_trade", 1).forGetter(Offer::perTrade),
                Codec.LONG.optionalFieldOf("price", 0L).forGetter(Offer::price),
                class_7923.field_41178.method_39673().optionalFieldOf("price_item", class_1802.field_8162)
                        .forGetter(Offer::priceItem),
                Codec.intRange(0, 99).optionalFieldOf("price_count", 0).forGetter(Offer::priceCount),
                Codec.intRange(0, 9999).optionalFieldOf("stock", 0)
                        .forGetter(Offer::stock)).apply(i, Offer::new));

        /**
         * The factory methods leave the price item empty on every offer except those of an
         * item-priced selling vending shop.
         */
        public boolean money() {
            return priceItem == class_1802.field_8162;
        }
    }

    /**
     * An absent villagers field decodes as true, and a stored offers list longer than six is
     * refused by the codec.
     */
    public static final Codec<ShopSnapshot> CODEC = RecordCodecBuilder.create(i -> i.group(
            ConfigCodecs.enumCodec(Kind.class).fieldOf("kind").forGetter(ShopSnapshot::kind),
            Codec.BOOL.optionalFieldOf("buyback", false).forGetter(ShopSnapshot::buyback),
            Codec.BOOL.optionalFieldOf("villagers", true).forGetter(ShopSnapshot::villagers),
            Offer.CODEC.sizeLimitedListOf(6).optionalFieldOf("offers", List.of())
                    .forGetter(ShopSnapshot::offers),
            class_7923.field_41178.method_39673().optionalFieldOf("revenue_item", class_1802.field_8162)
                    .forGetter(ShopSnapshot::revenueItem),
            Codec.intRange(0, Integer.MAX_VALUE).optionalFieldOf("revenue", 0).forGetter(ShopSnapshot::revenue),
            Codec.INT.optionalFieldOf("alerts", 0).forGetter(ShopSnapshot::alerts))
            .apply(i, ShopSnapshot::new));

    /**
     * Trimming here also covers lists passed in directly, and the copy keeps later changes to the
     * caller's list out of the snapshot.
     */
    public ShopSnapshot {
        offers = List.copyOf(offers.size() > 6
                ? offers.subList(0, 6) : offers);
    }

    /**
     * A mask of several flags passes if any one is set: has(EMPTY | NO_ROOM) is true when either
     * bit is.
     */
    public boolean has(int alert) {
        return (alerts & alert) != 0;
    }

    /** How many offers carry nothing. */
    public int emptyOffers() {
        int empty = 0;
        for (Offer offer : offers) {
            if (offer.stock() <= 0) {
                empty++;
            }
        }
        return empty;
    }

    public static ShopSnapshot of(VendingBlockEntity vendor) {
        VendingSettings settings = vendor.settings();
        AdminFlags admin = vendor.admin();
        // The same slots feed the room check for item payments further down.
        List<class_1799> revenueSlots = vendor.revenue().method_54454();
        // The first item found names the revenue; the count sums every slot.
        class_1792 revenueItem = class_1802.field_8162;
        // Counts are summed as a long over slots of any item and clamped when stored: 64 emeralds
        // then 10 gold give emerald as the item and 74 as the count.
        long revenue = 0;
        for (class_1799 stack : revenueSlots) {
            if (stack.method_7960()) {
                continue;
            }
            if (revenueItem == class_1802.field_8162) {
                revenueItem = stack.method_7909();
            }
            revenue += stack.method_7947();
        }
        if (!settings.isConfigured()) {
            // An unconfigured machine only reports that, with no offers.
            return new ShopSnapshot(Kind.VENDING, settings.isBuyback(), settings.villagers(), List.of(),
                    revenueItem, (int) Math.min(Integer.MAX_VALUE, revenue), NOT_CONFIGURED);
        }
        int alerts = 0;
        int stock;
        // For a buyback shop, stock is how many more purchases fit: free space for the goods
        // divided by perTrade, so 640 free and 16 per trade gives 40, capped at 9999.
        if (settings.isBuyback()) {
            stock = admin.infiniteStock() ? 9999
                    : (int) Math.min(9999L,
                    StackMath.space(vendor.stock().method_54454(), settings.goods()) / settings.perTrade());
            if (stock <= 0) {
                alerts |= NO_ROOM;
            }
        } else {
            // A selling shop takes its trades left from the vendor itself; zero or below raises
            // EMPTY.
            stock = vendor.tradesInStock();
            if (stock <= 0) {
                alerts |= EMPTY;
            }
            // An item-priced shop needs room in its revenue for the next payment.
            if (settings.priceMode() == PriceMode.ITEM && !admin.burnPayment()
                    && StackMath.space(revenueSlots, settings.priceItem()) < settings.pricePerTrade()) {
                alerts |= NO_ROOM;
            }
        }
        // Buyback and currency shops carry the money price and an empty price item, so their offer
        // reads as money.
        boolean itemPrice = settings.priceMode() == PriceMode.ITEM && !settings.isBuyback();
        // Negative stock is shown as 0.
        Offer offer = new Offer(settings.goods().method_7909(), settings.perTrade(),
                itemPrice ? 0L : settings.price(),
                itemPrice ? settings.priceItem().method_7909() : class_1802.field_8162,
                itemPrice ? settings.pricePerTrade() : 0, Math.max(0, stock));
        return new ShopSnapshot(Kind.VENDING, settings.isBuyback(), settings.villagers(), List.of(offer),
                revenueItem, (int) Math.min(Integer.MAX_VALUE, revenue), alerts);
    }

    public static ShopSnapshot of(MarketCounterBlockEntity counter) {
        CounterSettings settings = counter.settings();
        List<Offer> offers = new ArrayList<>();
        int alerts = 0;
        // Slots that are not configured are skipped, so offer indexes in the snapshot need not
        // match counter slots; one empty offer flags the whole counter EMPTY.
        for (int i = 0; i < CounterSettings.MAX_OFFERS; i++) {
            CounterOffer offer = settings.offer(i);
            if (!offer.isConfigured()) {
                continue;
            }
            int stock = counter.tradesInStock(i);
            if (stock <= 0) {
                alerts |= EMPTY;
            }
            offers.add(new Offer(offer.goods().method_7909(), offer.perTrade(), offer.price(),
                    class_1802.field_8162, 0, stock));
        }
        // A counter with no configured slot reports NOT_CONFIGURED.
        if (offers.isEmpty()) {
            alerts |= NOT_CONFIGURED;
        }
        // Counters never buy back and track no revenue item.
        return new ShopSnapshot(Kind.COUNTER, false, settings.villagers(), offers, class_1802.field_8162, 0, alerts);
    }

    public static ShopSnapshot of(TradeCrateBlockEntity crate) {
        List<class_1799> received = crate.received();
        List<Offer> offers = new ArrayList<>();
        for (class_1799 want : crate.wanted()) {
            // Received items match the wanted item by item alone, whatever their components; per
            // trade is the wanted count held to 1..99.
            long got = StackMath.countMatching(received, held -> held.method_31574(want.method_7909()));
            offers.add(new Offer(want.method_7909(), Math.max(1, Math.min(99, want.method_7947())), 0L,
                    class_1802.field_8162, 0, (int) Math.min(9999L, got)));
        }
        // The first item found names the revenue; the crate is full once no slot has room.
        class_1792 revenueItem = class_1802.field_8162;
        long revenue = 0;
        // full stays true only if no slot is empty and every stack is at its max size; a crate
        // with no received slots therefore reports NO_ROOM.
        boolean full = true;
        for (class_1799 stack : received) {
            if (stack.method_7960()) {
                full = false;
                continue;
            }
            if (revenueItem == class_1802.field_8162) {
                revenueItem = stack.method_7909();
            }
            revenue += stack.method_7947();
            full &= stack.method_7947() >= stack.method_7914();
        }
        int alerts = (offers.isEmpty() ? NOT_CONFIGURED : 0) | (full ? NO_ROOM : 0);
        // A crate always reports villagers on and no buyback.
        return new ShopSnapshot(Kind.CRATE, false, true, offers, revenueItem,
                (int) Math.min(Integer.MAX_VALUE, revenue), alerts);
    }
}
