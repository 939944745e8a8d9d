package dev.miderel.tradery.rewards;

import com.mojang.serialization.Codec;

import dev.miderel.tradery.api.Reason;
import dev.miderel.tradery.api.Reasons;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.util.CodecSavedData;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_18;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

/**
 * Pays players from the server for crafting, fishing, breaking blocks and killing mobs: one minor
 * unit per item, block or mob. Blocks a player placed and mobs a spawner made pay nothing, so
 * neither can be farmed.
 */
public final class Rewards {
    /** The tag spawners and trial spawners give the mobs they make. */
    private static final String SPAWNER_TAG = "tradery.spawner";

    /** Positions of player-placed blocks in one world until they are broken, kept with the world's saved data. */
    public static final class Placed extends class_18 {
        public static final Codec<Placed> CODEC = Codec.LONG.listOf().optionalFieldOf("placed", List.of())
                .xmap(Placed::new, placed -> List.copyOf(placed.positions)).codec();
        public static final String NAME = "tradery_placed_blocks";
        private static final class_18.class_8645<Placed> FACTORY = CodecSavedData.factory(NAME, CODEC, Placed::new);
        private final LongSet positions = new LongOpenHashSet();

        private Placed() {
        }

        private Placed(List<Long> loaded) {
            positions.addAll(loaded);
        }

        public static Placed of(class_3218 level) {
            return level.method_17983().method_17924(FACTORY, NAME);
        }

        @Override
        public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
            return CodecSavedData.save(CODEC, this, tag, registries);
        }
    }

    private Rewards() {}

    public static void onBlockPlaced(class_3218 level, class_2338 pos, class_2680 state) {
        Placed placed = Placed.of(level);
        placed.positions.add(pos.method_10063());
        placed.method_80();
    }

    /** A broken block pays unless a player placed it. */
    public static void onBlockBroken(class_1937 level, class_1657 player, class_2338 pos) {
        Placed placed = Placed.of((class_3218) level);
        if (placed.positions.remove(pos.method_10063())) {
            placed.method_80();
        } else {
            pay(player, 1, "break");
        }
    }

    public static void onFished(class_1657 owner, List<class_1799> loot) {
        pay(owner, loot.stream().mapToLong(class_1799::method_7947).sum(), "fish");
    }

    public static void onCrafted(class_1657 player, class_1799 crafted, int amount) {
        pay(player, amount, "craft");
    }

    /** A mob a player killed pays unless a spawner made it. */
    public static void onKilled(class_1309 entity, class_1282 source) {
        if (source.method_5529() instanceof class_1657 player && !fromSpawner(entity)) {
            pay(player, 1, "kill");
        }
    }

    private static boolean fromSpawner(class_1297 entity) {
        return entity.method_5752().contains(SPAWNER_TAG);
    }

    private static void pay(class_1657 player, long amount, String note) {
        EconomyService economy = EconomyService.INSTANCE;
        if (amount > 0 && economy.isReady()) {
            economy.transfer(economy.serverAccount(), economy.account(player.method_5667()), amount, 0,
                    Reason.of(Reasons.REWARD, note));
        }
    }
}
