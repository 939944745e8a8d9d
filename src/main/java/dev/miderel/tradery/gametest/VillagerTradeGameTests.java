/*
 * Game tests for villager trades that are paid in money instead of emerald items. Each test builds
 * a working villager with a chosen offer list, puts a player next to it as its trading partner,
 * and sets the player's balance and the villager's wallet for today. It then trades through
 * VillagerTrading.trade or the replacement menu and checks balance, wallet, item counts, offer
 * uses and villager experience. Emerald amounts become money through VillagerTrading.emeraldValue:
 * buying moves money from the balance into the villager's wallet, and selling pays the player out
 * of that wallet. Failures are expected to leave all of this unchanged. The window test swaps the
 * server config and restores it in a finally block.
 */
package dev.miderel.tradery.gametest;

import dev.miderel.tradery.api.Reason;
import dev.miderel.tradery.api.Reasons;
import dev.miderel.tradery.config.ServerConfig;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.menu.VillagerTradeMenu;
import dev.miderel.tradery.vending.TradePersistence;
import dev.miderel.tradery.village.VillagerLedger;
import dev.miderel.tradery.village.VillagerPurchases;
import dev.miderel.tradery.village.VillagerTrading;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_1728;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_3222;
import net.minecraft.class_3852;
import net.minecraft.class_4516;
import net.minecraft.class_9306;

/**
 * Controlla gli scambi con i villager: l'economia, il portafogli del villager, i limiti delle
 * offerte e la finestra sostitutiva. Usa un villager vero, costruito per questi test.
 */
public final class VillagerTradeGameTests {

    /**
     * Pairs each test method with the name it runs under, so a new test needs an entry here.
     */
    public static final List<TraderyGameTests.Entry> ALL = List.of(
            new TraderyGameTests.Entry("villager_trade_buy_with_money", VillagerTradeGameTests::buyWithMoney),
            new TraderyGameTests.Entry("villager_trade_sell_paid_from_wallet",
                    VillagerTradeGameTests::sellPaidFromWallet),
            new TraderyGameTests.Entry("villager_trade_failures_change_nothing",
                    VillagerTradeGameTests::failuresChangeNothing),
            new TraderyGameTests.Entry("villager_trade_all_stops_at_limits",
                    VillagerTradeGameTests::tradeAllStopsAtLimits),
            new TraderyGameTests.Entry("villager_trade_window_replaces_vanilla",
                    VillagerTradeGameTests::windowReplacesVanilla));

    private VillagerTradeGameTests() {
    }

    /**
     * Spawn position of the villager. The trading player stands at the neighbouring position given
     * by AT.method_10078().
     */
    private static final class_2338 AT = new class_2338(1, 1, 1);

    /** Un bibliotecario lavoratore, con le offerte indicate. */
    private static class_1646 villager(class_4516 h, class_1914... offers) {
        // The 3x3 floor covers x and z from 0 to 2, so both AT and the player's neighbouring spot
        // stand on it.
        for (int x = 0; x < 3; x++) {
            for (int z = 0; z < 3; z++) {
                h.method_35984(new class_2338(x, 0, z), class_2246.field_10340);
            }
        }
        class_1646 v = h.method_36009(class_1299.field_6077, AT);
        v.method_7195(v.method_7231()
                .method_16921(class_3852.field_17060)
                .method_16920(1));
        class_1916 list = v.method_8264();
        // The default offers are cleared, so the offer index used in trade calls follows the order
        // of the varargs.
        list.clear();
        list.addAll(List.of(offers));
        return v;
    }

    /** Un cliente accanto al villager, già in trattativa con lui. */
    private static class_3222 trader(class_4516 h, class_1646 v) {
        class_3222 player = h.method_51891();
        // Placing the player beside the villager and setting it as the villager's partner matches
        // the state trade() and the menu expect.
        class_243 pos = class_243.method_24953(h.method_36052(AT.method_10078()));
        player.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        v.method_8259(player);
        return player;
    }

    /** Un'offerta in vendita: il giocatore paga {@code emeralds} smeraldi in soldi e un libro. */
    private static class_1914 buyOffer(int emeralds, int maxUses) {
        // The first cost is paid as money at emeraldValue per emerald, the second cost is one book
        // taken as an item, and one bookshelf is given. buyWithMoney expects the villager to gain
        // the 10 passed here as experience.
        return new class_1914(new class_9306(class_1802.field_8687, emeralds),
                Optional.of(new class_9306(class_1802.field_8529)), new class_1799(class_1802.field_8536), 0,
                maxUses, 10, 0.05f);
    }

    /** Un'offerta d'acquisto: il giocatore cede oggetti e riceve uno smeraldo, pagato in soldi. */
    private static class_1914 sellOffer(class_1792 sold, int perTrade, int maxUses) {
        // Each trade takes perTrade of the sold item and pays one emerald's value from the
        // villager's wallet. The player gets no emerald item.
        return new class_1914(new class_9306(sold, perTrade), Optional.empty(),
                new class_1799(class_1802.field_8687), 0, maxUses, 2, 0.05f);
    }

    /**
     * Money value of one emerald, in the same minor units as balances and wallets.
     */
    private static long emerald() {
        return VillagerTrading.emeraldValue();
    }

    /**
     * Reads the player's balance in the default currency, the currency that setBalance writes and
     * trades charge.
     */
    private static long balance(class_3222 player) {
        return EconomyService.INSTANCE.account(player.method_5667())
                .balance(EconomyService.INSTANCE.defaultCurrency());
    }

    /**
     * Overwrites the balance outright, tagged with the ADMIN_SET reason.
     */
    private static void setBalance(class_3222 player, long amount) {
        EconomyService.INSTANCE.setBalance(EconomyService.INSTANCE.account(player.method_5667()), amount,
                Reason.of(Reasons.ADMIN_SET, "test"));
    }

    /**
     * Wallets are stored per day, so every wallet read and write here uses today's day from
     * VillagerPurchases.
     */
    private static long today(class_4516 h) {
        return VillagerPurchases.today(h.method_35943().method_8503());
    }

    /**
     * Sets the villager's wallet for today only.
     */
    private static void setWallet(class_4516 h, class_1646 v, long amount) {
        VillagerLedger.get(h.method_35943().method_8503()).setWallet(v.method_5667(), amount, today(h));
    }

    private static long wallet(class_4516 h, class_1646 v) {
        return VillagerPurchases.wallet(v, today(h));
    }

    /**
     * Adds up the counts of all matching stacks, so items spread across several slots are counted
     * together.
     */
    private static int count(class_3222 player, class_1792 item) {
        int total = 0;
        for (class_1799 stack : player.method_31548().field_7547) {
            if (stack.method_31574(item)) {
                total += stack.method_7947();
            }
        }
        return total;
    }

    private static String key(class_2561 message) {
        // Translatable messages return their key, so the checks do not depend on language; any
        // other message falls back to its plain text.
        return message.method_10851() instanceof class_2588 t ? t.method_11022() : message.getString();
    }

    // --- La compravendita base ------------------------------------------------

    /**
     * Si compra con i soldi: il libro si prende, il prezzo passa dal saldo al portafogli del
     * villager e il villager guadagna l'esperienza dell'offerta.
     */
    public static void buyWithMoney(class_4516 h) {
        // Costs 5 emeralds and a book, with up to 12 uses.
        class_1914 offer = buyOffer(5, 12);
        class_1646 v = villager(h, offer);
        class_3222 player = trader(h, v);
        // Two books, so one should be left after a single trade.
        player.method_31548().method_7394(new class_1799(class_1802.field_8529, 2));
        // 100 emeralds' worth, so 95 should be left after paying 5.
        setBalance(player, 100 * emerald());
        setWallet(h, v, 0);

        // Index 0 with false makes a single trade.
        VillagerTrading.Outcome out = VillagerTrading.trade(player, v, 0, false);
        h.method_46226(out.success(), "bought: " + out.message().getString());
        h.method_56606(out.trades(), 1, "one trade");

        // With an emerald worth 100, the balance goes from 10000 to 9500.
        h.method_56606(balance(player), 95 * emerald(), "5 emeralds' worth paid from the balance");
        h.method_56606(wallet(h, v), 5 * emerald(), "the money is in the villager's wallet");
        h.method_56606(count(player, class_1802.field_8529), 1, "one book taken");
        h.method_56606(count(player, class_1802.field_8536), 1, "bookshelf given");
        // The emerald price is paid only in money, so no emerald items ever reach the inventory.
        h.method_56606(count(player, class_1802.field_8687), 0, "no emeralds involved");

        // The use is counted on the same offer object that was placed in the villager's list.
        h.method_56606(offer.method_8249(), 1, "the offer counted a use");
        h.method_56606(v.method_19269(), 10, "the villager got the trade's experience");

        // A successful trade is expected to flag the player for saving by TradePersistence.
        h.method_46226(TradePersistence.villagerTradePending(player), "player saved with the economy data");
        v.method_31472();
        h.method_36036();
    }

    /**
     * Chi vende a un villager viene pagato dal portafogli del villager: una volta asciugato,
     * quel villager non compra più nulla fino al giorno dopo.
     */
    public static void sellPaidFromWallet(class_4516 h) {
        // Vende la carta: 24 per uno smeraldo, fino a 16 compravendite.
        class_1914 offer = sellOffer(class_1802.field_8407, 24, 16);
        // Paper offer: 24 sheets buy one emerald, with up to 16 uses.
        class_1646 v = villager(h, offer);
        class_3222 player = trader(h, v);
        // 60 sheets are enough for two trades of 24, so only the wallet can stop the second trade.
        player.method_31548().method_7394(new class_1799(class_1802.field_8407, 60));
        setBalance(player, 0);
        // One and a half emeralds: with an emerald worth 100, that is 150.
        long start = emerald() + emerald() / 2; // uno smeraldo e mezzo
        setWallet(h, v, start);

        // The first trade takes 24 sheets (60 → 36) and pays 100 from the wallet (150 → 50).
        VillagerTrading.Outcome first = VillagerTrading.trade(player, v, 0, false);
        h.method_46226(first.success(), "sold: " + first.message().getString());
        h.method_56606(balance(player), emerald(), "paid one emerald's worth");
        h.method_56606(wallet(h, v), start - emerald(), "from the villager's wallet");
        h.method_56606(count(player, class_1802.field_8407), 36, "24 paper taken");

        // Il portafogli non basta più per una seconda compravendita intera.
        VillagerTrading.Outcome second = VillagerTrading.trade(player, v, 0, false);
        // 50 is less than the 100 one trade pays, and no partial payment is made, so the trade is
        // refused.
        h.method_49994(second.success(), "the wallet can't pay a second time");
        // The refusal is reported with the no_money key.
        h.method_56606(key(second.message()), "tradery.villager_trade.no_money", "come back tomorrow");

        h.method_56606(balance(player), emerald(), "balance unchanged");
        h.method_56606(wallet(h, v), start - emerald(), "wallet unchanged");
        h.method_56606(count(player, class_1802.field_8407), 36, "paper kept");
        // Still 1, because the refused trade counted no use.
        h.method_56606(offer.method_8249(), 1, "no use counted");
        h.method_56606(count(player, class_1802.field_8687), 0, "no emerald items");

        v.method_31472();
        h.method_36036();
    }

    // --- Quando si nega -------------------------------------------------------

    /**
     * Ogni rifiuto è a costo zero: niente soldi, niente oggetti, niente uso, niente esperienza.
     * Vale per tutti i motivi: prezzo non coperto, acquirente senza l'oggetto, offerta esaurita e
     * indice inventato.
     */
    public static void failuresChangeNothing(class_4516 h) {
        // Index 0 is a normal offer. Index 1 is a one-use offer brought to its limit before
        // trading, which out_of_stock is expected for below.
        class_1914 offer = buyOffer(5, 12);
        class_1914 usedUp = buyOffer(1, 1);
        usedUp.method_8244();

        // The offers are placed in this order, so the indices 0 and 1 used below refer to them.
        class_1646 v = villager(h, offer, usedUp);
        class_3222 player = trader(h, v);
        player.method_31548().method_7394(new class_1799(class_1802.field_8529, 1));
        setWallet(h, v, 0);

        // Soldi insufficienti.
        setBalance(player, 4 * emerald());
        // Four emeralds' worth against a price of five.
        VillagerTrading.Outcome poor = VillagerTrading.trade(player, v, 0, false);
        h.method_49994(poor.success(), "not enough money");
        // The refusal is reported with the insufficient_funds key.
        h.method_56606(key(poor.message()), "tradery.error.insufficient_funds", "says why");
        h.method_56606(balance(player), 4 * emerald(), "balance unchanged");
        h.method_56606(count(player, class_1802.field_8529), 1, "book kept");

        // Senza il libro non si paga nulla.
        setBalance(player, 100 * emerald());
        // Clearing the inventory removes the book while the balance stays high, so only the
        // missing item can cause this failure.
        player.method_31548().method_5448();
        // The missing item must be detected before any money is charged.
        VillagerTrading.Outcome noBook = VillagerTrading.trade(player, v, 0, false);
        h.method_49994(noBook.success(), "no book");
        h.method_56606(key(noBook.message()), "tradery.vending.not_enough_items", "says why");
        h.method_56606(balance(player), 100 * emerald(), "nothing paid without the book");
        // The book is given back so the next failures cannot come from a missing book.
        player.method_31548().method_7394(new class_1799(class_1802.field_8529, 1));

        // Offerta esaurita.
        VillagerTrading.Outcome out = VillagerTrading.trade(player, v, 1, false);
        // The exhausted offer is refused with its own key, even though the player has both the
        // money and the book.
        h.method_49994(out.success(), "used up");
        h.method_56606(key(out.message()), "tradery.villager_trade.out_of_stock", "says why");

        // Indici inesistenti.
        h.method_49994(VillagerTrading.trade(player, v, 7, false).success(), "no such offer");
        h.method_49994(VillagerTrading.trade(player, v, -1, false).success(), "negative index");

        // After all the refusals, every counter still holds its starting value.
        h.method_56606(balance(player), 100 * emerald(), "balance unchanged");
        h.method_56606(count(player, class_1802.field_8529), 1, "book kept");
        h.method_56606(count(player, class_1802.field_8536), 0, "nothing given");
        h.method_56606(wallet(h, v), 0L, "wallet unchanged");
        h.method_56606(offer.method_8249(), 0, "no use counted");
        h.method_56606(v.method_19269(), 0, "no experience");

        v.method_31472();
        h.method_36036();
    }

    // --- Scambia più volte in blocco ------------------------------------------

    /**
     * "Scambia più volte" conta le compravendite, non gli oggetti, e si ferma sui limiti veri: il
     * portafogli del villager e quante volte può ancora fare quell'offerta.
     */
    public static void tradeAllStopsAtLimits(class_4516 h) {
        // One stick per emerald with 16 uses, so here only the wallet can set the limit.
        class_1914 sticks = sellOffer(class_1802.field_8600, 1, 16);
        // One sheet per emerald but only 3 uses, so with a full wallet the offer's use limit stops
        // the trading.
        class_1914 paper = sellOffer(class_1802.field_8407, 1, 3);
        class_1646 v = villager(h, sticks, paper);
        class_3222 player = trader(h, v);
        player.method_31548().method_7394(new class_1799(class_1802.field_8600, 10));
        player.method_31548().method_7394(new class_1799(class_1802.field_8407, 10));
        // Starting at 0, the final balance equals the total paid out over both rounds.
        setBalance(player, 0);

        // Limitato dal portafogli: due compravendite valgono tutto.
        setWallet(h, v, 2 * emerald());
        // true repeats the trade: 2 emeralds in the wallet pay for 2 trades, taking sticks 10 → 8
        // and emptying the wallet.
        VillagerTrading.Outcome byWallet = VillagerTrading.trade(player, v, 0, true);
        h.method_46226(byWallet.success(), "sold sticks");
        h.method_56606(byWallet.trades(), 2, "as many as the wallet pays for");
        h.method_56606(count(player, class_1802.field_8600), 8, "two sticks taken");
        h.method_56606(wallet(h, v), 0L, "wallet empty");

        // Limitato dalle ripetizioni concesse dall'offerta.
        setWallet(h, v, 100 * emerald());
        // 100 emeralds is more than enough, so the 3 allowed uses set the limit: paper goes 10 → 7
        // and the wallet goes 100 → 97.
        VillagerTrading.Outcome byUses = VillagerTrading.trade(player, v, 1, true);
        h.method_56606(byUses.trades(), 3, "as many as the offer allows");
        // After its third use the offer reports itself as used up.
        h.method_46226(paper.method_8255(), "used up");
        h.method_56606(count(player, class_1802.field_8407), 7, "three paper taken");
        // 2 stick trades plus 3 paper trades pay 5 emeralds' worth in total.
        h.method_56606(balance(player), 5 * emerald(), "paid for 2 + 3 trades");
        h.method_56606(wallet(h, v), 97 * emerald(), "paid from the wallet");

        v.method_31472();
        h.method_36036();
    }

    // --- La finestra sostitutiva ----------------------------------------------

    /**
     * Al posto della finestra vanilla si apre quella di Tradery, con le offerte del villager.
     * Quando l'opzione è spenta si apre la finestra vanilla.
     */
    public static void windowReplacesVanilla(class_4516 h) {
        class_1914 offer = buyOffer(5, 12);
        class_1646 v = villager(h, offer);
        class_3222 player = trader(h, v);
        // Il villager torna libero, così l'interazione apre una finestra.
        v.method_8259(null);
        // The book and 100 emeralds' worth are enough for the first offer when it is traded
        // through the menu.
        player.method_31548().method_7394(new class_1799(class_1802.field_8529, 1));
        setBalance(player, 100 * emerald());
        setWallet(h, v, 0);

        // With villager trading enabled, the player's interaction is expected to open Tradery's
        // menu instead of the vanilla one.
        v.method_5992(player, class_1268.field_5808);
        h.method_46226(player.field_7512 instanceof VillagerTradeMenu,
                "Tradery's window opened");
        // Opening the menu sets the player as the villager's trading partner again.
        h.method_46226(v.method_8257() == player, "the villager trades with the player");

        VillagerTradeMenu menu = (VillagerTradeMenu) player.field_7512;
        // The menu data carries the villager's offers and the emerald value it uses for prices.
        h.method_56606(menu.data().offers().size(), 1, "the window got the offers");
        h.method_56606(menu.data().emeraldValue(), emerald(), "and the emerald value");

        // Il bottone della prima offerta scambia una volta.
        h.method_46226(menu.method_7604(player, VillagerTradeMenu.buttonId(0, false)), "trade button accepted");
        // The trade through the menu's button has the same effect as a direct trade.
        h.method_56606(count(player, class_1802.field_8536), 1, "traded through the menu");
        // An unknown button id returns false instead of trading.
        h.method_49994(menu.method_7604(player, -1), "bad button refused");

        // Chiusa la finestra, il villager torna libero.
        player.method_7346();
        // Closing the menu clears the villager's trading partner.
        h.method_46226(v.method_8257() == null, "closing ends the trade");

        // Con l'opzione spenta si apre la finestra vanilla.
        ServerConfig original = TraderyConfig.server();
        // The config is swapped and restored in finally, so a failed check cannot leave villager
        // trading turned off for later tests.
        try {
            TraderyConfig.setServerForTests(withTrading(original, false));
            // The same interaction with the option off must fall back to the vanilla trading menu.
            v.method_5992(player, class_1268.field_5808);
            h.method_46226(player.field_7512 instanceof class_1728,
                    "turned off: vanilla's window");
            player.method_7346();
        } finally {
            TraderyConfig.setServerForTests(original);
        }
        // The villager is discarded only after the config has been restored.
        v.method_31472();
        h.method_36036();
    }

    /**
     * Copies every section of the base config and rebuilds only the villager trading section, with
     * the given flag and the same emerald value. Any section added to the ServerConfig constructor
     * must also be passed through here.
     */
    private static ServerConfig withTrading(ServerConfig base, boolean enabled) {
        return new ServerConfig(base.currency(), base.economy(), base.pay(),
                base.vending(), base.ore(), base.history(), base.log(), base.villagers(), base.market(),
                new ServerConfig.VillagerTradingSection(enabled,
                        base.villagerTrading().emeraldValue()),
                base.villages(), base.tradeCrates(), base.integrations());
    }
}
