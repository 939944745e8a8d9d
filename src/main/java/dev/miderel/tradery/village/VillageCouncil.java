package dev.miderel.tradery.village;

import dev.miderel.tradery.command.Messages;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * The village council: the biggest contributor past the minimum is the patron, who names the
 * village, takes a share of the trade tax and picks its specialization.
 */
public final class VillageCouncil {
    private static final BigDecimal MIN_CONTRIBUTION = new BigDecimal("100");
    private static final int MAX_NAME = 32;

    private VillageCouncil() {
    }

    /** What it takes, in minor units, to become the patron. */
    public static long minContribution() {
        return VillagerPurchases.toMinor(MIN_CONTRIBUTION);
    }

    public static long contribution(VillageState village, UUID player) {
        VillageState.Contribution c = village.contributions.get(player);
        return c == null ? 0 : c.amount();
    }

    /** The contributors, biggest first. */
    public static List<VillageState.Contribution> top(VillageState village) {
        return village.contributions.values().stream()
                .sorted(Comparator.comparingLong(VillageState.Contribution::amount).reversed()).toList();
    }

    public static String patronName(VillageState village) {
        VillageState.Contribution c = village.patron == null ? null : village.contributions.get(village.patron);
        return c == null ? "" : c.name();
    }

    /** Counts a gift or a funded project; the giver becomes patron on passing the patron's total. */
    static void contribute(MinecraftServer server, VillageState village, class_3222 player, long amount) {
        UUID id = player.method_5667();
        long total = contribution(village, id) + amount;
        village.contributions.put(id, new VillageState.Contribution(id, player.method_7334().getName(), total));
        if (total >= minContribution() && (village.patron == null || total > contribution(village, village.patron))) {
            village.patron = id;
        }
        Villages.changed(server);
    }

    /** Renames the village, the patron alone; a blank name brings the made-up one back. */
    public static VillageBoard.Outcome rename(class_3222 player, VillageState village, String name) {
        if (!player.method_5667().equals(village.patron)) return notPatron();
        String clean = name.replaceAll("§.?", "").replaceAll("\\p{Cntrl}", "").replaceAll("\\s+", " ").strip();
        if (clean.length() > MAX_NAME) {
            return VillageBoard.Outcome.fail(Messages.tr("tradery.council.name_long",
                    "A name may have at most %s characters", MAX_NAME));
        }
        if (clean.equals(village.name)) {
            return VillageBoard.Outcome.fail(Messages.tr("tradery.council.name_same", "That's its name already"));
        }
        village.name = clean;
        Villages.changed(player.method_5682());
        return VillageBoard.Outcome.ok(Messages.tr("tradery.council.renamed", "The village is now %s",
                Villages.displayName(village)));
    }

    /** The patron's pick, from the minimum level on and once per wait. */
    public static VillageBoard.Outcome specialize(class_3222 player, VillageState village, VillageSpecialization pick) {
        MinecraftServer server = player.method_5682();
        int minLevel = Villages.config().council().specializationMinLevel();
        if (Villages.level(village) < minLevel) {
            return VillageBoard.Outcome.fail(Messages.tr("tradery.council.too_small",
                    "A village specializes from level %s", minLevel));
        }
        if (!player.method_5667().equals(village.patron)) return notPatron();
        if (pick == village.specialization) {
            return VillageBoard.Outcome.fail(Messages.tr("tradery.council.same", "That's its specialization already"));
        }
        long wait = daysUntilChange(server, village);
        if (wait > 0) {
            return VillageBoard.Outcome.fail(Messages.tr("tradery.council.wait", "Another change in %s days", wait));
        }
        village.specialization = pick;
        village.specializationDay = VillagerPurchases.today(server);
        Villages.changed(server);
        return VillageBoard.Outcome.ok(Messages.tr("tradery.council.specialized", "The village specializes in %s",
                pick.displayName()));
    }

    public static long daysUntilChange(MinecraftServer server, VillageState village) {
        if (village.specialization == null) return 0;
        return Math.max(0, village.specializationDay + Villages.config().council().specializationChangeDays()
                - VillagerPurchases.today(server));
    }

    public static void backdateSpecialization(MinecraftServer server, VillageState village, int days) {
        village.specializationDay -= days;
        Villages.changed(server);
    }

    /** The pick while the village is big enough for it. */
    public static Optional<VillageSpecialization> active(VillageState village) {
        return Villages.level(village) >= Villages.config().council().specializationMinLevel()
                ? village.specialization() : Optional.empty();
    }

    /** The bonus multiplier of a specialization: above 1 while it is the active one, else exactly 1. */
    public static double factor(VillageState village, VillageSpecialization specialization) {
        return active(village).orElse(null) == specialization
                ? 1 + Villages.config().council().specializationBonus() : 1.0;
    }

    private static VillageBoard.Outcome notPatron() {
        return VillageBoard.Outcome.fail(Messages.tr("tradery.council.not_patron", "Only the patron may do that"));
    }
}
