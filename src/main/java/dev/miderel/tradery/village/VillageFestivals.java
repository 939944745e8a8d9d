package dev.miderel.tradery.village;

import net.minecraft.class_1646;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/** Festivals on the evenings of market days: every villager gets extra wages and the village prospers. */
public final class VillageFestivals {
    private static final double PROSPERITY = 10.0;

    private VillageFestivals() {
    }

    /** At dusk on the market day of a big enough village, once a day. */
    public static boolean due(MinecraftServer server, VillageState village, long timeOfDay, long today) {
        long time = Math.floorMod(timeOfDay, 24000L);
        return Villages.level(village) >= Villages.config().festival().minLevel()
                && VillageCommerce.planMarketDay(village.events().nextMarketDay(), today,
                VillageCommerce.marketDayInterval(village), village.key()) == today
                && time >= 9000 && time < 12000 && village.festivalDay() != today;
    }

    public static void start(class_3218 level, VillageState village, long today) {
        village.festivalDay = today;
        VillagerLedger ledger = VillagerLedger.get(level.method_8503());
        for (class_1646 villager : Villages.villagers(level.method_8503(), village)) {
            VillagerPurchases.wallet(villager, today);
            ledger.receive(villager.method_5667(),
                    VillagerPurchases.dailyWage(villager) * Villages.config().festival().walletBonusDays(), today);
        }
        Villages.addProsperity(level.method_8503(), village, PROSPERITY);
    }
}
