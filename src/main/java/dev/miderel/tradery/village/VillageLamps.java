/*
 * Plans street lamps inside an area and can also build them. One scan collects the lanterns
 * already there and the street blocks that have air above them. With no street in the area, a
 * single standing lamp goes on the free spot nearest the bell. Otherwise streets are handled
 * nearest the bell first, each getting a post on a free side unless a lantern is within spacing.
 * project runs the plan once as a dry run to decide whether the work is possible, and its supplier
 * runs the plan again to place the lamps.
 */
package dev.miderel.tradery.village;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3749;

import org.jetbrains.annotations.Nullable;

/**
 * Street lamps, ten blocks apart at least: a post beside the street with an arm over it and a
 * hanging lantern. A village without streets gets one standing lamp near its bell.
 */
public final class VillageLamps {
    private static final int SPACING = 10;
    /**
     * A one-column blueprint of four layers, bottom up; its top layer is a lantern, three blocks
     * above the corner.
     */
    private static final String[][] STANDING = {{"w"}, {"F"}, {"F"}, {"N"}};

    private VillageLamps() {
    }

    /** The lanterns the area still needs, placed too when {@code place} is set. */
    public static List<class_2338> plan(class_3218 level, VillageState village, int radius, class_3341 area,
            boolean place) {
        List<class_2338> lit = new ArrayList<>();
        List<class_2338> street = new ArrayList<>();
        for (class_2338 p : class_2338.method_10094(area.method_35415(), area.method_35416(), area.method_35417(),
                area.method_35418(), area.method_35419(), area.method_35420())) {
            // Only positions within the radius on x and z count; the area may reach further.
            if (!VillageProjects.inReach(village, radius, p)) continue;
            class_2680 state = level.method_8320(p);
            // The positions from the iterator are copied with method_10062 before being stored, so
            // the list holds positions that later steps of the iteration do not change.
            if (state.method_27852(class_2246.field_16541)) lit.add(p.method_10062());
            if (VillageStreets.isStreet(village, state) && level.method_8320(p.method_10084()).method_26215()) {
                street.add(p.method_10062());
            }
        }
        List<class_2338> planned = new ArrayList<>();
        if (street.isEmpty()) {
            class_2338 corner = VillageProjects.fit(level, village, radius, area, STANDING);
            // An existing lantern within spacing of the fitting spot means no standing lamp is
            // needed.
            if (corner != null && !near(lit, corner)) {
                planned.add(corner.method_10086(3));
                if (place) VillageProjects.place(level, village, corner, STANDING);
            }
            return planned;
        }
        // Nearest first, so lamps spread outward from the bell.
        street.sort(Comparator.comparingDouble(p -> p.method_10262(village.bell())));
        for (class_2338 s : street) {
            // lit also grows with each lamp planned here, so new lamps keep the spacing among
            // themselves: with a lamp just planned at x 0, street blocks at x 3 and x 9 are
            // skipped and the next lamp comes at x 10 or beyond.
            if (near(lit, s)) continue;
            for (class_2350 side : VillageStreets.SIDES) {
                class_2338 post = s.method_10093(side);
                if (fits(level, village, area, s, post)) {
                    // The lantern hangs four blocks above the street block, under the arm that
                    // build places at five.
                    lit.add(s.method_10086(4));
                    planned.add(s.method_10086(4));
                    if (place) build(level, s, post);
                    // One post per street block: the first side that fits wins.
                    break;
                }
            }
        }
        return planned;
    }

    static @Nullable Supplier<@Nullable class_3341> project(class_3218 level, VillageState village, int radius,
            class_3341 area) {
        // The second pass reads the world again, so what it places follows the world at that
        // moment, not this dry run. The supplier returns null because lamps are no building.
        if (plan(level, village, radius, area, false).isEmpty()) return null;
        return () -> {
            plan(level, village, radius, area, true);
            return null;
        };
    }

    private static boolean near(List<class_2338> lit, class_2338 pos) {
        return lit.stream().anyMatch(l -> {
            double dx = l.method_10263() - pos.method_10263();
            double dz = l.method_10260() - pos.method_10260();
            // Horizontal distance only, compared squared: offsets of 6 and 8 give 100, which is
            // not below 100, so that lantern is not near; 6 and 7 give 85, which is.
            return dx * dx + dz * dz < SPACING * SPACING;
        });
    }

    /** The post stands on solid ground that is no street, with room up to the arm on both columns. */
    private static boolean fits(class_3218 level, VillageState village, class_3341 area, class_2338 street,
            class_2338 post) {
        // The tops of both columns must stay inside the area, so the arm and post never leave it.
        if (!VillageProjects.solid(level, post) || VillageStreets.isStreet(village, level.method_8320(post))
                || !area.method_14662(post.method_10086(5)) || !area.method_14662(street.method_10086(5))) {
            return false;
        }
        // Both the post column and the street column must be free from one to five blocks up.
        for (int dy = 1; dy <= 5; dy++) {
            if (!VillageProjects.free(level, post.method_10086(dy)) || !VillageProjects.free(level, street.method_10086(dy))) {
                return false;
            }
        }
        return true;
    }

    private static void build(class_3218 level, class_2338 street, class_2338 post) {
        // The post's base goes one block above the ground, fences rise from two to five, the arm
        // sits five above the street, and the lantern hangs at four.
        class_2680 fence = class_2246.field_10620.method_9564();
        level.method_8652(post.method_10084(), class_2246.field_10625.method_9564(), 3);
        for (int dy = 2; dy <= 5; dy++) level.method_8652(post.method_10086(dy), fence, 3);
        level.method_8652(street.method_10086(5), fence, 3);
        level.method_8652(street.method_10086(4), class_2246.field_16541.method_9564().method_11657(class_3749.field_16545, true), 3);
        // Both fence tops are re-read from their neighbours after placing, so the post and the arm
        // join.
        for (class_2338 pos : List.of(post.method_10086(5), street.method_10086(5))) {
            level.method_8652(pos, class_2248.method_9510(level.method_8320(pos), level, pos), 2);
        }
    }
}
