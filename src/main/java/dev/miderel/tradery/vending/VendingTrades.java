/*
 * Runs every vending trade on the server: player purchases and buybacks through execute, and
 * villager trades through buyFromVillager and sellToVillager. Each path narrows the requested
 * count step by step against stock, room, event results, payment items and balances. It moves any
 * money through EconomyService before touching items, then moves the items, marks the trade for
 * TradePersistence and sends notifications. Store changes go through method_5431, which runs the
 * block entity's callbacks. A per-player rate limit in WINDOWS is shared by all shop menus and
 * saves.
 */
package dev.miderel.tradery.vending;

import static dev.miderel.tradery.vending.CounterTrades.fail;
import static dev.miderel.tradery.vending.CounterTrades.note;

import dev.miderel.tradery.api.Account;
import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.api.FailReason;
import dev.miderel.tradery.api.Reason;
import dev.miderel.tradery.api.Reasons;
import dev.miderel.tradery.api.TransactionResult;
import dev.miderel.tradery.api.event.VendingPurchaseEvent;
import dev.miderel.tradery.api.vending.PriceMode;
import dev.miderel.tradery.api.vending.TradeDirection;
import dev.miderel.tradery.command.Messages;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.network.TraderyPayloads.NotificationKind;
import dev.miderel.tradery.util.Money;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** Trades at a vending block: players buy, or sell back to a buyback block; villagers buy and supply. */
public final class VendingTrades {
    /** Actions one player may take per window, across every shop menu and save. */
    private static final int ACTIONS = 10;
    /**
     * Window length in server ticks; the allow doc calls it a second.
     */
    private static final int WINDOW_TICKS = 20;
    /**
     * For each player, slot 0 holds the tick the window began and slot 1 the actions counted in
     * it; entries stay until forget.
     */
    private static final Map<UUID, long[]> WINDOWS = new HashMap<>();

    private VendingTrades() {}

    /** {@code items}: goods moved; {@code price}: the money paid in total. */
    public record Outcome(int trades, int items, long price, class_2561 message) {
        /**
         * Success is judged by trades alone, so a free trade with a price of 0 still succeeds.
         */
        public boolean success() {
            return trades > 0;
        }
    }

    /** One player's rate limit: every call counts, the eleventh within a second is refused. */
    public static boolean allow(class_3222 player) {
        long now = player.method_5682().method_3780();
        long[] window = WINDOWS.computeIfAbsent(player.method_5667(), id -> new long[] {now, 0});
        // Example: a first call at tick 100 starts [100, 0]; calls at ticks 100 to 119 count 1 to
        // 10 and pass, an eleventh in that span is refused, and a call at tick 120 resets the
        // count. Refused calls still raise the counter.
        if (now - window[0] >= WINDOW_TICKS) {
            window[0] = now;
            window[1] = 0;
        }
        return ++window[1] <= ACTIONS;
    }

    public static void forget(class_3222 player) {
        // Drops the player's window entry, so the next allow starts fresh.
        WINDOWS.remove(player.method_5667());
    }

    /** A player buys {@code requested} trades, or sells them back to a buyback block. */
    public static Outcome execute(class_3222 player, VendingBlockEntity vendor, int requested) {
        // A removed, ownerless or unconfigured shop, or one whose level is not a class_3218, fails
        // with the same message.
        if (vendor.owner() == null || !(vendor.method_10997() instanceof class_3218 level) || vendor.method_11015()
                || !vendor.settings().isConfigured()) {
            return fail(Messages.tr("tradery.vending.not_configured", "This vending block isn't set up yet"));
        }
        if (requested <= 0) return fail(Messages.failure(FailReason.INVALID_AMOUNT));
        // Only a player owner matches, per isOwner, so anyone can trade with a shop owned by a
        // system account.
        if (vendor.isOwner(player)) {
            return fail(Messages.tr("tradery.vending.own", "You can't trade with your own vending block"));
        }
        return vendor.settings().isBuyback() ? buyBack(player, vendor, level, requested)
                : sell(player, vendor, level, requested);
    }

    private static Outcome sell(class_3222 player, VendingBlockEntity vendor, class_3218 level, int requested) {
        VendingSettings settings = vendor.settings();
        AdminFlags admin = vendor.admin();
        class_1799 goods = settings.goods();
        int perTrade = settings.perTrade();
        boolean items = settings.priceMode() == PriceMode.ITEM;
        class_1799 priceItem = items ? settings.priceItem() : class_1799.field_8037;
        List<class_1799> inventory = player.method_31548().field_7547;
        List<class_1799> revenue = vendor.revenue().method_54454();

        // Admin infinite stock skips the stock cap; otherwise tradesInStock gives the whole trades
        // held, capped at 9999.
        int trades = admin.infiniteStock() ? requested : Math.min(requested, vendor.tradesInStock());
        if (trades <= 0) return fail(Messages.tr("tradery.vending.empty", "Out of stock"));
        // Next comes room for the goods: 40 items of room at 8 per trade allows 5 trades.
        trades = (int) Math.min(trades, StackMath.space(inventory, goods) / perTrade);
        if (trades <= 0) return fail(Messages.tr("tradery.vending.no_space", "Not enough room in your inventory"));

        // The returned count can only lower trades, and the returned price replaces the configured
        // one: an item count per trade in ITEM mode, money otherwise.
        VendingPurchaseEvent.Pre pre = VendingPurchaseEvent.Pre.EVENT.post(new VendingPurchaseEvent.Pre(player, level,
                vendor.method_11016(), vendor.owner(), TradeDirection.SALE, goods, settings.priceMode(), priceItem,
                items ? settings.pricePerTrade() : settings.price(), trades));
        if (pre.isCancelled() || pre.trades() <= 0) return cancelled(pre);
        trades = Math.min(trades, pre.trades());
        long price = pre.price();
        // In ITEM mode, price is an item count per trade: holding 25 of the price item at 4 each
        // allows 6 trades, and unless payments are burned, revenue room caps it the same way.
        if (items && price > 0) {
            trades = (int) Math.min(trades, StackMath.count(inventory, priceItem) / price);
            if (trades <= 0) {
                return fail(Messages.tr("tradery.vending.not_enough_items", "You don't have enough %s",
                        priceItem.method_7964()));
            }
            if (!admin.burnPayment()) {
                trades = (int) Math.min(trades, StackMath.space(revenue, priceItem) / price);
                if (trades <= 0) {
                    return fail(Messages.tr("tradery.vending.revenue_full", "This vending block has no room for payment"));
                }
            }
        }

        long gross = 0;
        long fee = 0;
        EconomyService economy = EconomyService.INSTANCE;
        // A money price of 0 skips the transfer, leaving gross and fee at 0 and the trade free.
        if (!items && price > 0) {
            Account buyer = economy.account(player.method_5667());
            // Example: a balance of 30 at a price of 7 gives 30 / 7 = 4 trades and a gross of 28.
            trades = (int) Math.min(trades, buyer.balance(economy.defaultCurrency()) / price);
            if (trades <= 0) return fail(Messages.failure(FailReason.INSUFFICIENT_FUNDS));
            try {
                gross = Math.multiplyExact(price, trades);
            } catch (ArithmeticException overflow) {
                return fail(Messages.failure(FailReason.LIMIT_EXCEEDED));
            }
            fee = fee(admin, gross);
            // Money moves before any item, so a failed transfer returns with inventory, stock and
            // revenue untouched; burned payments go to the server account instead of the owner.
            TransactionResult result = economy.transfer(buyer,
                    admin.burnPayment() ? economy.serverAccount() : ownerAccount(vendor), gross, fee,
                    Reason.of(Reasons.VENDING_SALE, note(goods, perTrade * trades)));
            if (result instanceof TransactionResult.Failure failure) return fail(Messages.failure(failure));
        }

        int given = perTrade * trades;
        int paid = (int) (Math.max(0, price) * trades);
        if (items) {
            // Payment items leave the buyer first, then go into revenue unless burned; the revenue
            // method_5431 call runs the block's index callback.
            StackMath.take(inventory, priceItem, paid);
            if (!admin.burnPayment()) {
                StackMath.insert(revenue, priceItem, paid);
                vendor.revenue().method_5431();
            }
        }
        // Infinite-stock shops hand out goods without taking any from stock.
        if (!admin.infiniteStock()) {
            StackMath.take(vendor.stock().method_54454(), goods, given);
            vendor.stock().method_5431();
        }
        StackMath.insert(inventory, goods, given);
        player.method_31548().method_5431();

        // Marks the shop's chunk and this player so they are saved together.
        TradePersistence.traded(level, vendor.method_11016(), player);
        VendingPurchaseEvent.Post.EVENT.post(new VendingPurchaseEvent.Post(player, level, vendor.method_11016(),
                vendor.owner(), TradeDirection.SALE, goods, settings.priceMode(), priceItem, price, trades, fee));
        if (items) {
            CounterNotifier.send(vendor, NotificationKind.SOLD, "tradery.notify.sold", List.of(
                    player.method_7334().getName(), String.valueOf(given), goods.method_7964().getString(),
                    paid + " × " + priceItem.method_7964().getString()), true, 0L, false);
        } else {
            // The owner is told the net amount, gross less fee, or 0 when the payment was burned.
            CounterNotifier.sold(vendor, player, goods, given, admin.burnPayment() ? 0L : gross - fee);
        }
        // Checked after the move, so the owner hears only when this trade used up the last whole
        // trade.
        if (vendor.tradesInStock() == 0) CounterNotifier.offerEmpty(vendor, goods);
        // Outcome.price is gross, which stays 0 in ITEM mode since no money moved.
        return new Outcome(trades, given, gross, items
                ? Messages.tr("tradery.vending.bought", "Bought %s × %s for %s", given, goods.method_7964(),
                        Messages.tr("tradery.vending.items", "%s × %s", paid, priceItem.method_7964()))
                : CounterTrades.describe(goods, given, gross));
    }

    /** The player sells goods back; the owner pays the price less the fee. */
    private static Outcome buyBack(class_3222 player, VendingBlockEntity vendor, class_3218 level, int requested) {
        VendingSettings settings = vendor.settings();
        AdminFlags admin = vendor.admin();
        class_1799 goods = settings.goods();
        int perTrade = settings.perTrade();
        List<class_1799> inventory = player.method_31548().field_7547;

        // The first cap is the whole trades the player can hand over; for example, 50 goods at 16
        // per trade gives 3.
        int trades = (int) Math.min(requested, StackMath.count(inventory, goods) / perTrade);
        if (trades <= 0) {
            return fail(Messages.tr("tradery.vending.not_enough_items", "You don't have enough %s", goods.method_7964()));
        }
        if (!admin.infiniteStock()) {
            // In buyback mode tradesInStock is the room left in stock, so a full shop refuses.
            trades = Math.min(trades, vendor.tradesInStock());
            if (trades <= 0) return fail(Messages.tr("tradery.vending.full", "This vending block is full"));
        }

        // Buyback always pays money here: the event gets CURRENCY and an empty price item whatever
        // priceMode says.
        VendingPurchaseEvent.Pre pre = VendingPurchaseEvent.Pre.EVENT.post(new VendingPurchaseEvent.Pre(player, level,
                vendor.method_11016(), vendor.owner(), TradeDirection.BUYBACK, goods, PriceMode.CURRENCY,
                class_1799.field_8037, settings.price(), trades));
        if (pre.isCancelled() || pre.trades() <= 0) return cancelled(pre);
        trades = Math.min(trades, pre.trades());
        long price = pre.price();

        long gross = 0;
        long fee = 0;
        EconomyService economy = EconomyService.INSTANCE;
        if (price > 0) {
            Account payer = ownerAccount(vendor);
            // An infinite owner account skips the balance cap; any other pays for at most balance
            // / price trades.
            if (!payer.isInfinite()) {
                trades = (int) Math.min(trades, payer.balance(economy.defaultCurrency()) / price);
                if (trades <= 0) return fail(Messages.tr("tradery.vending.owner_short", "The owner can't pay for that"));
            }
            try {
                gross = Math.multiplyExact(price, trades);
            } catch (ArithmeticException overflow) {
                return fail(Messages.failure(FailReason.LIMIT_EXCEEDED));
            }
            fee = fee(admin, gross);
            // The owner pays gross with the fee passed along, and the seller's message shows gross
            // less fee.
            TransactionResult result = economy.transfer(payer, economy.account(player.method_5667()), gross, fee,
                    Reason.of(Reasons.VENDING_SALE, "bought back " + note(goods, perTrade * trades)));
            if (result instanceof TransactionResult.Failure failure) return fail(Messages.failure(failure));
        }

        int taken = perTrade * trades;
        // Goods leave the player before entering stock; infinite-stock shops take them without
        // storing them.
        StackMath.take(inventory, goods, taken);
        player.method_31548().method_5431();
        if (!admin.infiniteStock()) {
            StackMath.insert(vendor.stock().method_54454(), goods, taken);
            vendor.stock().method_5431();
        }

        TradePersistence.traded(level, vendor.method_11016(), player);
        VendingPurchaseEvent.Post.EVENT.post(new VendingPurchaseEvent.Post(player, level, vendor.method_11016(),
                vendor.owner(), TradeDirection.BUYBACK, goods, PriceMode.CURRENCY, class_1799.field_8037, price, trades,
                fee));
        CounterNotifier.send(vendor, NotificationKind.SOLD, "tradery.notify.bought_back", List.of(
                player.method_7334().getName(), String.valueOf(taken), goods.method_7964().getString(),
                Messages.coins(gross).getString()), false, 0L, false);
        // A gross of 0 shows as free instead of a zero amount.
        return new Outcome(trades, taken, gross, Messages.tr("tradery.vending.sold", "Sold %s × %s for %s", taken,
                goods.method_7964(), gross == 0 ? Messages.tr("tradery.vending.free", "free") : Messages.coins(gross - fee)));
    }

    /**
     * A villager sells {@code lots} of produce to a player's buyback block: the owner pays the whole
     * price in one transfer, out of the ledger; the villager's wallet is handled by the caller.
     */
    public static Outcome buyFromVillager(VendingBlockEntity vendor, String customer, int lots) {
        VendingSettings settings = vendor.settings();
        // Refused unless a player owns the shop and it is a money-priced buyback with a positive
        // price that allows villagers. Supplier villages must also be enabled in config, infinite
        // stock must be off, the level must be a class_3218 and method_11015() must be false.
        if (!(vendor.owner() instanceof AccountId.Player owner) || vendor.admin().infiniteStock()
                || !settings.isConfigured() || !settings.isBuyback() || settings.priceMode() != PriceMode.CURRENCY
                || settings.price() <= 0 || !settings.villagers()
                || !TraderyConfig.server().villages().suppliers().enabled()
                || !(vendor.method_10997() instanceof class_3218 level) || vendor.method_11015()) {
            return fail(Messages.tr("tradery.vending.not_for_villagers", "This vending block doesn't trade with villagers"));
        }
        if (lots <= 0) return fail(Messages.failure(FailReason.INVALID_AMOUNT));
        EconomyService economy = EconomyService.INSTANCE;
        Account payer = economy.account(owner.uuid());
        int trades = Math.min(lots, vendor.tradesInStock());
        if (trades <= 0) return fail(Messages.tr("tradery.vending.full", "This vending block is full"));
        // Example: price 5, owner balance 23, 10 lots and room for 8 trades gives min(10, 8) = 8,
        // then 23 / 5 = 4 trades and a gross of 20; since trades never exceed balance / price, the
        // product cannot overflow.
        trades = (int) Math.min(trades, payer.balance(economy.defaultCurrency()) / settings.price());
        if (trades <= 0) return fail(Messages.failure(FailReason.INSUFFICIENT_FUNDS));
        class_1799 goods = settings.goods();
        int count = settings.perTrade() * trades;
        long gross = settings.price() * trades;
        // The whole gross goes to the server account with a fee of 0.
        TransactionResult result = economy.transfer(payer, economy.serverAccount(), gross, 0L,
                Reason.of(Reasons.VILLAGER_SUPPLY, note(goods, count)));
        if (result instanceof TransactionResult.Failure failure) return fail(Messages.failure(failure));
        // Produce goes straight into stock after the money moves, without passing through any
        // player inventory.
        StackMath.insert(vendor.stock().method_54454(), goods, count);
        vendor.stock().method_5431();
        // Marks the chunk only, as no player took part.
        TradePersistence.traded(level, vendor.method_11016());
        CounterNotifier.supplied(vendor, customer, goods, count, gross);
        return new Outcome(trades, count, gross, CounterTrades.describe(goods, count, gross));
    }

    /**
     * A villager buys {@code lots} from a player's selling block with money from outside the
     * ledger: the owner gets the price less the fee.
     */
    public static Outcome sellToVillager(VendingBlockEntity vendor, String customer, int lots) {
        VendingSettings settings = vendor.settings();
        // Same gate as buyFromVillager, but for a selling block and without the config and
        // infinite-stock checks.
        if (!(vendor.owner() instanceof AccountId.Player) || !settings.isConfigured() || settings.isBuyback()
                || settings.priceMode() != PriceMode.CURRENCY || settings.price() <= 0 || !settings.villagers()
                || !(vendor.method_10997() instanceof class_3218 level) || vendor.method_11015()) {
            return fail(Messages.tr("tradery.vending.not_for_villagers", "This vending block doesn't trade with villagers"));
        }
        if (lots <= 0) return fail(Messages.failure(FailReason.INVALID_AMOUNT));
        int trades = Math.min(lots, vendor.tradesInStock());
        if (trades <= 0) return fail(Messages.tr("tradery.vending.empty", "Out of stock"));
        long gross;
        try {
            // gross is what the server account pays; the owner receives it less the fee from
            // fee().
            gross = Math.multiplyExact(settings.price(), trades);
        } catch (ArithmeticException overflow) {
            return fail(Messages.failure(FailReason.LIMIT_EXCEEDED));
        }
        class_1799 goods = settings.goods();
        int count = settings.perTrade() * trades;
        EconomyService economy = EconomyService.INSTANCE;
        TransactionResult result = economy.transfer(economy.serverAccount(), ownerAccount(vendor), gross,
                fee(vendor.admin(), gross), Reason.of(Reasons.VILLAGER_PURCHASE, note(goods, count)));
        // Any result other than Success is treated as a Failure by the cast below.
        if (!(result instanceof TransactionResult.Success proceeds)) {
            return fail(Messages.failure((TransactionResult.Failure) result));
        }
        if (!vendor.admin().infiniteStock()) {
            StackMath.take(vendor.stock().method_54454(), goods, count);
            vendor.stock().method_5431();
        }
        TradePersistence.traded(level, vendor.method_11016());
        // The owner is told the amount and fee as the Success reports them, not as computed here.
        CounterNotifier.villagerBought(vendor, customer, goods, count, proceeds.amount() - proceeds.fee());
        if (vendor.tradesInStock() == 0) CounterNotifier.offerEmpty(vendor, goods);
        return new Outcome(trades, count, gross, CounterTrades.describe(goods, count, gross));
    }

    private static long fee(AdminFlags admin, long gross) {
        // Money.percentOf applies the configured fee percent to gross; noFee shops pay none.
        return admin.noFee() ? 0L : Money.percentOf(gross, TraderyConfig.server().vending().feePercent());
    }

    /** The account behind the vendor's owner; the server's own id is the server account. */
    private static Account ownerAccount(VendingBlockEntity vendor) {
        EconomyService economy = EconomyService.INSTANCE;
        // A null owner throws, since every caller has already refused an ownerless shop; a System
        // id maps to its system account.
        return switch (vendor.owner()) {
            case null -> throw new IllegalStateException("Vending block without owner at " + vendor.method_11016());
            case AccountId.Player player -> economy.account(player.uuid());
            case AccountId.System system -> economy.systemAccount(system.id());
        };
    }

    private static Outcome cancelled(VendingPurchaseEvent.Pre pre) {
        // A cancelling listener's message is used when it gives one.
        return fail(pre.cancelMessage() != null ? pre.cancelMessage()
                : Messages.tr("tradery.vending.cancelled", "The trade was blocked"));
    }
}
