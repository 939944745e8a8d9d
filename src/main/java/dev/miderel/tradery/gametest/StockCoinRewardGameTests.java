/*
 * Tests the market stock processor, coin pickup deposits, and the rewards paid for crafting,
 * breaking blocks and kills. The stock test builds a marked vending block and runs it through the
 * processor list the stall pieces use, then checks the marker, the stocked state and the rolled
 * offer. Each reward test starts from player, which zeroes the account, so the expected balances
 * are absolute amounts. Account locks and saved data are changed only inside the test, and the
 * lock is undone in a finally block.
 */
package dev.miderel.tradery.gametest;

import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.economy.LedgerAccount;
import dev.miderel.tradery.market.MarketPools;
import dev.miderel.tradery.market.MarketStockProcessor;
import dev.miderel.tradery.market.MarketTables;
import dev.miderel.tradery.ore.CoinTier;
import dev.miderel.tradery.registry.TraderyBlocks;
import dev.miderel.tradery.registry.TraderyItems;
import dev.miderel.tradery.rewards.Rewards;
import dev.miderel.tradery.vending.VendingBlock;
import dev.miderel.tradery.vending.VendingSettings;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1439;
import net.minecraft.class_1542;
import net.minecraft.class_1735;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1917;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3491;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_3965;
import net.minecraft.class_4516;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * The market processor stocking a marked vending block from its table, coins deposited on
 * pickup, and the rewards the mixins report, all as the mod joins them.
 */
public final class StockCoinRewardGameTests {

    /**
     * Named tests handed to TraderyGameTests.
     */
    public static final List<TraderyGameTests.Entry> ALL = List.of(
            new TraderyGameTests.Entry("market_stock_rolls_table_offers", StockCoinRewardGameTests::stockRollsTableOffers),
            new TraderyGameTests.Entry("coins_deposited_on_pickup", StockCoinRewardGameTests::coinsDepositedOnPickup),
            new TraderyGameTests.Entry("placed_marks_kept_over_restart", StockCoinRewardGameTests::placedMarksKeptOverRestart),
            new TraderyGameTests.Entry("crafting_pays_per_item", StockCoinRewardGameTests::craftingPaysPerItem),
            new TraderyGameTests.Entry("placed_blocks_pay_nothing", StockCoinRewardGameTests::placedBlocksPayNothing),
            new TraderyGameTests.Entry("kills_pay_unless_spawned", StockCoinRewardGameTests::killsPayUnlessSpawned));

    private StockCoinRewardGameTests() {}

    /** A mock player with an empty inventory and an empty account. */
    private static class_3222 player(class_4516 helper) {
        // The player stands at (1,1,1) and the account is set to 0, so each later balance check
        // reads only what the test itself paid.
        class_3222 player = MarketCounterGameTests.playerAt(helper, new class_2338(1, 1, 1));
        MarketCounterGameTests.setBalance(player.method_5667(), 0L);
        return player;
    }

    private static long balance(class_3222 player) {
        return MarketCounterGameTests.balance(player.method_5667());
    }

    /** Runs a marked vending block through the processor list the stall pieces get. */
    private static class_3499.class_3501 stock(class_3218 level, class_2338 pos, String table) {
        // The marker compound carries the offer role and the table name; it is stored under the
        // processor's marker key in the block's NBT.
        class_2487 marker = new class_2487();
        marker.method_10582("role", MarketStockProcessor.ROLE_OFFER);
        marker.method_10582("table", table);
        class_2487 nbt = new class_2487();
        nbt.method_10566(MarketStockProcessor.MARKER, marker);
        class_3499.class_3501 info = new class_3499.class_3501(pos, TraderyBlocks.VENDING_BLOCK.get().method_9564(), nbt);
        // Each processor of the registered list gets the previous one's result, as the structure
        // placer chains them; the same info is passed as both original and current.
        for (class_3491 processor : level.method_30349().method_30530(class_7924.field_41247)
                .method_40290(MarketPools.PROCESSORS).comp_349().method_31027()) {
            info = processor.method_15110(level, pos, pos, info, info, new class_3492());
        }
        return info;
    }

    /** Each village's stall vendor gets goods and a price one of its table's offers allows; an unknown table stocks nothing. */
    public static void stockRollsTableOffers(class_4516 helper) {
        class_3218 level = helper.method_35943();
        MinecraftServer server = level.method_8503();
        // The currency's decimals are read once and passed to couldProduce, so prices are compared
        // at the server's scale.
        int decimals = MarketStockProcessor.decimals(server);
        helper.method_46226(MarketTables.problems(server).isEmpty(), "tables load: " + MarketTables.problems(server));
        class_2338 pos = helper.method_36052(new class_2338(1, 1, 1));
        List<String> tables = new ArrayList<>(MarketPools.VILLAGE_TYPES);
        // An unknown table is added so the loop also checks that a missing table leaves the block
        // unstocked.
        tables.add("no_such_table");
        for (String table : tables) {
            class_3499.class_3501 placed = stock(level, pos, table);
            // The marker must be gone whether or not the table exists.
            helper.method_49994(placed.comp_1343().method_10545(MarketStockProcessor.MARKER), table + ": marker removed");
            boolean known = MarketTables.get(server, table).isPresent();
            helper.method_56606(placed.comp_1342().method_11654(VendingBlock.STOCKED), known, table + ": stocked");
            if (known) {
                VendingSettings settings = VendingSettings.CODEC.parse(level.method_30349()
                        .method_57093(class_2509.field_11560), placed.comp_1343().method_10580("settings")).getOrThrow();
                helper.method_46226(MarketTables.get(server, table).get().offers().stream()
                                .anyMatch(offer -> offer.couldProduce(settings.goods(), settings.price(), decimals)),
                        table + ": " + settings.goods() + " for " + settings.price() + " is an offer of the table");
            }
        }
        helper.method_36036();
    }

    /** Picked-up coins go to the account at their value; a locked account leaves the coin to the inventory. */
    public static void coinsDepositedOnPickup(class_4516 helper) {
        class_3218 level = helper.method_35943();
        class_3222 player = player(helper);
        // Three silver coins at the player's position; the pickup call below hands them to the
        // player directly.
        class_1542 coins = new class_1542(level, player.method_23317(), player.method_23318(), player.method_23321(),
                new class_1799(TraderyItems.coin(CoinTier.SILVER), 3));
        coins.method_5694(player);
        // The expected deposit is the silver tier's value in minor units, times the 3 coins picked
        // up.
        long silver = EconomyService.INSTANCE.defaultCurrency().toMinor(CoinTier.SILVER.value());
        helper.method_56606(balance(player), 3 * silver, "three silver coins deposited");
        helper.method_46226(coins.method_31481(), "the coins are gone");
        helper.method_56606(player.method_31548().method_18861(TraderyItems.coin(CoinTier.SILVER)), 0, "none in the inventory");

        LedgerAccount account = EconomyService.INSTANCE.account(player.method_5667());
        // While the account is locked, a copper coin is kept as an item and the balance stays at
        // the three silver; the lock is undone in finally even if a check fails.
        EconomyService.INSTANCE.setLocked(account, true);
        try {
            class_1542 refused = new class_1542(level, player.method_23317(), player.method_23318(), player.method_23321(),
                    new class_1799(TraderyItems.coin(CoinTier.COPPER)));
            refused.method_5694(player);
            helper.method_56606(player.method_31548().method_18861(TraderyItems.coin(CoinTier.COPPER)), 1,
                    "a refused deposit: picked up as an item");
            helper.method_56606(balance(player), 3 * silver, "nothing more deposited");
        } finally {
            EconomyService.INSTANCE.setLocked(account, false);
        }
        helper.method_36036();
    }

    /** The marks of placed blocks are saved with the world: reloaded as after a restart, a placed block still pays nothing. */
    public static void placedMarksKeptOverRestart(class_4516 helper) {
        class_3218 level = helper.method_35943();
        class_3222 player = player(helper);
        class_2338 pos = helper.method_36052(new class_2338(1, 1, 1));
        // Marking the block as placed makes the saved data dirty, which is the first check.
        Rewards.onBlockPlaced(level, pos, class_2246.field_10336.method_9564());
        Rewards.Placed placed = Rewards.Placed.of(level);
        helper.method_46226(placed.method_79(), "the mark is to be saved");
        // The data is written to NBT and parsed back through its codec, then stored under its
        // name, standing in for the load after a restart.
        class_2487 saved = placed.method_75(new class_2487(), level.method_30349());
        level.method_17983().method_123(Rewards.Placed.NAME,
                Rewards.Placed.CODEC.parse(class_2509.field_11560, saved).getOrThrow());
        // Breaking the block at the marked position after the reload must still pay 0.
        Rewards.onBlockBroken(level, player, pos);
        helper.method_56606(balance(player), 0L, "a block placed before the restart: no reward");
        helper.method_36036();
    }

    /** Taking four crafted items from the result slot pays four minor units. */
    public static void craftingPaysPerItem(class_4516 helper) {
        class_3222 player = player(helper);
        // Slot 0 of the player's inventory menu is the crafting result; four items are put there
        // and taken out in one go.
        class_1735 result = player.field_7498.method_7611(0);
        result.method_53512(new class_1799(class_1802.field_8600, 4));
        // Taking 4 items pays one minor unit each, so the balance goes from 0 to 4.
        result.method_7667(player, result.method_7671(4));
        helper.method_56606(balance(player), 4L, "one minor unit per crafted item");
        helper.method_36036();
    }

    /** A block a player placed pays nothing when the player breaks it; a natural block pays once. */
    public static void placedBlocksPayNothing(class_4516 helper) {
        class_3222 player = player(helper);
        class_2338 ground = helper.method_36052(new class_2338(1, -1, 1));
        // The block item is placed on top of the ground block at (1,-1,1) through an item use
        // context.
        class_1750 context = new class_1750(player, class_1268.field_5808, new class_1799(class_1802.field_20412),
                new class_3965(class_243.method_24953(ground), class_2350.field_11036, ground, false));
        ((class_1747) class_1802.field_20412).method_7712(context);
        // The block at the context's position is the one just placed, and breaking it pays 0; the
        // ground below it then pays 1.
        player.field_13974.method_14266(context.method_8037());
        helper.method_56606(balance(player), 0L, "a placed block: no reward");
        player.field_13974.method_14266(ground);
        helper.method_56606(balance(player), 1L, "a natural block: one minor unit");
        helper.method_36036();
    }

    /** A mob the player kills pays one minor unit; mobs a spawner made pay nothing. */
    public static void killsPayUnlessSpawned(class_4516 helper) {
        class_3218 level = helper.method_35943();
        class_3222 player = player(helper);
        class_2338 pos = helper.method_36052(new class_2338(2, 1, 2));
        // The spawner's block-event hook is overridden with an empty body, so the spawner runs
        // without a block at its position.
        class_1917 spawner = new class_1917() {
            // The game's spawner logic tells clients of a spawn through its block; a bare one has none.
            public void method_8273(class_1937 world, class_2338 at, int status) {}
        };
        spawner.method_8274(class_1299.field_6147, level, level.method_8409(), pos);
        // 21 ticks of spawner logic; the check below only needs one mob to have spawned within 5
        // blocks of the position.
        for (int tick = 0; tick <= 20; tick++) spawner.method_31588(level, pos);
        List<class_1439> spawned = level.method_8390(class_1439.class, new class_238(pos).method_1014(5), golem -> true);
        helper.method_46226(!spawned.isEmpty(), "the spawner made golems");
        // Each spawned mob is hit for Float.MAX_VALUE as the player, and none of these kills may
        // pay.
        spawned.forEach(golem -> golem.method_5643(level.method_48963().method_48802(player), Float.MAX_VALUE));
        helper.method_56606(balance(player), 0L, "spawner mobs: no reward");
        // A mob made directly by the helper is not from a spawner, so killing it pays exactly one
        // minor unit.
        helper.method_35964(class_1299.field_6147, new class_2338(2, 1, 2))
                .method_5643(level.method_48963().method_48802(player), Float.MAX_VALUE);
        helper.method_56606(balance(player), 1L, "a killed mob: one minor unit");
        helper.method_36036();
    }
}
