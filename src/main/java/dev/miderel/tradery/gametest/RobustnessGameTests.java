/*
 * Registers four game tests in ALL, each a static method that takes the test helper and checks one
 * edge case. The first checks GhostSlots.acceptableSample, which takes plain, enchanted and
 * lightly tagged samples but refuses a 20,000-character payload. The second checks that
 * VendingConfigurator.save stops accepting prices after ten quick saves. The third checks that
 * VillageEconomy.prune keeps a village with treasury money and drops an empty one. The fourth
 * checks that VillagerTrading.trade needs the villager wallet to cover both the payout and the
 * kept tax. Tests that place a block or spawn a villager call floor first, and the vending test
 * clears VendingTrades state for the owner before and after it runs.
 */
package dev.miderel.tradery.gametest;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.api.Reason;
import dev.miderel.tradery.api.Reasons;
import dev.miderel.tradery.api.vending.PriceMode;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.menu.GhostSlots;
import dev.miderel.tradery.menu.VendingOwnerMenu;
import dev.miderel.tradery.registry.TraderyBlocks;
import dev.miderel.tradery.util.Money;
import dev.miderel.tradery.vending.DisplayAnimation;
import dev.miderel.tradery.vending.VendingBlock;
import dev.miderel.tradery.vending.VendingBlockEntity;
import dev.miderel.tradery.vending.VendingConfigurator;
import dev.miderel.tradery.vending.VendingMenus;
import dev.miderel.tradery.vending.VendingSettings;
import dev.miderel.tradery.vending.VendingTrades;
import dev.miderel.tradery.village.VillageEconomy;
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
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_1914;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_3852;
import net.minecraft.class_4140;
import net.minecraft.class_4208;
import net.minecraft.class_4516;
import net.minecraft.class_5455;
import net.minecraft.class_7924;
import net.minecraft.class_9279;
import net.minecraft.class_9306;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

/**
 * Game tests for edge cases that a well-meaning change can silently break.
 */
public final class RobustnessGameTests {
    private RobustnessGameTests() {
    }

    /**
     * Relative position of the vending block; the owner is placed on the neighbour given by
     * method_10095.
     */
    private static final class_2338 VENDOR = new class_2338(2, 1, 2);

    /**
     * Name-to-method table; every name starts with robust_ and maps to one of the four static
     * tests below.
     */
    public static final List<TraderyGameTests.Entry> ALL = List.of(
        new TraderyGameTests.Entry("robust_sample_size_capped", RobustnessGameTests::sampleSizeCapped),
        new TraderyGameTests.Entry("robust_save_rate_limited", RobustnessGameTests::saveRateLimited),
        new TraderyGameTests.Entry("robust_villages_with_money_survive_pruning",
            RobustnessGameTests::villagesWithMoneySurvivePruning),
        new TraderyGameTests.Entry("robust_villager_wallet_covers_tax",
            RobustnessGameTests::villagerWalletCoversTax));

    /**
     * Fills all 25 positions with x and z from 0 to 4 at y=0, under the y=1 positions the tests
     * use.
     */
    private static void floor(class_4516 helper) {
        for (int x = 0; x < 5; x++) {
            for (int z = 0; z < 5; z++) {
                helper.method_35984(new class_2338(x, 0, z), class_2246.field_10340);
            }
        }
    }

    /**
     * A sample is fine unless it is individually huge; registry data (any
     * enchanted item) is a normal part of the game.
     */
    public static void sampleSizeCapped(class_4516 helper) {
        class_5455 registries = helper.method_35943().method_30349();

        // Baseline: a plain sample with no extra data must pass.
        helper.method_46226(GhostSlots.acceptableSample(new class_1799(class_1802.field_8229), registries), "plain");

        class_1799 enchanted = new class_1799(class_1802.field_8802);
        enchanted.method_7978(
            registries.method_46762(class_7924.field_41265).method_46747(class_1893.field_9118), 3);
        // Confirms the enchantment really landed, with a count of 1, so the next check covers
        // registry-backed data rather than a bare item.
        helper.method_46226(class_1890.method_57532(enchanted).method_57541() == 1, "enchanted");
        helper.method_46226(GhostSlots.acceptableSample(enchanted, registries),
            "an enchanted sample is fine (registry data encodes)");

        class_1799 small = new class_1799(class_1802.field_8229);
        class_2487 tag = new class_2487();
        // 200 characters of custom data is accepted while 20,000 is refused, so these two cases
        // bracket the size limit without pinning its exact value.
        tag.method_10582("note", "x".repeat(200));
        small.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
        helper.method_46226(GhostSlots.acceptableSample(small, registries),
            "a little custom data is fine");

        class_1799 big = new class_1799(class_1802.field_8229);
        class_2487 bigTag = new class_2487();
        bigTag.method_10582("payload", "x".repeat(20_000));
        big.method_57379(class_9334.field_49628, class_9279.method_57456(bigTag));
        helper.method_49994(GhostSlots.acceptableSample(big, registries),
            "20 KB of custom data is refused");

        // Reached only after every check above has held.
        helper.method_36036();
    }

    /**
     * A client that jams the save button must not be able to hammer the block
     * entity.
     */
    public static void saveRateLimited(class_4516 helper) {
        floor(helper);
        helper.method_35986(VENDOR, TraderyBlocks.VENDING_BLOCK.get().method_9564()
            .method_11657(VendingBlock.FACING, class_2350.field_11043));
        VendingBlockEntity vendor = helper.method_36014(VENDOR);
        class_3222 owner = helper.method_51891();
        class_243 at = class_243.method_24953(helper.method_36052(VENDOR.method_10095()));
        owner.method_5814(at.field_1352, at.field_1351, at.field_1350);
        vendor.setOwner(AccountId.player(owner.method_5667()), "owner");
        // Starting price is 100 in currency mode, so each later save of 101 to 113 is a new value
        // rather than a repeat.
        vendor.setSettings(new VendingSettings(new class_1799(class_1802.field_8229, 4),
            PriceMode.CURRENCY, 100L, class_1799.field_8037, false, DisplayAnimation.STATIC));
        // Clears what VendingTrades holds for this owner, so saves made by earlier tests do not
        // count toward the limit.
        VendingTrades.forget(owner);

        VendingMenus.openOwner(owner, vendor, false);
        VendingOwnerMenu menu = (VendingOwnerMenu) owner.field_7512;
        // Thirteen distinct prices in a row: only the first ten may go through.
        for (int i = 1; i <= 13; i++) {
            // Saves the prices 101, 102, up to 113; if exactly the first ten go through, the last
            // accepted price is 100 + 10 = 110, which the check below expects.
            VendingConfigurator.save(owner, menu, 100 + i);
        }
        helper.method_56606(vendor.settings().price(), 110L,
            "saves beyond the limit were refused");
        // Closes the menu and clears the owner again, so later tests start without this test's
        // save history.
        owner.method_7346();
        VendingTrades.forget(owner);
        helper.method_36036();
    }

    /** Pruning must not delete a village's money. */
    public static void villagesWithMoneySurvivePruning(class_4516 helper) {
        MinecraftServer server = helper.method_35943().method_8503();
        // The same day value is the base for the prune cutoff below.
        long today = VillagerPurchases.today(server);
        // Two different relative positions are used; both checks only make sense if the two
        // villages get different keys.
        VillageState rich = Villages.at(server, helper.method_35943().method_27983(),
            helper.method_36052(new class_2338(0, 1, 0)));
        VillageState empty = Villages.at(server, helper.method_35943().method_27983(),
            helper.method_36052(new class_2338(4, 1, 4)));
        // The two villages differ only in the last argument, money, so money alone decides whether
        // each survives pruning.
        Villages.set(server, rich, 0.0, 1234L); // money in the treasury
        Villages.set(server, empty, 0.0, 0L);

        VillageEconomy economy = VillageEconomy.get(server);
        // The cutoff is today plus 1060.
        economy.prune(today + 60L + 1000L); // far past forgetting time

        helper.method_46226(economy.get(rich.key()) != null,
            "a village with money in its treasury stays");
        helper.method_46226(economy.get(empty.key()) == null,
            "an empty village long unseen is forgotten");
        helper.method_36036();
    }

    /** A wallet that cannot pay the kept share of a trade cannot make it. */
    public static void villagerWalletCoversTax(class_4516 helper) {
        floor(helper);
        MinecraftServer server = helper.method_35943().method_8503();
        class_1646 villager = helper.method_36009(class_1299.field_6077, new class_2338(2, 1, 2));
        // Replaces the villager's data through method_7231 with the two changed values before any
        // offers are set.
        villager.method_7195(villager.method_7231().method_16921(class_3852.field_17056).method_16920(2));
        // Stores a position in the test's own level as the villager's remembered location.
        villager.method_18868().method_18878(class_4140.field_18440,
            class_4208.method_19443(helper.method_35943().method_27983(),
                helper.method_36052(new class_2338(0, 1, 0))));
        class_1914 offer = new class_1914(
            new class_9306(class_1802.field_8687, 1), Optional.empty(),
            new class_1799(class_1802.field_8687, 2), 0, 16, 1, 0.05f);
        // Clearing first makes the new offer the only one, so index 0 in the trade calls below
        // always picks it.
        villager.method_8264().clear();
        villager.method_8264().add(offer);

        class_3222 player = helper.method_51891();
        class_243 at = class_243.method_24953(helper.method_36052(new class_2338(3, 1, 2)));
        player.method_5814(at.field_1352, at.field_1351, at.field_1350);
        villager.method_8259(player);

        // kept is the tax share of one emerald's value; for example, if the emerald value were 100
        // and percentOf gave 10, kept would be 10.
        long emerald = VillagerTrading.emeraldValue();
        long kept = Money.percentOf(emerald,
            TraderyConfig.server().villages().tradeTaxPercent());
        // With a zero tax the two wallet amounts below would be the same, and the test could not
        // tell them apart.
        helper.method_46226(kept > 0, "the default trade tax is not zero");

        // The wallet holds one emerald's worth but not the tax on top of it.
        EconomyService.INSTANCE.setBalance(EconomyService.INSTANCE.account(player.method_5667()),
            10L * emerald, Reason.of(Reasons.ADMIN_SET, "test"));
        long today = VillagerPurchases.today(server);
        VillagerLedger ledger = VillagerLedger.get(server);
        // The wallet holds exactly one emerald's value and is kept short by the tax.
        ledger.setWallet(villager.method_5667(), emerald, today);
        VillagerTrading.Outcome refused = VillagerTrading.trade(player, villager, 0, false);
        helper.method_49994(refused.success(),
            "payout minus the kept payment exceeds the wallet: refused");
        // A refused trade must leave the wallet as it was.
        helper.method_56606(VillagerPurchases.wallet(villager, today), emerald,
            "wallet untouched");

        // Enough for the keep: the trade goes through and the wallet ends at
        // exactly zero, not clamped.
        ledger.setWallet(villager.method_5667(), emerald + kept, today);
        VillagerTrading.Outcome done = VillagerTrading.trade(player, villager, 0, false);
        helper.method_46226(done.success(), "with the tax covered it trades: " + done.message().getString());
        helper.method_56606(VillagerPurchases.wallet(villager, today), 0L,
            "the wallet ends at exactly zero, not clamped");

        // Removes the spawned villager so it does not outlive the test.
        villager.method_31472();
        helper.method_36036();
    }
}
