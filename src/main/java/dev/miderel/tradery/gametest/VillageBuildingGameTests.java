/*
 * Game tests that run the village growth cycle through the live server: income split between
 * savings and treasury, a building paid from savings and placed as real blocks, and a market-day
 * festival. Each test lays a stone floor in the 5x5 structure area, spawns what it needs, and
 * forces the village's level value, savings and events through Villages setters. It then asserts
 * on the VillageState it fetched at the start. The helpers turn structure-relative positions into
 * absolute ones, so one village is always found by the same bell. Each test removes the entity it
 * spawned before reporting success.
 */
package dev.miderel.tradery.gametest;

import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.config.VillagesConfig;
import dev.miderel.tradery.village.VillageBuildings;
import dev.miderel.tradery.village.VillageFestivals;
import dev.miderel.tradery.village.VillageState;
import dev.miderel.tradery.village.VillagerPurchases;
import dev.miderel.tradery.village.Villages;

import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2625;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_3852;
import net.minecraft.class_4140;
import net.minecraft.class_4208;
import net.minecraft.class_4516;
import net.minecraft.server.MinecraftServer;

/**
 * Growing a Village: the treasury labels a share of income as savings, savings get spent on the
 * next building, the well really appears in the world, and festivals show up on market days.
 */
public final class VillageBuildingGameTests {

    /**
     * Relative position one block above the floor layer at y 0, shared by every test so each one
     * resolves the same village.
     */
    private static final class_2338 BELL = new class_2338(2, 1, 4);
    /** The building a Village saves for first. */
    private static final class_2960 WELL = class_2960.method_60655("tradery", "well");

    /**
     * Pairs each test name with the method that runs it.
     */
    public static final List<TraderyGameTests.Entry> ALL = List.of(
            new TraderyGameTests.Entry("buildings_savings_from_income", VillageBuildingGameTests::savingsFromIncome),
            new TraderyGameTests.Entry("buildings_built_from_savings", VillageBuildingGameTests::builtFromSavings),
            new TraderyGameTests.Entry("festival_on_market_day", VillageBuildingGameTests::festivalOnMarketDay));

    private VillageBuildingGameTests() {}

    /**
     * Reaches the server through the test's level, which the Villages and VillagerPurchases
     * helpers need.
     */
    private static MinecraftServer server(class_4516 helper) {
        return helper.method_35943().method_8503();
    }

    /**
     * Looks a village up by the level's dimension key and the bell's absolute position, so the
     * relative BELL must go through the helper's conversion first.
     */
    private static VillageState village(class_4516 helper, class_2338 bell) {
        return Villages.at(server(helper), helper.method_35943().method_27983(), helper.method_36052(bell));
    }

    /**
     * Fills three layers, y -2 to 0, across x and z 0 to 4, giving the villagers and the built
     * structure solid ground.
     */
    private static void floor(class_4516 helper) {
        for (int x = 0; x < 5; x++) {
            for (int z = 0; z < 5; z++) {
                for (int y = -2; y <= 0; y++) {
                    helper.method_35984(new class_2338(x, y, z), class_2246.field_10340);
                }
            }
        }
    }

    /**
     * Scans the column from y 2 to 31 above the floor and clears only the matching blocks, leaving
     * room above the floor for the structure that tryBuild places in the test area.
     */
    private static void openRoof(class_4516 helper) {
        for (int x = 0; x < 5; x++) {
            for (int z = 0; z < 5; z++) {
                for (int y = 2; y < 32; y++) {
                    if (helper.method_35980(new class_2338(x, y, z)).method_27852(class_2246.field_10499)) {
                        helper.method_35984(new class_2338(x, y, z), class_2246.field_10124);
                    }
                }
            }
        }
    }

    /**
     * Spawns a villager, gives it a profession at level 2, and links it to the bell through a
     * brain memory holding a global position in this dimension.
     */
    private static class_1646 farmer(class_4516 helper, class_2338 at, class_2338 bell) {
        var villager = helper.method_36009(
                class_1299.field_6077, at);
        villager.method_7195(villager.method_7231()
                .method_16921(class_3852.field_17056)
                .method_16920(2));
        villager.method_18868().method_18878(class_4140.field_18440,
                class_4208.method_19443(
                        helper.method_35943().method_27983(), helper.method_36052(bell)));
        return villager;
    }

    /**
     * Creates a test player and moves it to the absolute position of the given relative block.
     */
    private static class_3222 player(class_4516 helper, class_2338 at) {
        class_3222 player = helper.method_51891();
        class_243 pos = class_243.method_24955(helper.method_36052(at));
        player.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        return player;
    }

    private static VillagesConfig config() {
        return TraderyConfig.server().villages();
    }

    /**
     * The day number VillagerPurchases uses for wallets, also used here as the market and festival
     * day.
     */
    private static long today(class_4516 helper) {
        return VillagerPurchases.today(server(helper));
    }

    /**
     * Maps a 1-based level to its threshold: level(2) reads thresholds.get(1), and a level above
     * the list's size throws.
     */
    private static double level(int level) {
        return config().levels().thresholds().get(level - 1);
    }

    // ------------------------------------------------------------------------
    // income goes into savings, and into the treasury up to its cap
    // ------------------------------------------------------------------------

    public static void savingsFromIncome(class_4516 helper) {
        // Hamlet to Village: a fresh village first keeps all income, then after promotion a fixed
        // share goes to savings.
        MinecraftServer server = server(helper);
        floor(helper);
        var villager = farmer(helper, new class_2338(3, 1, 3), BELL);
        // Runs the census before the lookup so the spawned farmer is counted in the state that
        // follows.
        Villages.census(helper.method_35943());
        VillageState village = village(helper, BELL);

        helper.method_46226(village.census().population() == 1, "one villager counted");
        helper.method_46226(VillageBuildings.next(village) == null,
                "a Hamlet has nothing to build");

        // Zeroes the level value and the second value, so the village stays at the first level and
        // the income check starts from a known state.
        Villages.set(server, village, 0, 0);
        long income = Villages.dailyIncome(village);
        helper.method_46226(income > 0, "the villager earns");

        // a Hamlet keeps all of it in the treasury, up to the treasury cap
        Villages.backdate(server, village, 2);
        Villages.touch(server, village);
        helper.method_56606(village.savings(), 0L, "nothing saved by a Hamlet");
        helper.method_56606(village.treasury(), Math.min(Villages.treasuryCap(village), 2 * income),
                "all of it in the treasury");

        // a Village labels a share of that
        Villages.set(server, village, level(2) * 2, 0);
        VillageBuildings.Building next = VillageBuildings.next(village);
        helper.method_46226(next != null && next.id().equals(WELL), "a Village saves for the well");

        // Income is read again after the level change rather than reusing the Hamlet figure.
        income = Villages.dailyIncome(village);
        Villages.backdate(server, village, 4);
        Villages.touch(server, village);
        // Expected share is truncated toward zero: with income 100 and a share of 0.25, four days
        // give (long)(400 * 0.25) = 100 saved and min(cap, 300) in the treasury.
        long saved = (long) (4 * income * config().buildings().savingsShare());
        helper.method_56606(village.savings(), saved, "the share put aside");
        helper.method_56606(village.treasury(), Math.min(Villages.treasuryCap(village), 4 * income - saved),
                "the rest in the treasury");

        // Removes the spawned villager before marking the test passed.
        villager.method_31472();
        helper.method_36036();
    }

    // ------------------------------------------------------------------------
    // spending savings on a building that appears in the world
    // ------------------------------------------------------------------------

    public static void builtFromSavings(class_4516 helper) {
        // Checks that savings pay for the well only when they cover its cost, that the well shows
        // up as blocks in the area, and that no second building follows the same day.
        MinecraftServer server = server(helper);
        class_3218 level = helper.method_35943();
        floor(helper);
        // The bell is placed after the area is cleared, so the clearing cannot remove it.
        openRoof(helper);
        helper.method_35984(BELL, class_2246.field_16332);
        VillageState village = village(helper, BELL);
        Villages.set(server, village, level(2), 0);

        class_3222 player = player(helper, new class_2338(4, 1, 4));
        // The build area spans relative (0,0,0) to (4,8,4), converted to absolute corners.
        var area = class_3341.method_34390(
                helper.method_36052(class_2338.field_10980),
                helper.method_36052(new class_2338(4, 8, 4)));

        VillageBuildings.Building well = VillageBuildings.get(WELL).orElseThrow();
        long cost = VillageBuildings.costMinor(well);

        // not enough saved: nothing is built
        Villages.setSavings(server, village, cost - 1);
        // One unit short must fail without charging anything.
        helper.method_46226(VillageBuildings.tryBuild(level, village, 4, area) == null,
                "not enough in the fund");
        helper.method_56606(village.savings(), cost - 1, "the fund is untouched");

        // enough saved: the well goes up
        Villages.setSavings(server, village, cost + 1);
        VillageBuildings.Building built = VillageBuildings.tryBuild(level, village, 4, area);
        helper.method_46226(built != null && built.id().equals(WELL), "the well is built");

        helper.method_56606(village.savings(), 1L, "paid from the fund");
        helper.method_46226(village.buildings().contains(WELL.toString()), "the village has it");

        int water = 0;
        int banners = 0;
        String signLine = null;
        // Walks every block in the area, counting water and banners and keeping the first front
        // line of the last sign met.
        for (class_2338 pos : class_2338.method_10094(
                area.method_35415(), area.method_35416(), area.method_35417(),
                area.method_35418(), area.method_35419(), area.method_35420())) {
            if (level.method_8320(pos).method_27852(class_2246.field_10382)) {
                water++;
            }
            if (level.method_8320(pos).method_27852(class_2246.field_10406)) {
                banners++;
            }
            if (level.method_8321(pos) instanceof class_2625 sign) {
                signLine = sign.method_49853().method_49877(false)[0].getString();
                // Each sign found must report it can't be edited.
                helper.method_46226(sign.method_49855(), "the sign can't be edited");
            }
        }
        helper.method_56606(water, 1, "the well's water");
        helper.method_56606(banners, 1, "the banner on top");

        // the sign's first line starts the Village's name
        String name = Villages.displayName(village).getString();
        // Only a prefix match is required, so a name cut short to fit the sign still passes.
        helper.method_46226(signLine != null && !signLine.isEmpty() && name.startsWith(signLine),
                "the sign says the village's name: " + signLine);

        helper.method_46226(level.method_8320(helper.method_36052(BELL)).method_27852(class_2246.field_16332),
                "the bell stays");

        // not again today, and not for the next one until there's a Town
        Villages.setSavings(server, village, cost * 10);
        helper.method_46226(VillageBuildings.tryBuild(level, village, 4, area) == null,
                "one building a day, and the next needs a Town");
        helper.method_46226(VillageBuildings.next(village) == null, "nothing more to build at this level");

        // Raising to the level 3 threshold must give a next building of level 3.
        Villages.set(server, village, level(3), 0);
        helper.method_46226(VillageBuildings.next(village) != null
                        && VillageBuildings.next(village).level() == 3,
                "a Town saves for the next one");

        // Discards the test player before success.
        player.method_31472();
        helper.method_36036();
    }

    // ------------------------------------------------------------------------
    // festivals on market days
    // ------------------------------------------------------------------------

    public static void festivalOnMarketDay(class_4516 helper) {
        // A festival is due only at the minimum level, on the market day, at dusk, and once;
        // starting one records the day, tops up wallets and raises prosperity.
        MinecraftServer server = server(helper);
        class_3218 level = helper.method_35943();
        floor(helper);
        helper.method_35984(BELL, class_2246.field_16332);
        var villager = farmer(helper, new class_2338(2, 1, 2), BELL);
        Villages.census(level);
        VillageState village = village(helper, BELL);
        long today = today(helper);

        // make today this Village's market day
        VillageState.Events e = village.events();
        // Events is rebuilt by copying every component of the original and replacing only the
        // market day with today.
        Villages.setEvents(server, village, new VillageState.Events(e.ordersDay(), e.nextOrderId(),
                today, e.caravanDay(), e.restorationUntil(), e.raidActive()));

        int minLevel = config().festival().minLevel();
        // Guards the level(minLevel) call below, which would throw if minLevel exceeded the number
        // of thresholds.
        helper.method_46226(minLevel <= config().levels().thresholds().size(),
                "festivals are possible with this config");

        Villages.set(server, village, 0, 0);
        // 9500 is checked as dusk and 6000 as noon in the time of day passed to due.
        helper.method_49994(VillageFestivals.due(server, village, 9500, today), "no festival in a Hamlet");

        Villages.set(server, village, level(minLevel), 0);
        helper.method_46226(VillageFestivals.due(server, village, 9500, today),
                "due at dusk on a market day");
        helper.method_49994(VillageFestivals.due(server, village, 6000, today), "not at noon");

        // no market, no festival
        Villages.setEvents(server, village, new VillageState.Events(e.ordersDay(), e.nextOrderId(),
                today + 1, e.caravanDay(), e.restorationUntil(), e.raidActive()));
        helper.method_49994(VillageFestivals.due(server, village, 9500, today),
                "no market today: no festival");
        // Restores today as market day before starting the festival.
        Villages.setEvents(server, village, new VillageState.Events(e.ordersDay(), e.nextOrderId(),
                today, e.caravanDay(), e.restorationUntil(), e.raidActive()));

        // Wallet and wage are read before start so the bonus is measured as a difference: a wage
        // of 20 with one bonus day means 20 more.
        long wallet = VillagerPurchases.wallet(villager, today);
        long wage = VillagerPurchases.dailyWage(villager);
        double prosperity = village.prosperity();

        VillageFestivals.start(level, village, today);
        helper.method_56606(village.festivalDay(), today, "held today");
        helper.method_56606(VillagerPurchases.wallet(villager, today),
                wallet + wage * config().festival().walletBonusDays(),
                "a day of wages on top");
        helper.method_46226(village.prosperity() > prosperity, "prosperity gained");
        // After start records festivalDay as today, due must refuse the same day.
        helper.method_49994(VillageFestivals.due(server, village, 9500, today), "once a day");

        // Removes the farmer before marking the test passed.
        villager.method_31472();
        helper.method_36036();
    }
}
