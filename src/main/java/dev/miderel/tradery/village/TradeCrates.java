/*
 * Villagers trade with player-owned crates, drawing item costs from the crate's payment stock and
 * putting results into its received stock. findOffer and visit both resolve the owner's UUID and
 * apply a reputation-based adjustment to every offer. They choose an offer through firstOffer and
 * reset the offers in a finally block, so the adjustment never outlives the call. visit then
 * repeats tradeOnce, which re-checks canTrade and moves money before items, until a trade fails or
 * the per-visit limit is reached. A successful visit then marks the crate, records reputation,
 * plays a sound and persists the trade.
 */
package dev.miderel.tradery.village;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.api.Reason;
import dev.miderel.tradery.api.TransactionResult;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.economy.LedgerAccount;
import dev.miderel.tradery.vending.StackMath;
import dev.miderel.tradery.vending.TradeCrateBlockEntity;
import dev.miderel.tradery.vending.TradePersistence;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_3218;
import net.minecraft.class_3532;
import net.minecraft.class_4139;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Lets villagers trade with players' Trade Crates: the crate's payment stock pays for
 * an offer and the goods go into the crate.
 */
public final class TradeCrates {
    private TradeCrates() {
    }

    /** Whether villagers trade with crates at all; needs the economy to be ready. */
    public static boolean enabled() {
        return TraderyConfig.server().tradeCrates().enabled() && EconomyService.INSTANCE.isReady();
    }

    /** Whether trading emeralds for money is on. */
    public static boolean emeraldsAsMoney() {
        return VillagerTrading.enabled();
    }

    /** Whether the crate asks for this stack. */
    public static boolean wants(class_1799 accepted, class_1799 item) {
        if (accepted.method_7960() || item.method_7960()) {
            return false;
        }

        // A plain accepted stack, by the same test isEmerald uses, matches any stack of its item;
        // otherwise both stacks must compare equal in full.
        return accepted.method_57380().method_57848()
                ? item.method_31574(accepted.method_7909())
                : class_1799.method_31577(accepted, item);
    }

    /** The first matching offer {@link #visit} would buy from this crate, or {@code -1}. */
    public static int findOffer(class_1646 villager, TradeCrateBlockEntity crate) {
        UUID owner = owner(crate);

        // A crate whose owner is not a player gives a null owner here, so it never trades.
        if (owner == null || crate.wanted().isEmpty() || villager.method_18009()) {
            return -1;
        }

        class_1916 offers = villager.method_8264();
        MinecraftServer server = villager.method_37908().method_8503();

        // The adjustment must be in place before termsOf reads the offer costs, and the finally
        // block undoes it even if a check throws.
        applyDiscount(villager, offers, owner);

        try {
            return firstOffer(crate, owner, offers, new VillagerTrading.VillagerPartner(villager, server), VillagerPurchases.today(server));
        } finally {
            resetDiscount(offers);
        }
    }

    private static int firstOffer(TradeCrateBlockEntity crate, UUID owner, class_1916 offers, VillagerTrading.Partner partner, long today) {
        // Wanted entries take priority over offer order: with wanted [A, B] and an A offer at
        // index 2, index 2 wins over a B offer at index 0.
        for (class_1799 accepted : crate.wanted()) {
            for (int i = 0; i < offers.size(); i++) {
                class_1914 offer = offers.get(i);

                if (wants(accepted, offer.method_8250()) && canTrade(crate, owner, partner, offer, termsOf(offer), today)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Trades the given offer, or else the first one the crate can take, as often as the crate
     * can pay for and store, up to the configured trades per visit. Returns how many were made.
     */
    public static int visit(class_1646 villager, TradeCrateBlockEntity crate, int offerIndex) {
        UUID owner = owner(crate);

        if (!enabled() || owner == null || villager.method_18009() || !(villager.method_37908() instanceof class_3218 level)) {
            return 0;
        }

        class_1916 offers = villager.method_8264();
        MinecraftServer server = level.method_8503();
        VillagerTrading.VillagerPartner partner = new VillagerTrading.VillagerPartner(villager, server);
        long today = VillagerPurchases.today(server);
        int limit = TraderyConfig.server().tradeCrates().maxTradesPerVisit();
        int done = 0;

        applyDiscount(villager, offers, owner);

        try {
            // The caller's index is kept only if it is in range, its result is wanted and canTrade
            // passes; a stale index from an earlier findOffer falls back to a fresh search.
            int index = 0 <= offerIndex && offerIndex < offers.size()
                    && crate.wanted().stream().anyMatch(accepted -> wants(accepted, offers.get(offerIndex).method_8250()))
                    && canTrade(crate, owner, partner, offers.get(offerIndex), termsOf(offers.get(offerIndex)), today)
                    ? offerIndex
                    : firstOffer(crate, owner, offers, partner, today);

            if (index < 0) {
                return 0;
            }

            class_1914 offer = offers.get(index);

            // Each tradeOnce re-runs canTrade, so the loop ends when stock, space or money runs
            // out. A limit of zero or less makes no trades.
            while (done < limit && tradeOnce(level, villager, crate, owner, partner, offer, today)) {
                done++;
            }
        } finally {
            resetDiscount(offers);
        }

        if (done > 0) {
            crate.method_5431();
            // Reputation grows by two per trade, so three trades add 6 for the owner.
            villager.method_21651().method_19072(owner, class_4139.field_18428, 2 * done);
            level.method_43128(null, villager.method_23317(), villager.method_23318(), villager.method_23321(),
                    villager.method_18010(), villager.method_5634(), 1.0F, 1.0F);
            TradePersistence.traded(level, crate.method_11016());
        }

        return done;
    }

    @Nullable
    private static UUID owner(TradeCrateBlockEntity crate) {
        return crate.owner() instanceof AccountId.Player player ? player.uuid() : null;
    }

    private static TradeTerms termsOf(class_1914 offer) {
        // With emeralds as money, plain emerald costs and results become price and payout.
        // Otherwise the money fields are zero and every cost is paid in items from the crate.
        return emeraldsAsMoney()
                ? TradeTerms.of(offer, VillagerTrading.emeraldValue())
                : new TradeTerms(0, 0, offer.method_19272(), offer.method_8247(),
                0, offer.method_8250());
    }

    private static boolean canTrade(TradeCrateBlockEntity crate, UUID owner, VillagerTrading.Partner partner, class_1914 offer, TradeTerms terms, long today) {
        if (offer.method_8255() || !terms.valid()) {
            return false;
        }

        List<class_1799> payment = crate.payment();
        // A null tester means that cost slot was emptied, for example emeralds turned into price,
        // so it needs no items.
        Predicate<class_1799> testA = terms.costA().method_7960() ? null : offer.method_57556()::method_57552;
        Predicate<class_1799> testB = terms.costB().method_7960() ? null
                : offer.method_57557().map(cost -> (Predicate<class_1799>) cost::method_57552).orElse(null);
        int needA = testA == null ? 0 : terms.costA().method_7947();
        int needB = testB == null ? 0 : terms.costB().method_7947();

        // The crate's payment stock must cover each cost.
        if ((testA != null && StackMath.countMatching(payment, testA) < needA)
                || (testB != null && StackMath.countMatching(payment, testB) < needB)) {
            return false;
        }

        // When both costs are the same item, one stack can pass each check on its own. With needA
        // 10, needB 5 and 12 in stock, both single checks pass, but 12 < 15 fails here.
        if (testA != null && testB != null && VillagerTrading.sameItem(offer.method_57556(), offer.method_57557().orElseThrow())
                && StackMath.countMatching(payment, testA.or(testB)) < (long) needA + needB) {
            return false;
        }

        class_1799 result = terms.result();

        // The whole result must fit into the received stock, or the trade is refused before
        // anything moves.
        if (!result.method_7960() && StackMath.space(crate.received(), result) < result.method_7947()) {
            return false;
        }

        // The villager's payout, less the part of the price it keeps, must fit within its money
        // for today.
        if (terms.payout() - partner.keeps(terms.price()) > partner.money(today)) {
            return false;
        }

        // Only a net payment by the owner needs their balance to cover it.
        long net = terms.payout() - terms.price();
        EconomyService economy = EconomyService.INSTANCE;

        // With price 30 and payout 0, net is -30, so the owner's balance in the default currency
        // must be at least 30. A net of zero or more never checks the balance.
        return net >= 0 || economy.account(owner).balance(economy.defaultCurrency()) >= -net;
    }

    private static boolean tradeOnce(class_3218 level, class_1646 villager, TradeCrateBlockEntity crate, UUID owner, VillagerTrading.VillagerPartner partner, class_1914 offer, long today) {
        TradeTerms terms = termsOf(offer);

        if (!canTrade(crate, owner, partner, offer, terms, today)) {
            return false;
        }

        long net = terms.payout() - terms.price();

        // Money moves first; a failed transfer returns false before any item is taken. A negative
        // net pays the server account from the owner, and a positive net pays the owner.
        if (net != 0) {
            EconomyService economy = EconomyService.INSTANCE;
            LedgerAccount account = economy.account(owner);
            Reason reason = Reason.of(partner.reason(), "crate");
            TransactionResult paid = net < 0
                    ? economy.transfer(account, economy.serverAccount(), -net, 0, reason)
                    : economy.transfer(economy.serverAccount(), account, net, 0, reason);

            if (paid instanceof TransactionResult.Failure) {
                return false;
            }
        }

        // Take the item payment before handing over the goods; any shortfall is logged.
        List<class_1799> payment = crate.payment();

        if (!terms.costA().method_7960()) {
            VillagerTrading.warnIfShort("crate cost",
                    StackMath.takeMatching(payment, offer.method_57556()::method_57552, terms.costA().method_7947()),
                    terms.costA().method_7947());
        }

        if (!terms.costB().method_7960()) {
            // The fallback predicate matches nothing, so a missing second cost takes no items and
            // is reported as short.
            Predicate<class_1799> testB = offer.method_57557()
                    .map(cost -> (Predicate<class_1799>) cost::method_57552)
                    .orElse(stack -> false);
            VillagerTrading.warnIfShort("crate cost",
                    StackMath.takeMatching(payment, testB, terms.costB().method_7947()),
                    terms.costB().method_7947());
        }

        // The partner's daily money is updated only after both costs have been taken.
        partner.settle(terms.price(), terms.payout(), today);

        if (!terms.result().method_7960()) {
            // The inserted stack and its count come from offer.method_18019(); anything that does
            // not fit is only logged.
            class_1799 sold = offer.method_18019();

            VillagerTrading.warnIfShort("crate result",
                    StackMath.insert(crate.received(), sold, sold.method_7947()),
                    sold.method_7947());
        }

        // The villager is told about each completed trade separately, once per loop pass in visit.
        villager.method_8262(offer);
        return true;
    }

    private static void applyDiscount(class_1646 villager, class_1916 offers, UUID owner) {
        // Reputation is summed over every type; zero leaves the offers unchanged and skips the
        // loop.
        int reputation = villager.method_21651().method_19073(owner, type -> true);

        if (reputation == 0) {
            return;
        }

        for (class_1914 offer : offers) {
            // Each offer is adjusted by minus class_3532.method_15375 of the reputation times its
            // own method_19278() factor, so offers with a zero factor are unaffected.
            offer.method_8245(-class_3532.method_15375(reputation * offer.method_19278()));
        }
    }

    private static void resetDiscount(class_1916 offers) {
        for (class_1914 offer : offers) {
            // This undoes the adjustment on every offer and runs in the finally blocks of
            // findOffer and visit.
            offer.method_19276();
        }
    }
}
