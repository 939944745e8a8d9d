package dev.miderel.tradery.gametest;

import dev.miderel.tradery.api.Reason;
import dev.miderel.tradery.api.Reasons;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.config.VillagesConfig;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.economy.LedgerAccount;
import dev.miderel.tradery.menu.VillageBoardMenu;
import dev.miderel.tradery.registry.TraderyBlocks;
import dev.miderel.tradery.util.Money;
import dev.miderel.tradery.vending.VendingTrades;
import dev.miderel.tradery.village.VillageBoard;
import dev.miderel.tradery.village.VillageCommerce;
import dev.miderel.tradery.village.VillageCouncil;
import dev.miderel.tradery.village.VillageFunding;
import dev.miderel.tradery.village.VillageProjects;
import dev.miderel.tradery.village.VillageSpecialization;
import dev.miderel.tradery.village.VillageState;
import dev.miderel.tradery.village.VillagerCustomers;
import dev.miderel.tradery.village.Villages;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_3852;
import net.minecraft.class_4140;
import net.minecraft.class_4208;
import net.minecraft.class_4516;
import net.minecraft.class_9129;
import net.minecraft.server.MinecraftServer;

// What the village council means in play: the patron election, the rename, the
// patron's share of the trade tax, and the specialization, alone and with a project.
public final class VillageCouncilGameTests {
    private static final class_2338 BELL = new class_2338(0, 1, 0);
    public static final List<TraderyGameTests.Entry> ALL = List.of(
            new TraderyGameTests.Entry("council_patron_elected", VillageCouncilGameTests::patronElected),
            new TraderyGameTests.Entry("council_rename", VillageCouncilGameTests::rename),
            new TraderyGameTests.Entry("council_tax_share", VillageCouncilGameTests::taxShare),
            new TraderyGameTests.Entry("council_specialization", VillageCouncilGameTests::specialization),
            new TraderyGameTests.Entry("council_specialization_project", VillageCouncilGameTests::specializationProject));

    private static final class_2960 EXCHANGE_OFFICE =
            class_2960.method_60655("tradery", "exchange_office");

    private VillageCouncilGameTests() {
    }

    private static MinecraftServer server(class_4516 helper) {
        return helper.method_35943().method_8503();
    }

    private static VillageState village(class_4516 helper) {
        for (int x = 0; x < 4; x++) {
            for (int z = 0; z < 4; z++) {
                helper.method_35984(new class_2338(x, 0, z), class_2246.field_10340);
            }
        }
        VillageState village = Villages.at(server(helper), helper.method_35943().method_27983(), helper.method_36052(BELL));
        Villages.set(server(helper), village, 0.0, 0L);
        return village;
    }

    private static class_3222 player(class_4516 helper, long balance) {
        class_3222 player = helper.method_51891();
        class_243 pos = class_243.method_24955(helper.method_36052(new class_2338(1, 1, 1)));
        player.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        EconomyService.INSTANCE.setBalance(account(player), balance, Reason.of(Reasons.ADMIN_SET, "test"));
        return player;
    }

    private static LedgerAccount account(class_3222 player) {
        return EconomyService.INSTANCE.account(player.method_5667());
    }

    private static long balance(class_3222 player) {
        return account(player).balance(EconomyService.INSTANCE.defaultCurrency());
    }

    private static long minor(double major) {
        return Math.round(major * Math.pow(10, EconomyService.INSTANCE.defaultCurrency().decimals()));
    }

    private static void donate(class_4516 helper, class_3222 player, VillageState village, long amount) {
        VillageBoard.Outcome outcome = VillageFunding.donate(player, village, amount);
        helper.method_46226(outcome.success(), "donated: " + outcome.message().getString());
    }

    private static VillageBoardMenu menu(class_4516 helper, class_3222 player, VillageState village) {
        class_2338 board = new class_2338(1, 1, 2);
        helper.method_35984(board, TraderyBlocks.VILLAGE_BOARD.get());
        return new VillageBoardMenu(1, player.method_31548(),
                VillageBoard.snapshot(player, village, helper.method_36052(board)),
                helper.method_35943(), village.key());
    }

    private static double prosperityFor(int level) {
        return TraderyConfig.server().villages().levels().thresholds().get(level - 1);
    }

    // The patron. A player short of the minimum changes nothing; the minimum reached
    // elects them; and once elected another contribution that merely equals the
    // patron's leaves the patron where they are — more is what it takes. Then the top
    // contributors, the viewer's own patron flag and contribution, and a stranger who
    // gave nothing.
    public static void patronElected(class_4516 helper) {
        VillageState village = village(helper);
        class_3222 alice = player(helper, minor(1000.0));
        class_3222 bob = player(helper, minor(1000.0));
        long min = VillageCouncil.minContribution();
        helper.method_46226(min > 0L, "a minimum");

        donate(helper, alice, village, min / 2);
        helper.method_46226(village.patron().isEmpty(), "below the minimum: no patron");
        donate(helper, alice, village, min - min / 2);
        helper.method_56606(village.patron().orElse(null), alice.method_5667(), "the minimum reached: Alice is the patron");
        helper.method_56606(VillageCouncil.contribution(village, alice.method_5667()), min, "her contribution");

        donate(helper, bob, village, min);
        helper.method_56606(village.patron().orElse(null), alice.method_5667(), "a tie keeps the patron");
        donate(helper, bob, village, 1L);
        helper.method_56606(village.patron().orElse(null), bob.method_5667(), "one more: Bob is the patron");

        List<VillageState.Contribution> top = VillageCouncil.top(village);
        helper.method_56606(top.size(), 2, "two contributors");
        helper.method_56606(top.get(0).amount(), min + 1L, "Bob first");
        helper.method_56606(top.get(1).amount(), min, "then Alice");

        VillageBoardMenu menu = menu(helper, bob, village);
        VillageBoardMenu.Council council = menu.data().council();
        helper.method_46226(council.viewerIsPatron(), "Bob sees he's the patron");
        helper.method_56606(council.patronContribution(), min + 1L, "the patron's contribution");
        helper.method_56606(council.minContribution(), min, "the minimum");
        class_9129 buf = new class_9129(Unpooled.buffer(), helper.method_35943().method_30349());
        VillageBoardMenu.Data.STREAM_CODEC.encode(buf, menu.data());
        VillageBoardMenu.Data decoded = VillageBoardMenu.Data.STREAM_CODEC.decode(buf);
        helper.method_56606(decoded.council(), council, "the Patron tab survives the codec");

        helper.method_49994(VillageBoard.snapshot(alice, village, menu.data().board()).council().viewerIsPatron(),
                "Alice isn't any more");
        helper.method_56606(VillageCouncil.contribution(village, UUID.randomUUID()), 0L, "a stranger gave nothing");

        VendingTrades.forget(alice);
        VendingTrades.forget(bob);
        helper.method_36036();
    }

    // The rename. The patron may, no one else; formatting, control characters and
    // extra spaces are stripped; too long or the same name is refused; through the
    // window only from near; a blank name brings the old one back.
    public static void rename(class_4516 helper) {
        VillageState village = village(helper);
        class_3222 patron = player(helper, minor(1000.0));
        class_3222 other = player(helper, minor(1000.0));
        donate(helper, patron, village, VillageCouncil.minContribution());
        String original = Villages.displayName(village).getString();

        helper.method_49994(VillageCouncil.rename(other, village, "Mine").success(), "not the patron");
        helper.method_56606(village.name(), "", "unchanged");

        helper.method_46226(VillageCouncil.rename(patron, village, "  Green §cHollow\u0007  ").success(), "renamed");
        helper.method_56606(village.name(), "Green Hollow", "formatting, control characters and extra spaces gone");
        helper.method_56606(Villages.displayName(village).getString(), "Green Hollow", "the new name everywhere");
        helper.method_49994(VillageCouncil.rename(patron, village, "x".repeat(33)).success(), "too long");
        helper.method_49994(VillageCouncil.rename(patron, village, "Green Hollow").success(), "the same name");
        helper.method_56606(village.name(), "Green Hollow", "kept");

        VillageBoardMenu menu = menu(helper, patron, village);
        menu.rename(patron, "Oakford");
        helper.method_56606(village.name(), "Oakford", "renamed through the window");
        helper.method_56606(menu.data().info().name().getString(), "Oakford", "the window got fresh data");
        class_243 far = class_243.method_24953(menu.data().board()).method_1031(20.0, 0.0, 0.0);
        patron.method_5814(far.field_1352, far.field_1351, far.field_1350);
        menu.rename(patron, "Faraway");
        helper.method_56606(village.name(), "Oakford", "nothing from afar");

        class_243 near = class_243.method_24955(helper.method_36052(new class_2338(1, 1, 1)));
        patron.method_5814(near.field_1352, near.field_1351, near.field_1350);
        VendingTrades.forget(patron);
        helper.method_46226(VillageCouncil.rename(patron, village, "   ").success(), "an empty name");
        helper.method_56606(village.name(), "", "cleared");
        helper.method_56606(Villages.displayName(village).getString(), original, "the old name is back");

        VendingTrades.forget(other);
        helper.method_36036();
    }

    // The tax share. A share of the trade tax goes to the patron, out of the tax —
    // unless the patron's account is locked.
    public static void taxShare(class_4516 helper) {
        VillageState village = village(helper);
        class_1646 villager = helper.method_36009(class_1299.field_6077, new class_2338(2, 1, 2));
        villager.method_7195(villager.method_7231().method_16921(class_3852.field_17056).method_16920(2));
        villager.method_18868().method_18878(class_4140.field_18440,
                class_4208.method_19443(helper.method_35943().method_27983(), helper.method_36052(BELL)));
        VillagesConfig config = TraderyConfig.server().villages();
        long paid = minor(100.0);
        long tax = Money.percentOf(paid, config.tradeTaxPercent());
        long share = Money.percentOf(tax, config.council().patronTaxSharePercent());
        helper.method_46226(share > 0L, "a share to test");

        // No patron yet: all of the tax to the treasury.
        helper.method_56606(Villages.onWindowTrade(villager, paid, 0L), tax, "the tax");
        helper.method_56606(village.treasury(), tax, "all of it in the treasury");

        class_3222 patron = player(helper, minor(1000.0));
        donate(helper, patron, village, VillageCouncil.minContribution());
        long treasury = village.treasury();
        long before = balance(patron);

        helper.method_56606(Villages.onWindowTrade(villager, paid, 0L), tax, "the same tax");
        helper.method_56606(balance(patron), before + share, "the patron got the share");
        helper.method_56606(village.treasury(), treasury + tax - share, "out of the tax");

        // A locked account gets no more; the treasury keeps it all.
        EconomyService.INSTANCE.setLocked(account(patron), true);
        try {
            treasury = village.treasury();
            Villages.onWindowTrade(villager, paid, 0L);
            helper.method_56606(balance(patron), before + share, "nothing more for a locked patron");
            helper.method_56606(village.treasury(), treasury + tax, "the treasury keeps it all");
        } finally {
            EconomyService.INSTANCE.setLocked(account(patron), false);
        }
        villager.method_31472();
        VendingTrades.forget(patron);
        helper.method_36036();
    }

    // A trade project needs a trade village: refused before the specialization, built
    // after it, with its cartography table, cheaper rent and more visits — until the
    // specialization changes.
    public static void specializationProject(class_4516 helper) {
        MinecraftServer server = server(helper);
        class_3218 level = helper.method_35943();
        // A floor under the area, and any barriers above it cleared.
        for (int x = 0; x < 5; x++) {
            for (int z = 0; z < 5; z++) {
                for (int y = -2; y <= 0; y++) {
                    helper.method_35984(new class_2338(x, y, z), class_2246.field_10340);
                }
                for (int y = 2; y < 32; y++) {
                    if (helper.method_35980(new class_2338(x, y, z)).method_27852(class_2246.field_10499)) {
                        helper.method_35984(new class_2338(x, y, z), class_2246.field_10124);
                    }
                }
            }
        }
        class_2338 bell = new class_2338(2, 1, 4);
        helper.method_35984(bell, class_2246.field_16332);
        VillageState village = Villages.at(server, level.method_27983(), helper.method_36052(bell));
        int minLevel = TraderyConfig.server().villages().council().specializationMinLevel();
        Villages.set(server, village, prosperityFor(minLevel), 0L);
        class_3222 patron = player(helper, minor(5000.0));
        class_243 aside = class_243.method_24955(helper.method_36052(new class_2338(0, 1, 4)));
        patron.method_5814(aside.field_1352, aside.field_1351, aside.field_1350);
        donate(helper, patron, village, VillageCouncil.minContribution());
        class_3341 area = class_3341.method_34390(
                helper.method_36052(class_2338.field_10980), helper.method_36052(new class_2338(4, 5, 4)));

        VillageProjects.Project project = VillageProjects.get(EXCHANGE_OFFICE).orElseThrow();
        helper.method_56606(project.specialization(), VillageSpecialization.TRADE,
                "the exchange office is a trade project");
        long rent = VillageCommerce.rentPerDay(village);
        double visits = VillagerCustomers.visitFactor(server, village, UUID.randomUUID(), false);
        long before = balance(patron);

        // Not a trade village yet: the project is refused, nothing charged.
        helper.method_49994(VillageFunding.fund(patron, village, EXCHANGE_OFFICE, 4, area).success(),
                "not a trade village yet");
        helper.method_56606(balance(patron), before, "nothing charged");

        helper.method_46226(VillageCouncil.specialize(patron, village, VillageSpecialization.TRADE).success(), "trade");
        VillageBoard.Outcome built = VillageFunding.fund(patron, village, EXCHANGE_OFFICE, 4, area);
        helper.method_46226(built.success(), "built: " + built.message().getString());
        helper.method_56606(balance(patron),
                before - EconomyService.INSTANCE.defaultCurrency().toMinor(project.cost()), "paid");
        // Count the cartography tables in the area.
        int tables = 0;
        for (class_2338 pos : class_2338.method_10094(area.method_35415(), area.method_35416(), area.method_35417(),
                area.method_35418(), area.method_35419(), area.method_35420())) {
            if (level.method_8320(pos).method_27852(class_2246.field_16336)) {
                tables++;
            }
        }
        helper.method_56606(tables, 1, "the office's cartography table");
        // The bonuses flow too: trading places 25% cheaper and visits for the office.
        helper.method_56606(VillageCommerce.rentPerDay(village), Math.round(rent * 0.75),
                "trading places 25% cheaper");
        double bonus = 1.0 + TraderyConfig.server().villages().council().specializationBonus();
        helper.method_46226(Math.abs(VillagerCustomers.visitFactor(server, village, UUID.randomUUID(), false)
                - visits * bonus * 1.10) < 1e-9, "visits: the specialization and the office");
        // The project counts as a contribution.
        helper.method_46226(VillageCouncil.contribution(village, patron.method_5667())
                > VillageCouncil.minContribution(), "the project counts too");

        // After the wait another specialization takes the office's bonuses away.
        VillageCouncil.backdateSpecialization(server, village, TraderyConfig.server().villages().council()
                .specializationChangeDays());
        helper.method_46226(VillageCouncil.specialize(patron, village, VillageSpecialization.CRAFTS).success(),
                "crafts");
        helper.method_56606(VillageCommerce.rentPerDay(village), rent, "the full rent again");
        helper.method_46226(Math.abs(VillagerCustomers.visitFactor(server, village, UUID.randomUUID(), false)
                - visits) < 1e-9, "the usual visits");
        VendingTrades.forget(patron);
        helper.method_36036();
    }

    // The specialization. Only from a minimum level, only by the patron, changed only
    // after a wait; its bonus reaches wages and visits.
    public static void specialization(class_4516 helper) {
        MinecraftServer server = server(helper);
        VillageState village = village(helper);
        class_3222 patron = player(helper, minor(1000.0));
        class_3222 other = player(helper, minor(1000.0));
        donate(helper, patron, village, VillageCouncil.minContribution());
        int minLevel = TraderyConfig.server().villages().council().specializationMinLevel();
        double bonus = 1.0 + TraderyConfig.server().villages().council().specializationBonus();

        Villages.set(server, village, prosperityFor(minLevel - 1), village.treasury());
        helper.method_49994(VillageCouncil.specialize(patron, village, VillageSpecialization.FARMING).success(),
                "too small a village");

        Villages.set(server, village, prosperityFor(minLevel), village.treasury());
        double wages = Villages.wageFactor(village);
        double visits = VillageCommerce.visitFactor(server, village, other.method_5667());

        helper.method_49994(VillageCouncil.specialize(other, village, VillageSpecialization.FARMING).success(),
                "not the patron");

        VillageBoardMenu menu = menu(helper, patron, village);
        helper.method_46226(menu.method_7604(patron,
                VillageBoardMenu.buttonId(3, VillageSpecialization.FARMING.ordinal())),
                "the button");
        helper.method_56606(village.specialization().orElse(null), VillageSpecialization.FARMING, "farming through the window");
        helper.method_46226(Math.abs(VillageCouncil.factor(village, VillageSpecialization.FARMING) - bonus) < 1e-9,
                "the farming bonus");
        helper.method_56606(VillageCouncil.factor(village, VillageSpecialization.CRAFTS), 1.0, "no crafts bonus");
        helper.method_49994(menu.method_7604(patron,
                VillageBoardMenu.buttonId(3, 7)), "an unknown index");

        // The same one again, another too soon, the countdown, then another after the wait.
        VendingTrades.forget(patron);
        helper.method_49994(VillageCouncil.specialize(patron, village, VillageSpecialization.FARMING).success(),
                "the same one");
        helper.method_49994(VillageCouncil.specialize(patron, village, VillageSpecialization.CRAFTS).success(),
                "too soon");
        helper.method_46226(VillageCouncil.daysUntilChange(server, village) > 0L, "days to wait");
        VillageCouncil.backdateSpecialization(server, village, TraderyConfig.server().villages().council()
                .specializationChangeDays());
        helper.method_46226(VillageCouncil.specialize(patron, village, VillageSpecialization.CRAFTS).success(),
                "crafts after the wait");
        helper.method_46226(Math.abs(Villages.wageFactor(village) - wages * bonus) < 1e-9, "wages and income up");

        // Trade after another wait: more visits, the crafts bonus gone.
        VillageCouncil.backdateSpecialization(server, village, TraderyConfig.server().villages().council()
                .specializationChangeDays());
        helper.method_46226(VillageCouncil.specialize(patron, village, VillageSpecialization.TRADE).success(), "trade");
        helper.method_46226(Math.abs(VillageCommerce.visitFactor(server, village, other.method_5667()) - visits * bonus)
                < 1e-9, "more visits");
        helper.method_46226(Math.abs(Villages.wageFactor(village) - wages) < 1e-9, "no crafts bonus any more");

        // Below the minimum level the specialization has no effect but stays picked.
        Villages.set(server, village, prosperityFor(minLevel - 1), village.treasury());
        helper.method_46226(VillageCouncil.active(village).isEmpty(), "not in effect below Town");
        helper.method_56606(VillageCouncil.factor(village, VillageSpecialization.TRADE), 1.0, "no bonus");
        helper.method_56606(village.specialization().orElse(null), VillageSpecialization.TRADE, "still picked");

        VendingTrades.forget(other);
        helper.method_36036();
    }
}
