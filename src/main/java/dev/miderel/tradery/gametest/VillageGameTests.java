/*
 * Game tests for the village layer. Each test lays a small stone floor, spawns villagers that
 * remember a bell at the relative BELL position, drives the Villages service directly and checks
 * the results: census counts, level thresholds, prosperity decay, treasury income and cap,
 * withdrawals, trade tax, wage scaling and finding a village from a placed bell. All tests resolve
 * the same village through bell(), so most of them first reset its prosperity and treasury with
 * Villages.set(server, village, prosperity, treasury). Tests that spawn villagers discard them
 * before the final success call.
 */
package dev.miderel.tradery.gametest;

import dev.miderel.tradery.api.Reason;
import dev.miderel.tradery.api.Reasons;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.config.VillagesConfig;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.util.Money;
import dev.miderel.tradery.village.VillageState;
import dev.miderel.tradery.village.VillagerLedger;
import dev.miderel.tradery.village.VillagerPurchases;
import dev.miderel.tradery.village.VillagerTrading;
import dev.miderel.tradery.village.Villages;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3852;
import net.minecraft.class_4140;
import net.minecraft.class_4208;
import net.minecraft.class_4516;
import net.minecraft.class_9306;
import net.minecraft.server.MinecraftServer;

/**
 * Controlla la parte di villaggi: popolamento, livello, prosperità, cassa e tasse.
 */
public final class VillageGameTests {

    /**
     * Pairs each test method with the name it runs under, so a new test needs an entry here.
     */
    public static final List<TraderyGameTests.Entry> ALL = List.of(
            new TraderyGameTests.Entry("village_census_counts_villagers", VillageGameTests::censusCountsVillagers),
            new TraderyGameTests.Entry("village_levels_and_decay", VillageGameTests::levelsAndDecay),
            new TraderyGameTests.Entry("village_treasury_income_and_cap", VillageGameTests::treasuryIncomeAndCap),
            new TraderyGameTests.Entry("village_trade_tax_and_prosperity", VillageGameTests::tradeTaxAndProsperity),
            new TraderyGameTests.Entry("village_level_raises_wages", VillageGameTests::levelRaisesWages),
            new TraderyGameTests.Entry("village_found_by_bell", VillageGameTests::foundByBell));

    private VillageGameTests() {
    }

    /**
     * The server is reached through the test's level, the same one bell() takes its dimension
     * from.
     */
    private static MinecraftServer server(class_4516 h) {
        return h.method_35943().method_8503();
    }

    /**
     * Builds the bell's global position from the test level's dimension and the absolute form of
     * BELL, so villager memories, Villages.at and Villages.key all agree on one place.
     */
    private static class_4208 bell(class_4516 h) {
        class_2338 bell = h.method_36052(BELL);
        return class_4208.method_19443(h.method_35943().method_27983(), bell);
    }

    /** Un villager, lavoratore se richiesto, legato alla campana. */
    private static class_1646 villager(class_4516 h, class_2338 at, boolean employed) {
        // Si fa un pavimento di prova.
        for (int x = 0; x < 5; x++) {
            // The 5x5 floor covers x and z from 0 to 4, so the spawn spots at (1..3, 1, 1) and (2,
            // 1, 2) stand on solid ground.
            for (int z = 0; z < 5; z++) {
                h.method_35984(new class_2338(x, 0, z), class_2246.field_10340);
            }
        }
        // Villagers are spawned at a position relative to the test area, like every other position
        // in this class.
        class_1646 v = h.method_36009(class_1299.field_6077, at);
        // Only employed villagers get a profession set, and the census test expects them to count
        // as minecraft:farmer; the others keep their default data and count as not employed.
        if (employed) {
            v.method_7195(v.method_7231()
                    .method_16921(class_3852.field_17056)
                    .method_16920(2));
        }
        // Il villager ricorda la campana del villaggio.
        v.method_18868().method_18878(class_4140.field_18440, bell(h));
        return v;
    }

    /**
     * Villages.at is keyed by dimension and position, so every test here gets the village of this
     * same bell.
     */
    private static VillageState village(class_4516 h) {
        class_4208 bell = bell(h);
        return Villages.at(server(h), bell.comp_2207(), bell.comp_2208());
    }

    /**
     * Converts major units to minor units with the default currency's decimals, rounding to the
     * nearest; with 2 decimals, 1.5 becomes 150.
     */
    private static long minor(double major) {
        return Math.round(
                major * Math.pow(10, EconomyService.INSTANCE.defaultCurrency().decimals()));
    }

    /**
     * Read on each call, so a test sees whatever server config is current at that moment.
     */
    private static VillagesConfig config() {
        return TraderyConfig.server().villages();
    }

    public static void censusCountsVillagers(class_4516 h) {
        class_1646 a = villager(h, new class_2338(1, 1, 1), true);
        class_1646 b = villager(h, new class_2338(2, 1, 1), true);
        class_1646 c = villager(h, new class_2338(3, 1, 1), false);

        // The census runs on the whole test level, and the counts are then read from the village
        // that all three villagers point at through their remembered bell.
        Villages.census(h.method_35943());

        VillageState.Census census = village(h).census();
        h.method_56606(census.population(), 3, "population");
        h.method_56606(census.employed(), 2, "employed");
        // Only the two employed villagers have a profession, so the farmer count equals the
        // employed count.
        h.method_56606(census.professions().get("minecraft:farmer"), 2, "farmers");
        // The type is expected to follow the villager type held by most villagers.
        h.method_56606(census.type(), "minecraft:plains", "type of most villagers");

        // Removing the villagers keeps them out of the counts of later tests that use the same
        // bell.
        a.method_31472();
        b.method_31472();
        c.method_31472();
        h.method_36036();
    }

    public static void levelsAndDecay(class_4516 h) {
        MinecraftServer server = server(h);
        VillageState village = village(h);
        List<Double> thresholds = config().levels().thresholds();

        // The level comes from prosperity measured against the configured thresholds, and
        // prosperity 0 is level 1.
        Villages.set(server, village, 0, 0);
        h.method_56606(Villages.level(village), 1, "starts as a hamlet");

        // Prosperity exactly equal to the threshold at index 1 already counts as level 2, so the
        // thresholds are inclusive lower bounds.
        Villages.set(server, village, thresholds.get(1), 0);
        h.method_56606(Villages.level(village), 2, "second threshold: level 2");

        // Above the last threshold the level equals the number of thresholds, and nextThreshold
        // reports -1.0 to mean there is none.
        Villages.set(server, village, thresholds.getLast() + 1, 0);
        h.method_56606(Villages.level(village), thresholds.size(), "top level");
        h.method_56606(Villages.nextThreshold(village), -1.0, "nothing above the top");

        // Due giorni senza traffico: la prosperità scende.
        Villages.set(server, village, 1000, 0);
        // backdate moves the village's last update two days into the past, and touch then applies
        // the days that have passed.
        Villages.backdate(server, village, 2);
        Villages.touch(server, village);
        // Decay compounds once per day. With a daily rate of 0.1, 1000 becomes 1000 × 0.9 × 0.9 =
        // 810.
        double expected = 1000 * Math.pow(1 - config().prosperityDecayPerDay(), 2);
        // The tolerance absorbs floating-point error from the repeated multiplication.
        h.method_46226(Math.abs(village.prosperity() - expected) < 1e-6,
                "two days of decay: " + village.prosperity() + " vs " + expected);
        h.method_36036();
    }

    public static void treasuryIncomeAndCap(class_4516 h) {
        MinecraftServer server = server(h);
        class_1646 a = villager(h, new class_2338(1, 1, 1), true);
        class_1646 b = villager(h, new class_2338(2, 1, 1), true);
        class_1646 c = villager(h, new class_2338(3, 1, 1), false);

        Villages.census(h.method_35943());
        VillageState village = village(h);
        // The treasury starts at 0, so after the backdate it holds only income.
        Villages.set(server, village, 0, 0);

        // Tre villager al livello 1: due lavoratori e uno senza lavoro.
        long daily = Villages.dailyIncome(village);
        // Income is expected to be treasuryPerVillager for each villager at level 1, whether
        // employed or not, in minor units. With 2.0 per villager and 2 decimals, that is 3 × 2.0 →
        // 600.
        h.method_56606(daily,
                minor(3 * config().treasuryPerVillager()),
                "income: three villagers at level 1");

        // Due giorni di rendita simulati.
        Villages.backdate(server, village, 2);
        // Two elapsed days add exactly two days of income, with no compounding.
        Villages.touch(server, village);
        h.method_56606(village.treasury(), daily * 2, "two days of income");

        // La cassa ha un tetto: non può crescere senza limite.
        Villages.backdate(server, village, 1000);
        // A thousand days of income would go past the limit, so the treasury is expected to stop
        // at treasuryCap.
        Villages.touch(server, village);
        h.method_56606(village.treasury(), Villages.treasuryCap(village), "capped");

        // Affitti e tasse, per contro, possono sforare il tetto.
        long cap = village.treasury();
        // addToTreasury is expected to ignore the cap, which only limits accrued income.
        Villages.addToTreasury(server, village, 500);
        h.method_56606(village.treasury(), cap + 500, "rent and taxes go above the cap");

        // Si preleva solo quanto c'è in cassa.
        h.method_49994(Villages.takeFromTreasury(server, village, cap + 501), "can't take more than there is");
        h.method_46226(Villages.takeFromTreasury(server, village, 500), "takes what's there");

        a.method_31472();
        b.method_31472();
        c.method_31472();
        h.method_36036();
    }

    /** Compra da un villager con i soldi: il villaggio incassa la tassa e la prosperità cresce. */
    public static void tradeTaxAndProsperity(class_4516 h) {
        MinecraftServer server = server(h);
        class_1646 v = villager(h, new class_2338(2, 1, 2), true);
        // Un'offerta pagata in smeraldi.
        class_1914 offer = new class_1914(new class_9306(class_1802.field_8687, 10), Optional.empty(),
                new class_1799(class_1802.field_8536), 0, 12, 1, 0.05f);
        // The offer list is replaced so that offer index 0 in the trade call below is this offer.
        v.method_8264().clear();
        v.method_8264().add(offer);

        // The player is moved next to the villager and set as its trading partner before trading.
        class_3222 trader = h.method_51891();
        class_243 pos = class_243.method_24953(h.method_36052(new class_2338(3, 1, 2)));
        trader.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        v.method_8259(trader);

        // Ten emeralds at the configured emerald value. The balance is set to exactly this, so a
        // charge of the full price leaves 0.
        long price = 10 * VillagerTrading.emeraldValue();
        EconomyService.INSTANCE.setBalance(EconomyService.INSTANCE.account(trader.method_5667()),
                price, Reason.of(Reasons.ADMIN_SET, "test"));

        // Portafogli del villager azzerato per oggi.
        long today = VillagerPurchases.today(server);
        // Starting today's wallet at 0 means that afterwards it holds only what this trade paid
        // in.
        VillagerLedger.get(server).setWallet(v.method_5667(), 0, today);

        VillageState village = village(h);
        Villages.set(server, village, 0, 0);

        // Index 0 with false makes a single trade of the first offer.
        VillagerTrading.Outcome out = VillagerTrading.trade(trader, v, 0, false);
        h.method_46226(out.success(), "bought");

        // The tax is a percentage of the full price. For example, a price of 1000 at 5% puts 50 in
        // the treasury and 950 in the villager's wallet.
        long tax = Money.percentOf(price, config().tradeTaxPercent());
        h.method_46226(tax > 0, "there is a tax");
        h.method_56606(village.treasury(), tax, "tax in the treasury");
        h.method_56606(VillagerPurchases.wallet(v, today), price - tax, "the rest in the wallet");

        // Il giocatore ha pagato il prezzo pieno: la tassa ne fa parte.
        long leftover = EconomyService.INSTANCE.account(trader.method_5667())
                .balance(EconomyService.INSTANCE.defaultCurrency());
        // The tax is taken out of the price, not added to it, so a balance of exactly the price
        // ends at 0.
        h.method_56606(leftover, 0L, "the player paid the full price: the tax is part of it");
        h.method_46226(village.prosperity() > 0, "prosperity grew");

        v.method_31472();
        h.method_36036();
    }

    /**
     * Il salario cresce col livello: si confronta il portafogli del villager al livello più basso
     * e a quello più alto.
     */
    public static void levelRaisesWages(class_4516 h) {
        // A working villager tied to the bell, whose wage is compared at two village levels.
        MinecraftServer server = server(h);
        class_1646 v = villager(h, new class_2338(2, 1, 2), true);
        VillageState village = village(h);
        long today = VillagerPurchases.today(server);

        Villages.set(server, village, 0, 0);
        // Forgetting the villager's ledger entry makes wallet work out today's amount again at the
        // current level, instead of returning the value computed at the earlier level.
        VillagerLedger.get(server).forget(v.method_5667());
        long hamlet = VillagerPurchases.wallet(v, today);

        List<Double> thresholds = config().levels().thresholds();
        // Prosperity at the last threshold gives the top level.
        Villages.set(server, village, thresholds.getLast(), 0);
        VillagerLedger.get(server).forget(v.method_5667());
        long city = VillagerPurchases.wallet(v, today);

        // The expected ratio is the last wage multiplier over the first. With 3.0 and 1.0, a
        // hamlet wage of 400 should become 1200.
        double multiplier = config().levels().wageMultiplier().getLast()
                / config().levels().wageMultiplier().getFirst();

        h.method_46226(hamlet > 0, "a wage at all");
        // One minor unit of slack allows for rounding of the multiplied wage.
        h.method_46226(Math.abs(city - hamlet * multiplier) <= 1,
                "wage x" + multiplier + ": " + hamlet + " -> " + city);
        v.method_31472();
        h.method_36036();
    }

    /**
     * Non serve scrivere nessun villaggio a mano: basta piazzare una campana.
     */
    public static void foundByBell(class_4516 h) {
        class_3218 level = h.method_35943();
        // Only a bell block is placed here. No villager or saved village is created by hand.
        h.method_35984(BELL, class_2246.field_16332);

        // The lookup starts from a point three blocks off the bell on both x and z, so it must
        // search around the position.
        VillageState found = Villages.near(level, h.method_36052(new class_2338(3, 1, 3)));
        h.method_46226(found != null, "a village next to the bell");
        h.method_56606(found.bell(), h.method_36052(BELL), "that bell's");
        // The key must match the one Villages.key builds from dimension and bell position, so
        // villages found by a bell and those remembered by villagers are the same entry.
        h.method_56606(found.key(),
                Villages.key(level.method_27983(), h.method_36052(BELL)), "keyed like villagers' villages");

        // The bell position is overwritten so the placed bell does not outlast the test.
        h.method_35984(BELL, class_2246.field_10124);
        h.method_36036();
    }

    /**
     * Relative bell position shared by every test here: villager memories, village lookups and the
     * bell placed in foundByBell all use it.
     */
    private static final class_2338 BELL = new class_2338(0, 1, 0);
}
