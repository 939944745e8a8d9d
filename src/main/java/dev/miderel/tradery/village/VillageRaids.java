package dev.miderel.tradery.village;

import net.minecraft.class_1646;
import net.minecraft.class_3218;
import net.minecraft.class_3765;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Raids as a village sees them: a raid seen going on and then lost costs prosperity, half the
 * treasury and half of every villager's wallet (less with defences); a won raid brings prosperity
 * and restoration orders.
 */
public final class VillageRaids {
    private static final int RESTORATION_DAYS = 3;

    private VillageRaids() {
    }

    public enum Seen { NONE, ONGOING, VICTORY, LOSS }

    static Seen seen(@Nullable class_3765 raid) {
        return raid == null ? Seen.NONE : raid.method_20023() ? Seen.VICTORY : raid.method_20024() ? Seen.LOSS
                : raid.method_16504() ? Seen.ONGOING : Seen.NONE;
    }

    /** An outcome applies once, and only after the raid was seen going on. */
    public static void observe(class_3218 level, VillageState village, Seen seen) {
        VillageState.Events e = village.events();
        if (e.raidActive() == (seen == Seen.ONGOING)) {
            return;
        }
        MinecraftServer server = level.method_8503();
        Villages.setEvents(server, village, new VillageState.Events(e.ordersDay(), e.nextOrderId(), e.nextMarketDay(),
                e.caravanDay(), e.restorationUntil(), seen == Seen.ONGOING));
        if (seen == Seen.LOSS) {
            double loss = VillageProjects.effects(village).raidLoss();
            Villages.addProsperity(server, village,
                    -village.prosperity() * Villages.config().threats().raidLossProsperity() * loss);
            Villages.loseTreasury(server, village, 0.5 * loss);
            long today = VillagerPurchases.today(server);
            VillagerLedger ledger = VillagerLedger.get(server);
            for (class_1646 villager : Villages.villagers(server, village)) {
                ledger.pay(villager.method_5667(), (long) (VillagerPurchases.wallet(villager, today) * 0.5 * loss));
            }
        } else if (seen == Seen.VICTORY) {
            Villages.addProsperity(server, village, Villages.config().threats().raidWinProsperity());
            Villages.startRestoration(server, village, RESTORATION_DAYS);
        }
    }
}
