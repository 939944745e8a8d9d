package dev.miderel.tradery.village;

import dev.miderel.tradery.Tradery;
import dev.miderel.tradery.api.FailReason;
import dev.miderel.tradery.api.Reason;
import dev.miderel.tradery.api.Reasons;
import dev.miderel.tradery.api.TransactionResult;
import dev.miderel.tradery.command.Messages;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.economy.LedgerAccount;
import dev.miderel.tradery.menu.VillagerTradeMenu;
import dev.miderel.tradery.platform.Platform;
import dev.miderel.tradery.util.Money;
import dev.miderel.tradery.vending.StackMath;
import dev.miderel.tradery.vending.TradePersistence;
import dev.miderel.tradery.vending.VendingTrades;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3468;
import net.minecraft.class_3988;
import net.minecraft.class_5250;
import net.minecraft.class_747;
import net.minecraft.class_7923;
import net.minecraft.class_9306;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/// Trading with villagers for real money.
///
/// Buying from a villager is controlled twice over: the villager trading switch in the server config
/// turns it off outright, and each villager carries its own budget for the current Minecraft day (see
/// [VillagerPurchases]). An emerald stands in for a fixed amount, which is how both sides of the
/// vanilla surface are supported: a villager that wants items as a *cost* is matched against the player's
/// inventory, while one that pays emeralds pays the player.
public final class VillagerTrading {

    /// Largest number of shift-clicked exchanges in one action. Bounds the loop against a wallet or
    /// inventory that never runs out.
    static final int MAX_BATCH = 64;

    private VillagerTrading() {}

    /// Whether a player can buy from villagers for money right now.
    public static boolean enabled() {
        // Both the config switch and a ready economy are required.
        return TraderyConfig.server().villagerTrading().enabled() && EconomyService.INSTANCE.isReady();
    }

    /// How much one emerald is worth for trade pricing, as integer minor units of the default currency.
    public static long emeraldValue() {
        return VillagerPurchases.toMinor(TraderyConfig.server().villagerTrading().emeraldValue());
    }

    /// Open a merchant's trade menu for `player`. The merchant is registered as trading with the player
    /// first, through `Merchant#setTradingPlayer(Player)`; the menu's release frees the merchant again.
    public static void open(class_3222 player, class_3988 merchant) {
        // Register the merchant as trading with the player before taking the snapshot.
        merchant.method_8259(player);
        // The snapshot is taken only after the merchant has been registered as trading with the
        // player.
        VillagerTradeMenu.Data data = snapshot(merchant);
        Platform.get().openMenu(player, new class_747(
                (id, inv, p) -> new VillagerTradeMenu(id, inv, data, merchant), merchant.method_5476()),
                VillagerTradeMenu.Data.STREAM_CODEC, data);
        // If the menu did not open, release the merchant again.
        if (!(player.field_7512 instanceof VillagerTradeMenu)) merchant.method_8259(null);
    }

    /// Build a menu snapshot from the merchant's server-authoritative offer list. Runs server-side only.
    public static VillagerTradeMenu.Data snapshot(class_3988 merchant) {
        MinecraftServer server = merchant.method_37908().method_8503();
        if (merchant instanceof class_1646 villager) {
            long wallet = VillagerPurchases.wallet(villager, VillagerPurchases.today(server));
            return new VillagerTradeMenu.Data(villager.method_8264().method_53882(),
                    villager.method_7231().method_16925(), villager.method_19269(), villager.method_19270(),
                    emeraldValue(), wallet, List.of(), false);
        }
        // Caravans send zeroes for the villager-only fields.
        CaravanData.Caravan caravan = Caravans.of(merchant);
        // Only send the caravan's offers when its values line up with the live list; a mismatched list
        // would mislabel every item, so no offers are sent instead.
        class_1916 offers = caravan != null && caravan.values().size() == merchant.method_8264().size()
                ? merchant.method_8264().method_53882() : new class_1916();
        // Without a caravan, the purse is sent as 0.
        return new VillagerTradeMenu.Data(offers, 0, 0, false, emeraldValue(),
                caravan == null ? 0 : caravan.purse(),
                offers.isEmpty() ? List.of() : caravan.values(), true);
    }

    /// Who is selling, and how the money moves. The exchange itself — validating the buyer's items,
    /// running the payment, moving the goods — is identical for a villager and a caravan; what differs is
    /// where the emerald value comes from, how much is left to spend, and where the owner's money lands.
    interface Partner {
        /// Money one emerald is worth for the offer at `index`.
        long emeraldValue(int index);

        /// Money left to spend today.
        long money(long today);

        /// What the seller keeps of a trade's `paid` price (tax). Checked before anything moves.
        default long keeps(long paid) { return paid; }

        /// Record a settled trade: the price paid and the money paid out.
        void settle(long paid, long payout, long today);

        /// Messages for the partner running out of money and for a used-up offer.
        class_2561 outOfMoney();
        class_2561 usedUp();
        /// Ledger reason for the payment.
        class_2960 reason();
    }

    /// The villager trade partner: budget ledger, settlement tax and the villager's reason.
    record VillagerPartner(class_1646 villager, MinecraftServer server) implements Partner {
        /**
         * A villager prices every offer at the same configured emerald value.
         */
        @Override public long emeraldValue(int index) { return VillagerTrading.emeraldValue(); }
        @Override public long money(long today) { return VillagerPurchases.wallet(villager, today); }

        @Override public long keeps(long paid) {
            // Tax applies only to a villager that belongs to a village. Otherwise the villager
            // keeps the whole price.
            return Villages.of(villager) == null
                    ? paid
                    : paid - Money.percentOf(paid, Villages.config().tradeTaxPercent());
        }

        @Override public void settle(long paid, long payout, long today) {
            VillagerLedger ledger = VillagerLedger.get(server);
            // The tax credited here comes from Villages.onWindowTrade, separately from the
            // estimate in keeps(). Only a positive remainder is received, and only a positive
            // payout is paid.
            long tax = Villages.onWindowTrade(villager, paid, payout);
            if (paid - tax > 0) ledger.receive(villager.method_5667(), paid - tax, today);
            if (payout > 0) ledger.pay(villager.method_5667(), payout);
        }

        @Override public class_2561 outOfMoney() {
            return Messages.tr("tradery.villager_trade.no_money",
                    "%s is out of money for today. Come back tomorrow", villager.method_5476());
        }

        @Override public class_2561 usedUp() {
            return Messages.tr("tradery.villager_trade.out_of_stock",
                    "This trade is used up. The villager restocks at its workstation");
        }

        @Override public class_2960 reason() { return Reasons.VILLAGER_TRADE; }
    }

    /// The caravan trade partner: pays from and into the caravan's purse, without tax.
    private record CaravanPartner(CaravanData.Caravan caravan, MinecraftServer server) implements Partner {
        /**
         * This get is in range because trade() checks that the values and offers have the same
         * size and bounds the index before calling it.
         */
        @Override public long emeraldValue(int index) { return caravan.values().get(index); }
        /**
         * A caravan's purse does not depend on the day.
         */
        @Override public long money(long today) { return caravan.purse(); }
        @Override public void settle(long paid, long payout, long today) {
            Caravans.settle(server, caravan, paid, payout);
        }

        @Override public class_2561 outOfMoney() {
            return Messages.tr("tradery.caravan.no_money", "The caravan's purse is empty");
        }

        @Override public class_2561 usedUp() {
            return Messages.tr("tradery.caravan.sold_out", "The caravan has no more of this");
        }

        @Override public class_2960 reason() { return Reasons.VILLAGE_CARAVAN; }
    }

    /// Result of a trade attempt, with a message for the player.
    public record Outcome(boolean success, int trades, class_2561 message) {
        /**
         * A failed outcome always reports zero trades.
         */
        static Outcome fail(class_2561 message) { return new Outcome(false, 0, message); }
    }

    /// Trade on offer `index` of a villager or caravan. Re-resolves the offer and re-checks everything
    /// itself, so it does not trust that the menu's snapshot is still current.
    public static Outcome trade(class_3222 player, class_3988 merchant, int index, boolean maxTrade) {
        MinecraftServer server = player.method_37908().method_8503();
        // A merchant is either a villager (money ledger, settlement tax) or a caravan (its own purse).
        // The exchange itself is one path either way; only the partner — where the cost comes from,
        // how much is left to spend, and who receives the payout — differs.
        Partner partner;
        if (merchant instanceof class_1646 villager) {
            // The switch is checked on every trade, not just when the menu opens, so turning it
            // off stops open menus too.
            if (!enabled()) return Outcome.fail(Messages.tr("tradery.villager_trade.off", "Trading for money is turned off"));
            partner = new VillagerPartner(villager, server);
        } else {
            CaravanData.Caravan caravan = Caravans.of(merchant);
            if (caravan == null) return Outcome.fail(Messages.tr("tradery.caravan.closed", "This caravan has packed up"));
            if (!Caravans.enabled()) return Outcome.fail(Messages.tr("tradery.caravan.off", "The caravan isn't trading right now"));
            // The caravan's values no longer line up with its offers, so refuse rather than pay the
            // wrong price.
            if (caravan.values().size() != merchant.method_8264().size())
                return Outcome.fail(Messages.failure(FailReason.INVALID_AMOUNT));
            partner = new CaravanPartner(caravan, server);
        }
        class_1916 offers = merchant.method_8264();
        // The index is range-checked against the live list before it is used for the offer or the
        // partner's emerald value.
        if (index < 0 || index >= offers.size()) return Outcome.fail(Messages.failure(FailReason.INVALID_AMOUNT));
        class_1914 offer = offers.get(index);
        long emeraldValue = partner.emeraldValue(index);

        int limit = maxTrade ? MAX_BATCH : 1;
        int done = 0;
        long paid = 0;
        long got = 0;
        class_2561 problem = null;
        // Terms of the first exchange, used for the chat line.
        TradeTerms first = TradeTerms.of(offer, emeraldValue);
        // The loop is capped at MAX_BATCH when shift-clicking and at a single exchange otherwise.
        // Totals accumulate only for exchanges that went through.
        while (done < limit) {
            // Terms are re-read from the live offer before every exchange.
            TradeTerms terms = TradeTerms.of(offer, emeraldValue);
            problem = tradeOnce(player, merchant, partner, offer, terms);
            if (problem != null) break;
            done++;
            paid += terms.price();
            got += terms.payout();
        }
        class_3218 level = (class_3218) merchant.method_37908();
        // The loop runs at least once and only stops early on a refusal, so problem is non-null
        // whenever nothing was done.
        if (done == 0) {
            level.method_43128(null, merchant.method_23317(), merchant.method_23318(), merchant.method_23321(),
                    merchant instanceof class_1646 ? class_3417.field_15008 : class_3417.field_17750,
                    merchant.method_5634(), 1.0f, 1.0f);
            return Outcome.fail(problem);
        }
        level.method_43128(null, merchant.method_23317(), merchant.method_23318(), merchant.method_23321(),
                merchant.method_18010(), merchant.method_5634(), 1.0f, 1.0f);
        // A batch that stops partway still counts as a success. The refusal that stopped it is
        // dropped, and the message reports only the completed exchanges.
        return new Outcome(true, done, describe(first, done, paid, got));
    }

    /// Attempt one exchange. Returns `null` on success, or why it was refused.
    @Nullable
    private static class_2561 tradeOnce(class_3222 player, class_3988 merchant, Partner partner, class_1914 offer, TradeTerms terms) {
        // A used-up offer is refused before anything else is checked.
        if (offer.method_8255()) return partner.usedUp();
        // Terms that can't be priced are refused.
        if (!terms.valid()) return Messages.failure(FailReason.LIMIT_EXCEEDED);

        List<class_1799> main = player.method_31548().field_7547;
        // A null predicate marks an empty cost slot. Its need is then 0, and no counting or taking
        // is done for it.
        Predicate<class_1799> matchesA = terms.costA().method_7960() ? null : offer.method_57556()::method_57552;
        Predicate<class_1799> matchesB = terms.costB().method_7960() ? null
                : offer.method_57557().<Predicate<class_1799>>map(b -> b::method_57552).orElse(null);
        int needA = matchesA == null ? 0 : terms.costA().method_7947();
        int needB = matchesB == null ? 0 : terms.costB().method_7947();
        if (matchesA != null && StackMath.countMatching(main, matchesA) < needA) return notEnough(terms.costA());
        if (matchesB != null && StackMath.countMatching(main, matchesB) < needB) return notEnough(terms.costB());
        // When both costs accept the same items, each separate count can pass while together they fall
        // short, so check the union as well.
        if (matchesA != null && matchesB != null && sameItem(offer.method_57556(), offer.method_57557().orElseThrow())
                && StackMath.countMatching(main, matchesA.or(matchesB)) < (long) needA + needB) {
            return notEnough(terms.costA());
        }

        MinecraftServer server = player.method_37908().method_8503();
        long today = VillagerPurchases.today(server);
        long wallet = partner.money(today);
        // Check that the partner can cover its side before any money moves.
        long fromWallet = terms.payout() - partner.keeps(terms.price());
        if (fromWallet > wallet) return partner.outOfMoney();

        EconomyService economy = EconomyService.INSTANCE;
        LedgerAccount account = economy.account(player.method_5667());
        Reason reason = Reason.of(partner.reason(), note(offer));
        long net = terms.payout() - terms.price();
        // The balance is checked up front so that a short player gets the usual insufficient-funds
        // message. Only a negative net means the player pays.
        if (net < 0 && account.balance(economy.defaultCurrency()) < -net) {
            return Messages.failure(FailReason.INSUFFICIENT_FUNDS);
        }
        // Money moves before any items are taken, so a failed transfer leaves the inventory and
        // the partner's ledger untouched. With a net of zero, no transaction is made at all.
        if (net != 0) {
            TransactionResult result = net < 0
                    ? economy.transfer(account, economy.serverAccount(), -net, 0, reason)
                    : economy.transfer(economy.serverAccount(), account, net, 0, reason);
            if (result instanceof TransactionResult.Failure failure) return Messages.failure(failure);
        }
        // The counts were checked above, so a shortfall here only gets logged. The money has
        // already moved and the trade is not rolled back.
        if (matchesA != null) warnIfShort("cost", StackMath.takeMatching(main, matchesA, needA), needA);
        if (matchesB != null) warnIfShort("cost", StackMath.takeMatching(main, matchesB, needB), needB);
        partner.settle(terms.price(), terms.payout(), today);

        if (!terms.result().method_7960()) {
            class_1799 given = offer.method_18019();
            given.method_7982(player.method_37908(), player, given.method_7947());
            player.method_31548().method_7398(given);
        }
        player.method_31548().method_5431();
        // Let the merchant record the trade.
        merchant.method_8262(offer);
        player.method_7281(class_3468.field_15378);
        TradePersistence.tradedWithVillager(player);
        return null;
    }

    static boolean sameItem(class_9306 a, class_9306 b) {
        // Compares the items the two costs accept.
        return a.comp_2424().equals(b.comp_2424());
    }

    private static class_2561 notEnough(class_1799 cost) {
        return Messages.tr("tradery.vending.not_enough_items", "You don't have enough %s", cost.method_7964());
    }

    static class_2561 describe(TradeTerms terms, int trades, long paid, long got) {
        // A positive payout is described as a sale of the first non-empty cost. If there is no
        // cost at all, only the money received is shown.
        if (terms.payout() > 0) {
            // "You sold <the villager's cost> × n for <what it paid>".
            class_1799 sold = terms.costA().method_7960() ? terms.costB() : terms.costA();
            if (sold.method_7960()) {
                return Messages.tr("tradery.villager_trade.received", "Received %s", Messages.coins(got));
            }
            return Messages.tr("tradery.vending.sold", "Sold %s × %s for %s",
                    sold.method_7947() * trades, sold.method_7964(), Messages.coins(got));
        }
        class_5250 paidWith = class_2561.method_43473();
        if (paid > 0) paidWith.method_10852(Messages.coins(paid));
        for (class_1799 cost : new class_1799[]{terms.costA(), terms.costB()}) {
            if (cost.method_7960()) continue;
            // Coins and each cost are joined with " + ". When nothing was paid at all, the line
            // falls back to "free".
            if (!paidWith.method_10855().isEmpty()) paidWith.method_27693(" + ");
            paidWith.method_10852(class_2561.method_43470(cost.method_7947() * trades + " × ").method_10852(cost.method_7964()));
        }
        if (paidWith.method_10855().isEmpty()) paidWith.method_10852(Messages.tr("tradery.vending.free", "free"));
        class_1799 result = terms.result();
        return Messages.tr("tradery.vending.bought", "Bought %s × %s for %s",
                result.method_7947() * trades, result.method_7964(), paidWith);
    }

    /// A short, loggable description of the offer's first cost and its result.
    private static String note(class_1914 offer) {
        class_1799 result = offer.method_8250();
        class_1799 costA = offer.method_19272();
        return class_7923.field_41178.method_10221(costA.method_7909()) + "x" + costA.method_7947()
                + " -> " + class_7923.field_41178.method_10221(result.method_7909()) + "x" + result.method_7947();
    }

    static void warnIfShort(String what, int moved, int needed) {
        if (moved != needed) {
            // Logs only, after the exchange has already completed.
            Tradery.LOGGER.error("Villager trade {} moved {} of {} items; please report this",
                    what, moved, needed);
        }
    }

    public static boolean allow(class_3222 player) {
        // Same check as item vending.
        return VendingTrades.allow(player);
    }
}
