package dev.miderel.tradery.api.event;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.api.vending.PriceMode;
import dev.miderel.tradery.api.vending.TradeDirection;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** A player trading at a shop: {@link Pre} before anything moves, {@link Post} after. */
public final class VendingPurchaseEvent {
    private VendingPurchaseEvent() {}

    /**
     * Listeners may cancel, lower the number of trades (a higher number is not honoured) or change
     * the unit price (at an item-priced shop, the price items per trade); a price of zero or less makes
     * the trade free.
     */
    public static final class Pre extends CancellableEvent {
        public static final EventBus<Pre> EVENT = new EventBus<>();

        private final class_3222 player;
        private final class_3218 level;
        private final class_2338 pos;
        private final AccountId owner;
        private final TradeDirection direction;
        private final class_1799 goods;
        private final PriceMode priceMode;
        private final class_1799 priceItem;
        private long price;
        private int trades;

        public Pre(class_3222 player, class_3218 level, class_2338 pos, AccountId owner, TradeDirection direction,
                class_1799 goods, PriceMode priceMode, class_1799 priceItem, long price, int trades) {
            this.player = player;
            this.level = level;
            this.pos = pos;
            this.owner = owner;
            this.direction = direction;
            this.goods = goods;
            this.priceMode = priceMode;
            this.priceItem = priceItem;
            this.price = price;
            this.trades = trades;
        }

        public class_3222 player() {
            return player;
        }

        public class_3218 level() {
            return level;
        }

        public class_2338 pos() {
            return pos;
        }

        public AccountId owner() {
            return owner;
        }

        public TradeDirection direction() {
            return direction;
        }

        public class_1799 goods() {
            return goods;
        }

        public PriceMode priceMode() {
            return priceMode;
        }

        public class_1799 priceItem() {
            return priceItem;
        }

        public long price() {
            return price;
        }

        public void setPrice(long price) {
            this.price = price;
        }

        public int trades() {
            return trades;
        }

        public void setTrades(int trades) {
            this.trades = trades;
        }
    }

    /** The trade is done: {@code price} per trade, {@code fee} in total. */
    public record Post(class_3222 player, class_3218 level, class_2338 pos, AccountId owner, TradeDirection direction,
            class_1799 goods, PriceMode priceMode, class_1799 priceItem, long price, int trades, long fee) {
        public static final EventBus<Post> EVENT = new EventBus<>();
    }
}
