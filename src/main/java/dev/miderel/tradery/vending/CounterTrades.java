/*
 * Sells a market counter's configured offers for the server's default currency, either to a player
 * through buy or to a villager through sellToVillager, which is paid from the server account. Both
 * paths narrow the trade count step by step against stock, the buyer's limits and an
 * overflow-checked total. They then transfer the gross with a percentage fee to the account
 * ownerAccount resolves, and only after that take the goods out of the counter's stock. Every
 * refusal returns an Outcome of zeros carrying a message, built by fail. servesVillagers and
 * pickOffer decide which offers villagers may buy.
 */
package dev.miderel.tradery.vending;

import dev.miderel.tradery.Tradery;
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
import dev.miderel.tradery.util.Money;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Player and villager trades at a {@linkplain MarketCounterBlockEntity market counter},
 * priced in the server's default currency.
 */
public final class CounterTrades {
	private CounterTrades() {}

	/**
	 * Sells up to {@code requested} trades of one offer to a player, limited by
	 * stock, inventory room and the player's balance.
	 */
	public static VendingTrades.Outcome buy(class_3222 player, MarketCounterBlockEntity counter, int index, int requested) {
		// Refuses a counter with no owner, one not in a server level, or one for which
		// method_11015 reports true; the server level bound here is reused for events and
		// persistence.
		if (counter.owner() == null || !(counter.method_10997() instanceof class_3218 level) || counter.method_11015()) {
			return fail(Messages.tr("tradery.counter.not_configured", "This market counter isn't set up yet"));
		}
		// offer() would already return EMPTY for a bad index, so the range test only keeps the
		// check explicit; both cases end in the same message.
		if (index < 0 || index >= CounterSettings.MAX_OFFERS || !counter.settings().offer(index).isConfigured()) {
			return fail(Messages.tr("tradery.counter.no_offer", "There's no such offer here"));
		}
		if (requested <= 0) return fail(Messages.failure(FailReason.INVALID_AMOUNT));
		// The own-counter check runs after the offer checks, so owners see it only for offers that
		// exist.
		if (counter.isOwner(player)) return fail(Messages.tr("tradery.counter.own", "You can't trade with your own market counter"));

		CounterOffer offer = counter.settings().offer(index);
		EconomyService economy = EconomyService.INSTANCE;
		class_1799 goods = offer.goods();
		int perTrade = offer.perTrade();

		// The first limit is stock, for example 10 requested with stock for 4 trades gives 4.
		int trades = Math.min(requested, counter.tradesInStock(index));
		if (trades <= 0) return fail(Messages.tr("tradery.vending.empty", "Out of stock"));

		List<class_1799> inventory = player.method_31548().field_7547;
		// Free inventory room in items, divided by items per trade and rounded down, caps the
		// trades: room for 50 at 16 per trade allows 3. The minimum is taken before the cast, so
		// the result never exceeds the current trade count.
		trades = (int) Math.min(trades, StackMath.space(inventory, goods) / perTrade);
		if (trades <= 0) return fail(Messages.tr("tradery.vending.no_space", "Not enough room in your inventory"));

		// Listeners may cancel, lower the trade count or change the price; pre.price() rather than
		// the offer's price is charged below.
		VendingPurchaseEvent.Pre pre = VendingPurchaseEvent.Pre.EVENT.post(new VendingPurchaseEvent.Pre(
				player, level, counter.method_11016(), counter.owner(), TradeDirection.SALE, goods, PriceMode.CURRENCY,
				class_1799.field_8037, offer.price(), trades));
		if (pre.isCancelled() || pre.trades() <= 0) {
			return fail(pre.cancelMessage() != null ? pre.cancelMessage()
					: Messages.tr("tradery.vending.cancelled", "The trade was blocked"));
		}
		// The event can only lower the count here, never lift it past stock or inventory room.
		trades = Math.min(trades, pre.trades());

		long price = pre.price();
		long feeCharged = 0;
		long gross = 0;
		// A non-positive price skips payment entirely, so gross and fee stay zero and the goods go
		// out free.
		if (price > 0) {
			Account buyer = economy.account(player.method_5667());
			// Balance divided by price, rounded down, caps the trades: 250 at 100 each allows 2.
			trades = (int) Math.min(trades, buyer.balance(economy.defaultCurrency()) / price);
			if (trades <= 0) return fail(Messages.failure(FailReason.INSUFFICIENT_FUNDS));
			try {
				// An overflowing total is refused before any money moves.
				gross = Math.multiplyExact(price, trades);
			} catch (ArithmeticException overflow) {
				return fail(Messages.failure(FailReason.LIMIT_EXCEEDED));
			}

			// The fee comes out of the gross, so the owner is credited gross minus feeCharged, the
			// figure passed to the notifier below.
			feeCharged = Money.percentOf(gross, TraderyConfig.server().vending().feePercent());
			TransactionResult result = economy.transfer(buyer, ownerAccount(counter), gross, feeCharged,
					Reason.of(Reasons.VENDING_SALE, note(goods, perTrade * trades)));
			// A failed transfer returns before any items move, leaving stock and inventory
			// untouched.
			if (result instanceof TransactionResult.Failure failure) return fail(Messages.failure(failure));
		}

		// Items move only after payment; a short move is only logged and the payment stands.
		int goodsGiven = perTrade * trades;
		warnIfShort("stock", StackMath.take(counter.stock().method_54454(), goods, goodsGiven), goodsGiven);
		counter.stock().method_5431();
		warnIfShort("delivery", StackMath.insert(inventory, goods, goodsGiven), goodsGiven);
		player.method_31548().method_5431();

		// Records the trade together with the buying player.
		TradePersistence.traded(level, counter.method_11016(), player);

		VendingPurchaseEvent.Post.EVENT.post(new VendingPurchaseEvent.Post(
				player, level, counter.method_11016(), counter.owner(), TradeDirection.SALE, goods, PriceMode.CURRENCY,
				class_1799.field_8037, price, trades, feeCharged));

		CounterNotifier.sold(counter, player, goods, goodsGiven, gross - feeCharged);
		// Notifies the owner only when this sale emptied the offer's stock.
		if (counter.tradesInStock(index) == 0) CounterNotifier.offerEmpty(counter, goods);
		// The outcome reports the gross paid, fee included.
		return new VendingTrades.Outcome(trades, goodsGiven, gross, describe(goods, goodsGiven, gross));
	}

	/** What the player could buy from this offer on their purse alone, capped at 9999. */
	public static int affordable(class_3222 player, MarketCounterBlockEntity counter, int index) {
		// Counts only the balance, not stock or inventory room; a balance of 1000 at price 30
		// gives 33.
		CounterOffer offer = counter.settings().offer(index);
		if (!offer.isConfigured()) return 0;
		// Free offers report the cap directly, avoiding a division by zero.
		if (offer.price() <= 0) return 9999;

		EconomyService economy = EconomyService.INSTANCE;
		return (int) Math.min(9999L,
				economy.account(player.method_5667()).balance(economy.defaultCurrency()) / offer.price());
	}

	/** Whether villagers may buy from this counter right now. */
	public static boolean servesVillagers(MarketCounterBlockEntity counter) {
		// Only player-owned counters sell to villagers, and only with the villager flag set and at
		// least one configured offer.
		return !counter.method_11015()
				&& counter.method_10997() instanceof class_3218
				&& counter.owner() instanceof AccountId.Player
				&& counter.settings().villagers()
				&& counter.settings().isConfigured();
	}

	/** Whether this particular offer would be sold to a villager. */
	public static boolean servesVillagers(MarketCounterBlockEntity counter, int index) {
		CounterOffer offer = counter.settings().offer(index);
		// Free offers are never sold to villagers, and an offer with no stock is skipped.
		return servesVillagers(counter) && offer.isConfigured() && offer.price() > 0 && counter.tradesInStock(index) > 0;
	}

	/** The first offer that serves villagers and whose goods match {@code wanted}, or {@code -1}. */
	public static int pickOffer(MarketCounterBlockEntity counter, Predicate<class_1799> wanted) {
		// Scans in slot order, so the lowest matching slot wins.
		for (int i = 0; i < CounterSettings.MAX_OFFERS; i++) {
			if (servesVillagers(counter, i) && wanted.test(counter.settings().offer(i).goods())) return i;
		}
		return -1;
	}

	/**
	 * Sells up to {@code lots} trades of one offer to a villager, paid from the
	 * server account.
	 */
	public static VendingTrades.Outcome sellToVillager(MarketCounterBlockEntity counter, int index, String customer, int lots) {
		if (index < 0 || index >= CounterSettings.MAX_OFFERS || !servesVillagers(counter)) return fail(Messages.tr("tradery.counter.not_for_villagers", "This market counter doesn't sell to villagers"));
		CounterOffer offer = counter.settings().offer(index);
		// The per-offer rules are checked again here; stock is checked just below.
		if (!offer.isConfigured() || offer.price() <= 0) return fail(Messages.tr("tradery.counter.not_for_villagers", "This market counter doesn't sell to villagers"));
		if (lots <= 0) return fail(Messages.failure(FailReason.INVALID_AMOUNT));

		class_1799 goods = offer.goods();
		int perTrade = offer.perTrade();
		int trades = Math.min(lots, counter.tradesInStock(index));
		if (trades <= 0) return fail(Messages.tr("tradery.vending.empty", "Out of stock"));

		long gross;
		try {
			// Villager sales fire no purchase event, so the offer's own price is charged.
			gross = Math.multiplyExact(offer.price(), trades);
		} catch (ArithmeticException overflow) {
			return fail(Messages.failure(FailReason.LIMIT_EXCEEDED));
		}

		EconomyService economy = EconomyService.INSTANCE;
		long feeCharged = Money.percentOf(gross, TraderyConfig.server().vending().feePercent());
		// The server account pays, and the fee is taken from the owner's share as in buy.
		TransactionResult result = economy.transfer(economy.serverAccount(), ownerAccount(counter), gross, feeCharged,
				Reason.of(Reasons.VILLAGER_PURCHASE, note(goods, perTrade * trades)));
		if (result instanceof TransactionResult.Failure failure) return fail(Messages.failure(failure));
		// Any result that is not a Failure is treated as a Success, whose amount and fee are what
		// gets reported.
		TransactionResult.Success proceeds = (TransactionResult.Success) result;

		int goodsGiven = perTrade * trades;
		warnIfShort("villager stock", StackMath.take(counter.stock().method_54454(), goods, goodsGiven), goodsGiven);
		counter.stock().method_5431();

		// The cast relies on servesVillagers having required a server level.
		TradePersistence.traded((class_3218) counter.method_10997(), counter.method_11016());

		// The owner is told the net, amount minus fee.
		CounterNotifier.villagerBought(counter, customer, goods, goodsGiven, proceeds.amount() - proceeds.fee());
		if (counter.tradesInStock(index) == 0) CounterNotifier.offerEmpty(counter, goods);
		return new VendingTrades.Outcome(trades, goodsGiven, proceeds.amount(), describe(goods, goodsGiven, proceeds.amount()));
	}

	/** The account that receives the counter's proceeds. */
	public static Account ownerAccount(MarketCounterBlockEntity counter) {
		EconomyService economy = EconomyService.INSTANCE;
		// A system owner whose id equals SERVER_ACCOUNT maps to the server account; other system
		// ids get their own account; a null owner throws.
		return switch (counter.owner()) {
			case null -> throw new IllegalStateException("Market counter without owner at " + counter.method_11016());
			case AccountId.Player player -> economy.account(player.uuid());
			case AccountId.System system -> system.id().equals(EconomyService.SERVER_ACCOUNT)
					? economy.serverAccount() : economy.systemAccount(system.id());
		};
	}

	public static class_2561 describe(class_1799 goods, int count, long price) {
		// A price of zero reads as free instead of a coin amount.
		return Messages.tr("tradery.vending.bought", "Bought %s × %s for %s", count, goods.method_7964(),
				price == 0 ? Messages.tr("tradery.vending.free", "free") : Messages.coins(price));
	}

	static VendingTrades.Outcome fail(class_2561 reason) {
		return new VendingTrades.Outcome(0, 0, 0, reason);
	}

	static String note(class_1799 goods, int count) {
		// Forms the transfer note as count, then x, then the goods' registry identifier, for
		// example 32x followed by that id.
		return count + "x " + class_7923.field_41178.method_10221(goods.method_7909());
	}

	/** Logs when fewer items were moved than expected. */
	private static void warnIfShort(String what, int actual, int expected) {
		// Only logs the mismatch; nothing is rolled back.
		if (actual != expected) {
			Tradery.LOGGER.error("Market counter {} moved {} of {} items; please report this", what, actual, expected);
		}
	}
}
