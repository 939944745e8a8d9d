package dev.miderel.tradery.village;

import dev.miderel.tradery.Tradery;
import dev.miderel.tradery.vending.TradePersistence;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3341;

import org.jetbrains.annotations.Nullable;

/** What a growing village builds with its savings, in order, one a day at most. */
public final class VillageBuildings {
    private static final String[][] WELL = {
            {"CCC", "CWC", "CCC", " S "}, {"F F", "   ", "F F", "   "}, {"F F", "   ", "F F", "   "},
            {"PPP", "PPP", "PPP", "   "}, {"   ", " B ", "   ", "   "}};
    private static final String[][] FOUNTAIN = {{"RRR", "RWR", "RRR"}, {"N N", "   ", "N N"}};

    /** A building, its level and its cost in major units. */
    public record Building(class_2960 id, int level, BigDecimal cost, String[][] blueprint) {
    }

    private static final List<Building> ALL = List.of(
            new Building(Tradery.id("well"), 2, new BigDecimal("200"), WELL),
            new Building(Tradery.id("fountain"), 3, new BigDecimal("400"), FOUNTAIN));

    private VillageBuildings() {
    }

    /** The first building of the village's level it doesn't have yet. */
    public static @Nullable Building next(VillageState village) {
        int level = Villages.level(village);
        return ALL.stream().filter(b -> b.level() <= level && !village.buildings.contains(b.id().toString()))
                .findFirst().orElse(null);
    }

    public static Optional<Building> get(class_2960 id) {
        return ALL.stream().filter(b -> b.id().equals(id)).findFirst();
    }

    public static long costMinor(Building building) {
        return VillagerPurchases.toMinor(building.cost());
    }

    public static class_2561 name(class_2960 id) {
        return VillageProjects.name("building", id);
    }

    /** Builds the next building once the savings cover it, not twice a day; null if nothing was built. */
    public static @Nullable Building tryBuild(class_3218 level, VillageState village, int radius, class_3341 area) {
        Building next = next(village);
        long today = VillagerPurchases.today(level.method_8503());
        if (next == null || village.savings < costMinor(next) || village.buildDay == today) return null;
        class_2338 corner = VillageProjects.fit(level, village, radius, area, next.blueprint());
        if (corner == null) return null;
        class_3341 box = VillageProjects.place(level, village, corner, next.blueprint());
        VillageStreets.connect(level, village, box);
        TradePersistence.traded(level, corner);
        village.savings -= costMinor(next);
        village.buildings.add(next.id().toString());
        village.buildDay = today;
        Villages.changed(level.method_8503());
        return next;
    }
}
