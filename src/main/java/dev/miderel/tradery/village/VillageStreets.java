/*
 * Finds and lays village street blocks. connect walks straight out from the middle of each side of
 * a building and lays class_2246.field_10194 along the shortest run that ends at a street. pave
 * and plan share paving, which only works out which positions get class_2246.field_10445 and
 * changes nothing, so plan can check for work before committing to it. isStreet counts field_10445
 * and field_10056 as street only once the village has the paved project.
 */
package dev.miderel.tradery.village;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3341;

import org.jetbrains.annotations.Nullable;

/** The village's streets: dirt paths, and once paved the stone that replaced them. */
public final class VillageStreets {
    /** How far from a building a street is looked for. */
    private static final int REACH = 16;
    private static final String PAVED = "tradery:paved_streets";
    /**
     * The four sides connect tries, in this order; when two runs have the same length, the earlier
     * side wins.
     */
    static final List<class_2350> SIDES = List.of(class_2350.field_11043, class_2350.field_11035,
            class_2350.field_11034, class_2350.field_11039);

    private VillageStreets() {
    }

    static boolean isStreet(VillageState village, class_2680 state) {
        return state.method_27852(class_2246.field_10194) || village.projects.contains(PAVED)
                && (state.method_27852(class_2246.field_10445) || state.method_27852(class_2246.field_10056));
    }

    /**
     * A spot counts as path only if it holds class_2246.field_10194 and the block above it passes
     * method_26215.
     */
    private static boolean path(class_3218 level, class_2338 pos) {
        return level.method_8320(pos).method_27852(class_2246.field_10194) && level.method_8320(pos.method_10084()).method_26215();
    }

    /**
     * Lays a dirt path on the ground layer (the box's lowest) from the middle of a side of the
     * building to the nearest street in a straight line; returns the blocks laid.
     */
    public static int connect(class_3218 level, VillageState village, class_3341 building) {
        int y = building.method_35416();
        // Integer midpoint: a building spanning x 10 to 15 starts its walk at x 12.
        int midX = (building.method_35415() + building.method_35418()) / 2;
        int midZ = (building.method_35417() + building.method_35420()) / 2;
        List<class_2338> best = null;
        for (class_2350 side : SIDES) {
            class_2338 pos = switch (side) {
                case field_11043 -> new class_2338(midX, y, building.method_35417() - 1);
                case field_11035 -> new class_2338(midX, y, building.method_35420() + 1);
                case field_11034 -> new class_2338(building.method_35418() + 1, y, midZ);
                default -> new class_2338(building.method_35415() - 1, y, midZ);
            };
            List<class_2338> way = new ArrayList<>();
            // At most REACH spots are checked per side. A street met at step i leaves i blocks in
            // way, so a street right beside the building gives an empty way, and nothing is laid.
            for (int i = 0; i < REACH; i++, pos = pos.method_10093(side)) {
                if (isStreet(village, level.method_8320(pos)) && level.method_8320(pos.method_10084()).method_26215()) {
                    // The strict comparison keeps the earlier side on ties.
                    if (best == null || way.size() < best.size()) best = way;
                    break;
                }
                // A spot that fails solid, or whose upper block fails free, ends this side without
                // a result.
                if (!VillageProjects.solid(level, pos) || !VillageProjects.free(level, pos.method_10084())) break;
                way.add(pos);
            }
        }
        // No side found a street within REACH.
        if (best == null) return 0;
        best.forEach(pos -> level.method_8652(pos, class_2246.field_10194.method_9564(), 3));
        return best.size();
    }

    /**
     * Paves the dirt paths in the area and reach with cobblestone, with the block between two
     * paths in line, or the dip there, brought level with them; returns the blocks placed.
     */
    public static int pave(class_3218 level, VillageState village, int radius, class_3341 area) {
        Map<class_2338, class_2680> paving = paving(level, village, radius, area);
        paving.forEach((pos, state) -> level.method_8652(pos, state, 3));
        return paving.size();
    }

    static @Nullable Supplier<@Nullable class_3341> plan(class_3218 level, VillageState village, int radius,
            class_3341 area) {
        // Returns null when there is nothing to pave. Otherwise the supplier computes paving again
        // when it runs, so it works from the world as it is then, and it gives back no box.
        if (paving(level, village, radius, area).isEmpty()) return null;
        return () -> {
            pave(level, village, radius, area);
            return null;
        };
    }

    private static Map<class_2338, class_2680> paving(class_3218 level, VillageState village, int radius,
            class_3341 area) {
        class_2680 stone = class_2246.field_10445.method_9564();
        Map<class_2338, class_2680> paving = new LinkedHashMap<>();
        for (class_2338 p : class_2338.method_10094(area.method_35415(), area.method_35416(), area.method_35417(),
                area.method_35418(), area.method_35419(), area.method_35420())) {
            // Only path spots inside both the box and the village's reach are paved.
            if (!VillageProjects.inReach(village, radius, p) || !path(level, p)) continue;
            class_2338 pos = p.method_10062();
            paving.put(pos, stone);
            for (class_2350 side : SIDES) {
                class_2338 gap = pos.method_10093(side);
                // A gap is filled when it lies in the box, a path continues one step past it, it
                // is not path itself and its upper block passes method_26215, and it is either
                // solid or passes method_26215 with a lower block that does not. With paths at x 5
                // and x 7, the gap at x 6 is added.
                if (area.method_14662(gap) && path(level, gap.method_10093(side)) && !path(level, gap)
                        && level.method_8320(gap.method_10084()).method_26215()
                        && (VillageProjects.solid(level, gap) || level.method_8320(gap).method_26215()
                        && !level.method_8320(gap.method_10074()).method_26215())) {
                    paving.put(gap, stone);
                }
            }
        }
        return paving;
    }
}
