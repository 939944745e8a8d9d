/*
 * Game tests for the market stalls; each entry in ALL maps a test name to one public test method.
 * Tests build stalls through place: it clears the template's box, generates the stall with the
 * market processor list, and gathers its vending blocks while asserting that no jigsaw block
 * remains. assertMarketVendor then checks the rules that every stall vendor shares. Smaller
 * helpers give an emptied test player at the stall entrance, read a default-currency balance, and
 * rebuild the server config with another market section. The changer test swaps the live server
 * config and restores it in a finally block.
 */
package dev.miderel.tradery.gametest;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.api.Reason;
import dev.miderel.tradery.api.Reasons;
import dev.miderel.tradery.config.ServerConfig;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.market.MarketPools;
import dev.miderel.tradery.market.MarketStockProcessor;
import dev.miderel.tradery.market.MarketTables;
import dev.miderel.tradery.util.Money;
import dev.miderel.tradery.vending.AdminFlags;
import dev.miderel.tradery.vending.VendingBlock;
import dev.miderel.tradery.vending.VendingBlockEntity;
import dev.miderel.tradery.vending.VendingProtection;
import dev.miderel.tradery.vending.VendingSettings;
import dev.miderel.tradery.vending.VendingTrades;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2470;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_3485;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_3748;
import net.minecraft.class_3784;
import net.minecraft.class_3785;
import net.minecraft.class_4516;
import net.minecraft.class_5497;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_9822;
import net.minecraft.server.MinecraftServer;

/**
 * Game tests for the market stalls: their templates and jigsaw blocks, the house pools they are
 * injected into, and the generation processor that stocks their vending blocks.
 */
public final class MarketGameTests {

    /**
     * Jigsaw name used by vanilla house entrances; poolsGetStalls uses it to find the reference
     * jigsaw in VANILLA_HOUSE.
     */
    private static final class_2960 BUILDING_ENTRANCE = class_2960.method_60656("building_entrance");

    /**
     * A vanilla house whose entrance jigsaw is the reference that every stall entrance must match.
     */
    private static final class_2960 VANILLA_HOUSE =
            class_2960.method_60656("village/desert/houses/desert_small_house_1");

    /** The market tests, registered through {@link TraderyGameTests}. */
    public static final List<TraderyGameTests.Entry> ALL = List.of(
            new TraderyGameTests.Entry("market_stalls_stock_offers", MarketGameTests::stallsStockOffers),
            new TraderyGameTests.Entry("market_changers_use_config_prices", MarketGameTests::changersUseConfigPrices),
            new TraderyGameTests.Entry("market_pools_get_stalls", MarketGameTests::poolsGetStalls),
            new TraderyGameTests.Entry("market_stall_skips_flooded_plot", MarketGameTests::stallSkipsFloodedPlot));

    private MarketGameTests() {}

    /**
     * The processor list registered under MarketPools.PROCESSORS, taken from the level's
     * registries so the tests place stalls the same way generation does.
     */
    private static class_6880<class_5497> processors(class_3218 level) {
        return level.method_30349().method_30530(class_7924.field_41247)
                .method_40290(MarketPools.PROCESSORS);
    }

    /**
     * Places the stall template of a village type at the test origin, with the market processors,
     * and returns the vending blocks it contains.
     */
    private static List<VendingBlockEntity> place(class_4516 helper, String villageType, String stall) {
        class_3218 level = helper.method_35943();
        class_3485 templates = level.method_8503().method_27727();
        class_3784 element = MarketPools.element(MarketPools.template(villageType, stall), processors(level));
        class_2338 origin = helper.method_36052(class_2338.field_10980);
        // The template's box at the origin, with no rotation; both the clearing loop and the scan
        // afterwards cover exactly this box.
        class_3341 box = element.method_16628(templates, origin, class_2470.field_11467);

        // Clear the footprint before placing.
        for (class_2338 pos : class_2338.method_10094(box.method_35415(), box.method_35416(), box.method_35417(),
                box.method_35418(), box.method_35419(), box.method_35420())) {
            // Flag 2 sends the change to clients without neighbour updates, so clearing sets off
            // no block reactions around the stall. Tests place several templates at the same
            // origin, and clearing keeps the vending blocks of an earlier placement in this box
            // from being counted again.
            level.method_8652(pos, class_2246.field_10124.method_9564(), 2);
        }

        // Generates the element at the origin with no rotation, a fresh random source, and the
        // level's structure manager and chunk generator; the boolean result is asserted right
        // after.
        boolean placed = element.method_16626(templates, level, level.method_27056(), level.method_14178().method_12129(),
                origin, origin, class_2470.field_11467, box, class_5819.method_43047(), class_9822.field_52238, false);
        helper.method_46226(placed, villageType + " " + stall + " placed");

        List<VendingBlockEntity> vendors = new ArrayList<>();
        for (class_2338 pos : class_2338.method_10094(box.method_35415(), box.method_35416(), box.method_35417(),
                box.method_35418(), box.method_35419(), box.method_35420())) {
            // Every vending block entity inside the box is collected, and the tests compare this
            // list's size with the stall's expected count.
            if (level.method_8321(pos) instanceof VendingBlockEntity vendor) {
                vendors.add(vendor);
            }
            // No jigsaw block may be left behind in the placed stall.
            helper.method_49994(level.method_8320(pos).method_27852(class_2246.field_16540),
                    villageType + " " + stall + ": jigsaw replaced by its final state");
        }
        return vendors;
    }

    /** A stall vendor is server-owned, admin-flagged, stocked, faces north and can't be broken by players. */
    private static void assertMarketVendor(class_4516 helper, VendingBlockEntity vendor,
            class_3222 stranger, String what) {
        // The owner must be the system account whose id is EconomyService.SERVER_ACCOUNT; a player
        // or any other account fails.
        helper.method_46226(vendor.owner() instanceof AccountId.System system
                && system.id().equals(EconomyService.SERVER_ACCOUNT), what + ": owned by the server, got " + vendor.owner());
        // All three admin flags must be set, compared as one record value.
        helper.method_56606(vendor.admin(), new AdminFlags(true, true, true),
                what + ": infinite stock, burned payment, no fee");
        helper.method_46226(vendor.settings().isConfigured(), what + ": has an offer");
        helper.method_46226(vendor.method_11010().method_11654(VendingBlock.STOCKED), what + ": green light");
        helper.method_56606(vendor.method_11010().method_11654(VendingBlock.FACING),
                class_2350.field_11043, what + ": faces the street");
        // The stranger must be refused; a vendor that mayBreak allows fails the test.
        helper.method_49994(VendingProtection.mayBreak(stranger, helper.method_35943(), vendor.method_11016()),
                what + ": players can't break it");
    }

    /**
     * The player stands at relative (2,1,0), the spot that poolsGetStalls requires for each stall
     * entrance.
     */
    private static class_3222 player(class_4516 helper) {
        class_3222 player = helper.method_51891();
        class_243 at = class_243.method_24953(helper.method_36052(new class_2338(2, 1, 0)));
        player.method_5814(at.field_1352, at.field_1351, at.field_1350);
        // Start with an empty inventory.
        player.method_31548().method_5448();
        return player;
    }

    /**
     * Balance in the default currency of the account keyed by the player's UUID, in minor units.
     */
    private static long balance(class_3222 player) {
        return EconomyService.INSTANCE.account(player.method_5667())
                .balance(EconomyService.INSTANCE.defaultCurrency());
    }

    /**
     * Copies every section of the config except market. The arguments follow ServerConfig's
     * constructor order, so adding a section there needs a matching change here.
     */
    private static ServerConfig withMarket(ServerConfig config, ServerConfig.MarketSection market) {
        return new ServerConfig(config.currency(), config.economy(), config.pay(), config.vending(),
                config.ore(), config.history(), config.log(), config.villagers(), market, config.villagerTrading(),
                config.villages(), config.tradeCrates(), config.integrations());
    }

    /** Every market table loads, and what stands in every stall is one of its offers. */
    public static void stallsStockOffers(class_4516 helper) {
        MinecraftServer server = helper.method_35943().method_8503();
        // Decimal places of the server currency, used to turn config and offer prices into the
        // minor units that vendors store.
        int decimals = MarketStockProcessor.decimals(server);
        helper.method_46226(MarketTables.problems(server).isEmpty(),
                "market tables load cleanly: " + MarketTables.problems(server));
        class_3222 stranger = player(helper);
        for (String type : MarketPools.VILLAGE_TYPES) {
            Optional<MarketTables.Table> table = MarketTables.get(server, type);
            // Each village type needs a table with at least five offers.
            helper.method_46226(table.isPresent() && table.get().offers().size() >= 5,
                    type + ": a market table with offers");
            List<VendingBlockEntity> vendors = place(helper, type, "market_stall");
            helper.method_56606(vendors.size(), 3, type + " stall: three vending blocks");
            for (VendingBlockEntity vendor : vendors) {
                String what = type + " stall vendor at " + helper.method_36054(vendor.method_11016());
                assertMarketVendor(helper, vendor, stranger, what);
                VendingSettings settings = vendor.settings();
                helper.method_49994(settings.isBuyback(), what + ": sells");
                // One matching offer is enough: the vendor's goods and price must be something
                // that offer could produce at these decimals.
                helper.method_46226(table.get().offers().stream().anyMatch(
                        offer -> offer.couldProduce(settings.goods(), settings.price(), decimals)),
                        what + ": " + settings.goods() + " for " + settings.price()
                                + " is an offer of the table");
            }
        }
        helper.method_36036();
    }

    /** The changers sell and buy emeralds for the prices in the config. */
    public static void changersUseConfigPrices(class_4516 helper) {
        class_3218 level = helper.method_35943();
        int decimals = MarketStockProcessor.decimals(level.method_8503());
        ServerConfig original = TraderyConfig.server();
        // Config prices are converted to minor units. The buy price is capped at the sell price:
        // sell 1 and buy 5 give buy 1, which is what the changers must carry.
        long sell = Money.toMinor(original.market().emeraldSellPrice(), decimals);
        long buy = Math.min(Money.toMinor(original.market().emeraldBuyPrice(), decimals), sell);
        class_3222 player = player(helper);
        // Declared outside the loop, so after it they hold the changers of the last village type
        // placed, and the round trip below uses those.
        VendingBlockEntity sale = null;
        VendingBlockEntity buyback = null;
        for (String type : MarketPools.VILLAGE_TYPES) {
            List<VendingBlockEntity> vendors = place(helper, type, "market_changer");
            helper.method_56606(vendors.size(), 2, type + " changer: two vending blocks");
            sale = vendors.stream().filter(v -> !v.settings().isBuyback()).findFirst().orElse(null);
            buyback = vendors.stream().filter(v -> v.settings().isBuyback()).findFirst().orElse(null);
            // Both searches must succeed, so a changer needs one vendor of each kind.
            helper.method_46226(sale != null && buyback != null, type + " changer: one sells, one buys back");
            assertMarketVendor(helper, sale, player, type + " changer, selling");
            assertMarketVendor(helper, buyback, player, type + " changer, buying");
            helper.method_46226(sale.settings().goods().method_31574(class_1802.field_8687)
                    && sale.settings().perTrade() == 1, type + ": sells one emerald");
            helper.method_46226(buyback.settings().goods().method_31574(class_1802.field_8687)
                    && buyback.settings().perTrade() == 1, type + ": buys one emerald");
            helper.method_56606(sale.settings().price(), sell, type + ": market.emeraldSellPrice");
            helper.method_56606(buyback.settings().price(), buy, type + ": market.emeraldBuyPrice");
        }

        // One round trip: the price for an emerald plus something to spare, in and out.
        long start = sell + 1000;
        EconomyService.INSTANCE.setBalance(EconomyService.INSTANCE.account(player.method_5667()), start,
                Reason.of(Reasons.ADMIN_SET, "test"));
        VendingTrades.Outcome bought = VendingTrades.execute(player, sale, 1);
        helper.method_46226(bought.success(), "bought an emerald: " + bought.message().getString());
        helper.method_56606(player.method_31548().method_18861(class_1802.field_8687), 1,
                "one emerald in the inventory");
        helper.method_56606(balance(player), start - sell, "paid the sell price (burned)");
        VendingTrades.Outcome sold = VendingTrades.execute(player, buyback, 1);
        helper.method_46226(sold.success(), "sold it back: " + sold.message().getString());
        helper.method_56606(player.method_31548().method_18861(class_1802.field_8687), 0, "the emerald is gone");
        helper.method_56606(balance(player), start - sell + buy, "got the buy price, no fee");
        // Holds because buy was capped at sell above.
        helper.method_46226(balance(player) <= start, "no profit from a round trip");

        // The config is restored in finally, so a failed assertion does not leave the test prices
        // in place for later tests.
        try {
            // Sell 1 and buy 5, with the rest of the market section kept: the cap must put both
            // vendors of a freshly placed plains changer at the price of 1.
            TraderyConfig.setServerForTests(withMarket(original,
                    new ServerConfig.MarketSection(true, original.market().weight(),
                            new BigDecimal("1"), new BigDecimal("5"))));
            for (VendingBlockEntity vendor : place(helper, "plains", "market_changer")) {
                helper.method_56606(vendor.settings().price(), Money.toMinor(BigDecimal.ONE, decimals),
                        "buy price above sell price: both at the sell price ("
                                + (vendor.settings().isBuyback() ? "buying" : "selling") + ")");
            }
        } finally {
            TraderyConfig.setServerForTests(original);
        }
        helper.method_36036();
    }

    /** The stall templates are injected into every village type's houses, and not into zombie villages. */
    public static void poolsGetStalls(class_4516 helper) {
        MinecraftServer server = helper.method_35943().method_8503();
        ServerConfig.MarketSection market = TraderyConfig.server().market();
        // inject returns how many entries it added; it runs here so the pools hold the stalls
        // before the checks, and a second call below must add 0.
        MarketPools.inject(server, market);
        // Expected weight of each stall: market.weight when the market is enabled, otherwise 0,
        // meaning absent from the pool.
        int expected = market.enabled() ? market.weight() : 0;
        class_2378<class_3785> pools = server.method_30611().method_30530(class_7924.field_41249);
        for (String type : MarketPools.VILLAGE_TYPES) {
            class_3785 houses = pools.method_10223(MarketPools.housesPool(type));
            // The zombie house pool of each type is built from its path directly, since no
            // MarketPools helper names it.
            class_3785 zombieHouses = pools.method_10223(
                    class_2960.method_60656("village/" + type + "/zombie/houses"));
            helper.method_46226(houses != null && zombieHouses != null, type + ": vanilla house pools exist");
            for (String stall : MarketPools.STALLS) {
                class_2960 template = MarketPools.template(type, stall);
                helper.method_56606(MarketPools.weightOf(houses, template), expected,
                        template + " in " + type + " houses with market.weight");
                helper.method_56606(MarketPools.weightOf(zombieHouses, template), 0,
                        template + " not in zombie villages");
            }
        }
        helper.method_56606(MarketPools.inject(server, market), 0, "injecting again adds nothing");

        // The processor list must contain MarketStockProcessor.INSTANCE, or placed stalls would
        // not be stocked by it.
        helper.method_46226(processors(helper.method_35943()).comp_349().method_31027()
                .contains(MarketStockProcessor.INSTANCE),
                "processor list tradery:market_stock runs tradery:market_stock");

        // Each stall's entrance jigsaw must match the building entrance of a vanilla house.
        class_3485 templates = server.method_27727();
        // Jigsaw blocks of the vanilla house with default placement data, filtered to the one
        // named building_entrance. orElseThrow fails the test if the template or that jigsaw is
        // missing.
        class_3499.class_3501 vanilla = templates.method_15094(VANILLA_HOUSE).orElseThrow()
                .method_16445(class_2338.field_10980, new class_3492(), class_2246.field_16540).stream()
                .filter(jigsaw -> BUILDING_ENTRANCE.toString().equals(
                        jigsaw.comp_1343().method_10558("name")))
                .findFirst().orElseThrow();
        for (String type : MarketPools.VILLAGE_TYPES) {
            for (String stall : MarketPools.STALLS) {
                class_2960 id = MarketPools.template(type, stall);
                Optional<class_3499> template = templates.method_15094(id);
                helper.method_46226(template.isPresent(), id + " exists");
                List<class_3499.class_3501> jigsaws = template.get()
                        .method_16445(class_2338.field_10980, new class_3492(), class_2246.field_16540);
                // Exactly one jigsaw, so the stall has a single way to attach.
                helper.method_56606(jigsaws.size(), 1, id + ": one jigsaw");
                class_3499.class_3501 entrance = jigsaws.getFirst();
                // All four connection fields must equal those of the vanilla entrance, so the
                // stall's entrance matches a vanilla house's.
                for (String key : List.of("name", "target", "pool", "joint")) {
                    helper.method_56606(entrance.comp_1343().method_10558(key),
                            vanilla.comp_1343().method_10558(key), id + ": jigsaw " + key);
                }
                // Facing is read from the jigsaw's block state, and the entrance must face north.
                helper.method_56606(class_3748.method_26378(entrance.comp_1342()),
                        class_2350.field_11043, id + ": entrance faces the street");
                // Position relative to the template; the same (2,1,0) used for the test player.
                helper.method_56606(entrance.comp_1341(), new class_2338(2, 1, 0),
                        id + ": entrance on the street side, a block above the floor");
            }
        }
        helper.method_36036();
    }

    /** A stall is skipped where water stands in it or right beside it, but not when finalized in the live world. */
    public static void stallSkipsFloodedPlot(class_4516 helper) {
        class_3218 level = helper.method_35943();
        // A 3x3 floor of planks.
        List<class_3499.class_3501> floor = new ArrayList<>();
        for (int x = 1; x <= 3; x++) {
            for (int z = 1; z <= 3; z++) {
                floor.add(new class_3499.class_3501(helper.method_36052(new class_2338(x, 1, z)),
                        class_2246.field_10161.method_9564(), null));
            }
        }

        helper.method_49994(MarketStockProcessor.underWater(level, floor), "a dry plot keeps its stall");
        // Water at (2,2,2) sits one block above the middle plank, inside the stall.
        helper.method_35984(new class_2338(2, 2, 2), class_2246.field_10382);
        helper.method_46226(MarketStockProcessor.underWater(level, floor), "water in the stall: skipped");

        // Finalizing against the live world keeps every block, even with water in the stall.
        List<class_3499.class_3501> kept = MarketStockProcessor.INSTANCE.method_49887(level,
                helper.method_36052(class_2338.field_10980), helper.method_36052(class_2338.field_10980),
                floor, floor, new class_3492());
        helper.method_46226(kept.size() == floor.size(),
                "the live world (a board-funded stall) keeps every block: " + kept.size());
        // The water is removed before each next case, so only one water block stands at a time.
        helper.method_35984(new class_2338(2, 2, 2), class_2246.field_10124);

        // (0,2,2) is beside the floor's x=1 edge and one block above the floor: counts as flooded.
        helper.method_35984(new class_2338(0, 2, 2), class_2246.field_10382);
        helper.method_46226(MarketStockProcessor.underWater(level, floor), "water right next to the stall: skipped");
        helper.method_35984(new class_2338(0, 2, 2), class_2246.field_10124);
        // (0,1,2) is beside the floor at its own height: water level with the floor beside it does
        // not count.
        helper.method_35984(new class_2338(0, 1, 2), class_2246.field_10382);
        helper.method_49994(MarketStockProcessor.underWater(level, floor), "water at the floor's height next to it: kept");
        helper.method_35984(new class_2338(0, 1, 2), class_2246.field_10124);
        // Reached only if every case above held, and each placed water block has been cleared
        // again.
        helper.method_36036();
    }
}
