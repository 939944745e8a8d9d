/*
 * Keeps a client-side list of shop positions, each with an expiry tick, and draws a particle
 * pillar over each one. onBeam adds or refreshes an entry, closes an open ShopLedgerMenu and posts
 * the location to the action bar. tick advances the shared tick counter, drops expired entries and
 * spawns the particles.
 */
package dev.miderel.tradery.client;

import dev.miderel.tradery.menu.ShopLedgerMenu;
import dev.miderel.tradery.network.TraderyPayloads;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4208;
import net.minecraft.class_5819;
import net.minecraft.class_638;

/** Client-side trade beams: short-lived particle pillars above shops. */
public final class ShopBeams {

    /** 30 seconds; re-sending refreshes it. */
    static final int DURATION_TICKS = 600;
    /** Oldest beams are dropped beyond this count. */
    static final int MAX_BEAMS = 4;
    /** Pillar height above the chest, in blocks. */
    static final int HEIGHT = 40;
    private static final int PARTICLES_PER_PULSE = 8;

    /**
     * until is an absolute value of ticks, and the beam is dropped once ticks reaches it.
     */
    private record Beam(class_4208 pos, long until) {}

    private static final List<Beam> BEAMS = new ArrayList<>();
    private static long ticks;

    private ShopBeams() {}

    /** Shows a beam over the shop, closes the ledger and reports the shop's location in the action bar. */
    public static void onBeam(TraderyPayloads.ShopBeamPayload payload) {
        class_4208 pos = payload.pos();
        // Removing any beam at the same position first makes a re-send restart its timer and count
        // as newest, rather than adding a duplicate.
        BEAMS.removeIf(b -> b.pos().equals(pos));
        // New beams are appended, so index 0 is the oldest; with four active, one is removed to
        // make room.
        while (BEAMS.size() >= MAX_BEAMS) {
            BEAMS.remove(0);
        }
        // For example, a beam sent at tick 100 lasts until tick 700.
        BEAMS.add(new Beam(pos, ticks + DURATION_TICKS));

        class_310 client = class_310.method_1551();
        // The beam is already recorded, so only the menu and message steps are skipped here.
        if (client.field_1724 == null) return;
        if (client.field_1724.field_7512 instanceof ShopLedgerMenu) {
            client.field_1724.method_7346();
        }
        class_2338 chest = pos.comp_2208();
        String coords = chest.method_10263() + " " + chest.method_10264() + " " + chest.method_10260();
        if (client.field_1687 != null && client.field_1687.method_27983() == pos.comp_2207()) {
            // This is the distance to the chest's block centre, rounded to whole blocks; a squared
            // distance of 110 gives 10.
            long distance = Math.round(Math.sqrt(client.field_1724.method_5649(
                    chest.method_10263() + 0.5, chest.method_10264() + 0.5, chest.method_10260() + 0.5)));
            client.field_1724.method_7353(
                    class_2561.method_43469("tradery.ledger.beam", new Object[]{coords, distance}), true);
        } else {
            client.field_1724.method_7353(
                    class_2561.method_43469("tradery.ledger.beam_elsewhere", new Object[]{coords, dimensionName(pos)}), true);
        }
    }

    /**
     * The three vanilla dimensions get translated names, and any other id is shown as its raw
     * text.
     */
    public static class_2561 dimensionName(class_4208 pos) {
        String id = pos.comp_2207().method_29177().toString();
        return switch (id) {
            case "minecraft:overworld" -> class_2561.method_43471("tradery.ledger.dim.overworld");
            case "minecraft:the_nether" -> class_2561.method_43471("tradery.ledger.dim.nether");
            case "minecraft:the_end" -> class_2561.method_43471("tradery.ledger.dim.end");
            default -> class_2561.method_43470(id);
        };
    }

    public static void tick(class_310 client) {
        // The counter advances even with no beams, so expiries set in onBeam stay relative to the
        // current tick.
        ticks++;
        if (BEAMS.isEmpty()) return;
        // Expiry runs before the early return, so beams time out even when nothing is drawn.
        BEAMS.removeIf(b -> b.until() <= ticks);
        class_638 level = client.field_1687;
        if (level == null || client.method_1493() || ticks % 2 != 0) return;

        class_5819 random = level.method_8409();
        for (Beam beam : BEAMS) {
            // Beams in another dimension stay listed but are drawn only while the client's level
            // matches.
            if (beam.pos().comp_2207() != level.method_27983()) continue;
            class_2338 base = beam.pos().comp_2208();
            for (int i = 0; i < PARTICLES_PER_PULSE; i++) {
                // Spread vertically over the whole pillar so it reads as a beam, not a sparkle.
                double y = base.method_10264() + 1.1 + random.method_43058() * HEIGHT;
                // Particles sit within 0.125 blocks of the block centre horizontally and 1.1 to
                // 41.1 blocks above the base, with an upward speed of 0.02.
                level.method_17452(class_2398.field_11207, true,
                        base.method_10263() + 0.5 + (random.method_43058() - 0.5) * 0.25, y,
                        base.method_10260() + 0.5 + (random.method_43058() - 0.5) * 0.25, 0.0, 0.02, 0.0);
            }
        }
    }

    /** Number of active beams. */
    public static int active() {
        return BEAMS.size();
    }

    /** Clears all beams. */
    public static void reset() {
        BEAMS.clear();
    }
}
