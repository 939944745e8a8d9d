package dev.miderel.tradery.village;

import dev.miderel.tradery.Tradery;
import dev.miderel.tradery.command.Messages;
import dev.miderel.tradery.compat.guardvillagers.GuardVillagers;
import dev.miderel.tradery.market.MarketPools;
import dev.miderel.tradery.network.TraderyPayloads;
import dev.miderel.tradery.registry.TraderyBlocks;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.class_1299;
import net.minecraft.class_1297;
import net.minecraft.class_1935;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2470;
import net.minecraft.class_2561;
import net.minecraft.class_2625;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3485;
import net.minecraft.class_3730;
import net.minecraft.class_3784;
import net.minecraft.class_5819;
import net.minecraft.class_7924;
import net.minecraft.class_9822;

import org.jetbrains.annotations.Nullable;

/**
 * The works players fund on the board, and the block-by-block building that projects and
 * {@link VillageBuildings} share. A blueprint lists layers from the bottom up, each layer its rows
 * along z and each row its blocks along x, in the letters of {@link #PALETTE}; a space is left as it is.
 */
public final class VillageProjects {
    /** How far from the bell the board's projects and the village's buildings go. */
    static final int RADIUS = 16;
    private static final int SIGN_LINE = 15;

    static final Map<Character, class_2680> PALETTE = Map.ofEntries(
            Map.entry('C', class_2246.field_10445.method_9564()), Map.entry('W', class_2246.field_10382.method_9564()),
            Map.entry('F', class_2246.field_10620.method_9564()), Map.entry('P', class_2246.field_10161.method_9564()),
            Map.entry('B', class_2246.field_10406.method_9564()), Map.entry('S', class_2246.field_10121.method_9564()),
            Map.entry('H', class_2246.field_10359.method_9564()), Map.entry('K', class_2246.field_17563.method_9564()),
            Map.entry('T', class_2246.field_16336.method_9564()), Map.entry('U', class_2246.field_10147.method_9564()),
            Map.entry('R', class_2246.field_10056.method_9564()), Map.entry('N', class_2246.field_16541.method_9564()),
            Map.entry('w', class_2246.field_10625.method_9564()), Map.entry('b', class_2246.field_10504.method_9564()));

    private static final String[][] GRANARY = {{"HHH", "F F", "HKH"}, {"F F", "   ", "F F"}, {"PPP", "PPP", "PPP"}};
    private static final String[][] OFFICE = {{"F F", " T ", "F F"}, {"F F", "   ", "F F"}, {"PPP", "PPP", "PPP"}};
    private static final String[][] WORKSHOP = {{"FbF", "   ", "F F"}, {"F F", "   ", "F F"}, {"PPP", "PPP", "PPP"}};
    private static final String[][] WATCH_POST = {{"w"}, {"F"}, {"F"}, {"U"}};

    /** What funded projects do for the village: added visit chance, and raid losses and rent scaled. */
    public record Effects(double visitChance, double raidLoss, double rent) {
        static final Effects NONE = new Effects(0, 1, 1);

        Effects and(Effects other) {
            return new Effects(visitChance + other.visitChance, raidLoss * other.raidLoss, rent * other.rent);
        }
    }

    /**
     * Finds room for a work in the area; null when there is none, else what builds it and returns
     * the building's box with the ground under it, or null for works that are no building.
     */
    interface Plan {
        @Nullable Supplier<@Nullable class_3341> plan(class_3218 level, VillageState village, int radius, class_3341 area);
    }

    /** A project: its cost in major units, the level it needs and the specialization, if any. */
    public record Project(class_2960 id, class_1935 icon, int level, BigDecimal cost,
            @Nullable VillageSpecialization specialization, Effects effects, Plan plan) {
    }

    private static final List<Project> ALL = List.of(
            new Project(Tradery.id("street_lamps"), class_2246.field_16541, 1, new BigDecimal("100"), null,
                    new Effects(0.1, 1, 1), VillageLamps::project),
            new Project(Tradery.id("granary"), class_2246.field_10359, 1, new BigDecimal("150"), null,
                    Effects.NONE, blueprint(GRANARY)),
            new Project(Tradery.id("watch_post"), class_2246.field_10147, 2, new BigDecimal("300"), null,
                    new Effects(0, 0.5, 1), VillageProjects::watchPost),
            new Project(Tradery.id("market_stall"), TraderyBlocks.VENDING_BLOCK.get(), 2, new BigDecimal("250"), null,
                    Effects.NONE, VillageProjects::marketStall),
            new Project(Tradery.id("paved_streets"), class_2246.field_10445, 2, new BigDecimal("200"), null,
                    Effects.NONE, VillageStreets::plan),
            new Project(Tradery.id("workshops"), class_2246.field_10504, 3, new BigDecimal("400"),
                    VillageSpecialization.CRAFTS, Effects.NONE, blueprint(WORKSHOP)),
            new Project(Tradery.id("exchange_office"), class_2246.field_16336, 3, new BigDecimal("400"),
                    VillageSpecialization.TRADE, new Effects(0.1, 1, 0.75), blueprint(OFFICE)));

    private VillageProjects() {
    }

    public static Optional<Project> get(class_2960 id) {
        return ALL.stream().filter(p -> p.id().equals(id)).findFirst();
    }

    public static Collection<Project> all() {
        return ALL;
    }

    /** The effects of the funded projects, a specialized one only while its specialization is active. */
    public static Effects effects(VillageState village) {
        Effects effects = Effects.NONE;
        for (Project p : ALL) {
            if (village.projects.contains(p.id().toString()) && (p.specialization() == null
                    || VillageCouncil.active(village).orElse(null) == p.specialization())) {
                effects = effects.and(p.effects());
            }
        }
        return effects;
    }

    /** A translated name for a project or building id, e.g. {@code tradery.project.street_lamps}. */
    public static class_2561 name(String kind, class_2960 id) {
        String words = id.method_12832().replace('_', ' ');
        return Messages.tr("tradery." + kind + "." + id.method_12832(),
                words.substring(0, 1).toUpperCase(Locale.ROOT) + words.substring(1));
    }

    /** The area the village builds in by itself: around the bell, a little below it and well above. */
    static class_3341 around(VillageState village, int radius) {
        class_2338 bell = village.bell();
        return new class_3341(bell.method_10263() - radius, bell.method_10264() - 4, bell.method_10260() - radius,
                bell.method_10263() + radius, bell.method_10264() + 10, bell.method_10260() + radius);
    }

    static boolean inReach(VillageState village, int radius, class_2338 pos) {
        return Math.abs(pos.method_10263() - village.bell().method_10263()) <= radius
                && Math.abs(pos.method_10260() - village.bell().method_10260()) <= radius;
    }

    static boolean free(class_3218 level, class_2338 pos) {
        class_2680 state = level.method_8320(pos);
        return state.method_45474() && state.method_26227().method_15769();
    }

    static boolean solid(class_3218 level, class_2338 pos) {
        return level.method_8320(pos).method_26212(level, pos);
    }

    /**
     * The corner nearest the bell of a free box of that size, within the area and the reach, that
     * stands on solid ground other than a street; null if there is none.
     */
    static @Nullable class_2338 fit(class_3218 level, VillageState village, int radius, class_3341 area,
            int sx, int sy, int sz) {
        List<class_2338> corners = new ArrayList<>();
        for (class_2338 pos : class_2338.method_10094(area.method_35415(), area.method_35416() + 1, area.method_35417(),
                area.method_35418() - sx + 1, area.method_35419() - sy + 1, area.method_35420() - sz + 1)) {
            if (inReach(village, radius, pos) && inReach(village, radius, pos.method_10069(sx - 1, 0, sz - 1))) {
                corners.add(pos.method_10062());
            }
        }
        corners.sort(Comparator.comparingDouble(p -> p.method_10262(village.bell())));
        for (class_2338 corner : corners) {
            if (fits(level, village, corner, sx, sy, sz)) return corner;
        }
        return null;
    }

    private static boolean fits(class_3218 level, VillageState village, class_2338 corner, int sx, int sy, int sz) {
        for (int x = 0; x < sx; x++) {
            for (int z = 0; z < sz; z++) {
                class_2338 ground = corner.method_10069(x, -1, z);
                if (!solid(level, ground) || VillageStreets.isStreet(village, level.method_8320(ground))) return false;
                for (int y = 0; y < sy; y++) {
                    if (!free(level, corner.method_10069(x, y, z))) return false;
                }
            }
        }
        return true;
    }

    static @Nullable class_2338 fit(class_3218 level, VillageState village, int radius, class_3341 area,
            String[][] blueprint) {
        return fit(level, village, radius, area, blueprint[0][0].length(), blueprint.length, blueprint[0].length);
    }

    /** Builds the blueprint from the corner, joins its fences, and writes the village's name on its signs. */
    static class_3341 place(class_3218 level, VillageState village, class_2338 corner, String[][] blueprint) {
        List<class_2338> placed = new ArrayList<>();
        for (int y = 0; y < blueprint.length; y++) {
            for (int z = 0; z < blueprint[y].length; z++) {
                for (int x = 0; x < blueprint[y][z].length(); x++) {
                    char c = blueprint[y][z].charAt(x);
                    if (c == ' ') continue;
                    class_2338 pos = corner.method_10069(x, y, z);
                    level.method_8652(pos, PALETTE.get(c), 3);
                    placed.add(pos);
                }
            }
        }
        for (class_2338 pos : placed) {
            level.method_8652(pos, class_2248.method_9510(level.method_8320(pos), level, pos), 2);
            if (level.method_8321(pos) instanceof class_2625 sign) {
                sign.method_49840(sign.method_49853().method_49857(0, class_2561.method_43470(
                        TraderyPayloads.clip(Villages.displayName(village).getString(), SIGN_LINE))), true);
                sign.method_49849(true);
            }
        }
        return new class_3341(corner.method_10263(), corner.method_10264() - 1, corner.method_10260(),
                corner.method_10263() + blueprint[0][0].length() - 1, corner.method_10264() + blueprint.length - 1,
                corner.method_10260() + blueprint[0].length - 1);
    }

    private static Plan blueprint(String[][] blueprint) {
        return (level, village, radius, area) -> {
            class_2338 corner = fit(level, village, radius, area, blueprint);
            return corner == null ? null : () -> place(level, village, corner, blueprint);
        };
    }

    /** A post by the bell, and the village's iron golem (and guards, with Guard Villagers) at its foot. */
    private static @Nullable Supplier<class_3341> watchPost(class_3218 level, VillageState village, int radius,
            class_3341 area) {
        class_2338 corner = fit(level, village, radius, area, WATCH_POST);
        if (corner == null) return null;
        return () -> {
            class_3341 box = place(level, village, corner, WATCH_POST);
            class_2338 foot = fit(level, village, radius, area, 1, 3, 1);
            if (foot == null) foot = corner;
            class_1299.field_6147.method_47821(level, foot, class_3730.field_16471);
            for (int i = 0; i < GuardVillagers.PER_WATCH_POST; i++) {
                class_1297 guard = GuardVillagers.prepareGuard(level, foot.method_10263() + 0.5, foot.method_10264(),
                        foot.method_10260() + 0.5);
                if (guard != null) level.method_8649(guard);
            }
            return box;
        };
    }

    /** The stall template of the village's type, with its vendors stocked and its board. */
    private static @Nullable Supplier<class_3341> marketStall(class_3218 level, VillageState village, int radius,
            class_3341 area) {
        String type = village.census().type().replaceFirst("^minecraft:", "").replaceFirst("^snow$", "snowy");
        class_3784 element = MarketPools.element(MarketPools.template(
                MarketPools.VILLAGE_TYPES.contains(type) ? type : "plains", MarketPools.STALL),
                level.method_30349().method_30530(class_7924.field_41247).method_40290(MarketPools.PROCESSORS));
        class_3485 templates = level.method_8503().method_27727();
        class_3341 size = element.method_16628(templates, class_2338.field_10980, class_2470.field_11467);
        // The template's bottom layer is its floor, laid in place of the ground.
        class_2338 corner = fit(level, village, radius, area, size.method_35418() - size.method_35415() + 1,
                size.method_35419() - size.method_35416(), size.method_35420() - size.method_35417() + 1);
        if (corner == null) return null;
        class_2338 origin = corner.method_10074();
        return () -> {
            class_3341 box = element.method_16628(templates, origin, class_2470.field_11467);
            element.method_16626(templates, level, level.method_27056(), level.method_14178().method_12129(), origin,
                    origin, class_2470.field_11467, box, class_5819.method_43047(), class_9822.field_52238, false);
            return box;
        };
    }
}
