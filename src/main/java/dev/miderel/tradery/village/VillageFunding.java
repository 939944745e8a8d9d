/*
 * Takes players' money for a village, either to fund a project or as a gift to the treasury.
 * Funding runs every check first: the project exists, is not yet funded, and fits the level and
 * the active specialization, then the account is checked, and then the project's plan must find
 * room. Only after the money has moved does the returned supplier build anything. Both paths end
 * in thank, which credits the council, adds prosperity and adds gossip.
 */
package dev.miderel.tradery.village;

import dev.miderel.tradery.api.FailReason;
import dev.miderel.tradery.api.Reason;
import dev.miderel.tradery.api.Reasons;
import dev.miderel.tradery.api.TransactionResult;
import dev.miderel.tradery.command.Messages;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.economy.LedgerAccount;
import dev.miderel.tradery.vending.TradePersistence;

import java.util.function.Supplier;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_4139;
import net.minecraft.server.MinecraftServer;

/** Players' money for their village: projects they fund and gifts to the treasury. */
public final class VillageFunding {
    /** Prosperity per major unit given. */
    private static final double PROSPERITY = 0.5;

    private VillageFunding() {
    }

    /** Funds a project built around the bell. */
    public static VillageBoard.Outcome fund(class_3222 player, VillageState village, class_2960 project) {
        // Uses the standard radius and the box around the bell that VillageProjects.around gives.
        return fund(player, village, project, VillageProjects.RADIUS, VillageProjects.around(village, VillageProjects.RADIUS));
    }

    /** Funds a project built within the area and the radius around the bell; a refusal charges nothing. */
    public static VillageBoard.Outcome fund(class_3222 player, VillageState village, class_2960 id, int radius,
            class_3341 area) {
        VillageProjects.Project project = VillageProjects.get(id).orElse(null);
        if (project == null) {
            return VillageBoard.Outcome.fail(Messages.tr("tradery.project.unknown", "There's no such project"));
        }
        if (village.projects.contains(id.toString())) {
            return VillageBoard.Outcome.fail(Messages.tr("tradery.project.done", "The village has that already"));
        }
        if (Villages.level(village) < project.level()) {
            return VillageBoard.Outcome.fail(Messages.tr("tradery.project.level", "That needs a village of level %s",
                    project.level()));
        }
        if (project.specialization() != null && VillageCouncil.active(village).orElse(null) != project.specialization()) {
            return VillageBoard.Outcome.fail(Messages.tr("tradery.project.specialization",
                    "That needs a village that specializes in %s", project.specialization().displayName()));
        }
        EconomyService economy = EconomyService.INSTANCE;
        // The project's cost is in major units; the ledger works in minor units of the default
        // currency.
        long cost = economy.defaultCurrency().toMinor(project.cost());
        LedgerAccount account = economy.account(player.method_5667());
        if (account.isLocked()) return VillageBoard.Outcome.fail(Messages.failure(FailReason.ACCOUNT_LOCKED));
        // This early balance check gives a clear refusal, but the transfer below can still fail
        // and is checked on its own.
        if (account.balance(economy.defaultCurrency()) < cost) {
            return VillageBoard.Outcome.fail(Messages.failure(FailReason.INSUFFICIENT_FUNDS));
        }
        MinecraftServer server = player.method_5682();
        class_3218 level = server.method_3847(village.dimension());
        // An unloaded dimension is treated like a site with no room. The plan is only computed
        // here; nothing is built yet.
        Supplier<class_3341> build = level == null ? null : project.plan().plan(level, village, radius, area);
        if (build == null) {
            return VillageBoard.Outcome.fail(Messages.tr("tradery.project.no_room", "There's no room for that here"));
        }
        // The charge happens after room is found and before building, so a refusal at any earlier
        // step takes no money.
        if (economy.transfer(account, economy.serverAccount(), cost, 0,
                Reason.of(Reasons.VILLAGE_PROJECT, id.toString())) instanceof TransactionResult.Failure failure) {
            return VillageBoard.Outcome.fail(Messages.failure(failure));
        }
        // Works that are no building, such as street lamps, return a null box; only buildings get
        // linked to the streets.
        class_3341 box = build.get();
        if (box != null) VillageStreets.connect(level, village, box);
        // Without a building box, the whole funding area is used, and its lowest and highest
        // corners go to TradePersistence.traded.
        class_3341 saved = box == null ? area : box;
        TradePersistence.traded(level, new class_2338(saved.method_35415(), saved.method_35416(), saved.method_35417()));
        TradePersistence.traded(level, new class_2338(saved.method_35418(), saved.method_35419(), saved.method_35420()));
        // The project is recorded only after payment and building, so a failed step leaves it
        // fundable again.
        village.projects.add(id.toString());
        thank(player, village, cost);
        return VillageBoard.Outcome.ok(Messages.tr("tradery.project.funded", "You funded %s",
                VillageProjects.name("project", id)));
    }

    /** Gives money to the treasury, past its cap. */
    public static VillageBoard.Outcome donate(class_3222 player, VillageState village, long amount) {
        // Zero and negative gifts are refused before any transfer.
        if (amount <= 0) return VillageBoard.Outcome.fail(Messages.failure(FailReason.INVALID_AMOUNT));
        EconomyService economy = EconomyService.INSTANCE;
        // No balance check is made first; a short account shows up as the transfer's Failure.
        if (economy.transfer(economy.account(player.method_5667()), economy.serverAccount(), amount, 0,
                Reason.of(Reasons.VILLAGE_DONATION, village.key())) instanceof TransactionResult.Failure failure) {
            return VillageBoard.Outcome.fail(Messages.failure(failure));
        }
        Villages.addToTreasury(player.method_5682(), village, amount);
        thank(player, village, amount);
        return VillageBoard.Outcome.ok(Messages.tr("tradery.board.donated", "You gave %s to %s",
                Messages.coins(amount), Villages.displayName(village)));
    }

    /** A contribution to the council, prosperity, and the villagers' gratitude. */
    private static void thank(class_3222 player, VillageState village, long amount) {
        MinecraftServer server = player.method_5682();
        // The council gets the amount in minor units, while prosperity below uses major units: a
        // gift worth 100 major units adds 50 prosperity.
        VillageCouncil.contribute(server, village, player, amount);
        Villages.addProsperity(server, village, Villages.major(amount) * PROSPERITY);
        Villages.gossip(server, village, player, class_4139.field_18426);
    }
}
