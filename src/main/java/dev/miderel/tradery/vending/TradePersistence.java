package dev.miderel.tradery.vending;

import dev.miderel.tradery.mixin.PlayerListAccessor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Keeps a trade from being split by a crash: the shop's chunk, the traders' player data and the
 * economy's saved data are written together, when the game saves the chunk that holds the shop.
 */
public final class TradePersistence {
    private record ChunkKey(class_5321<class_1937> dimension, long chunk) {
        static ChunkKey of(class_3218 level, class_1923 chunk) {
            return new ChunkKey(level.method_27983(), chunk.method_8324());
        }
    }

    private static final Map<ChunkKey, Set<UUID>> PENDING = new HashMap<>();
    private static final Set<UUID> VILLAGER_TRADERS = new HashSet<>();

    private TradePersistence() {}

    public static void traded(class_3218 level, class_2338 pos, class_3222 player) {
        traded(level, pos);
        PENDING.get(ChunkKey.of(level, new class_1923(pos))).add(player.method_5667());
    }

    /** A trade without a player (a villager's): only the chunk and the economy data. */
    public static void traded(class_3218 level, class_2338 pos) {
        PENDING.computeIfAbsent(ChunkKey.of(level, new class_1923(pos)), key -> new HashSet<>());
        level.method_22350(pos).method_12008(true);
    }

    /** The player is saved with the economy data at the next flush. */
    public static void tradedWithVillager(class_3222 player) {
        VILLAGER_TRADERS.add(player.method_5667());
    }

    public static boolean villagerTradePending(class_3222 player) {
        return VILLAGER_TRADERS.contains(player.method_5667());
    }

    public static boolean waitsForSave(class_3218 level, class_2338 pos) {
        return PENDING.containsKey(ChunkKey.of(level, new class_1923(pos)));
    }

    public static Set<UUID> pending(class_3218 level, class_2338 pos) {
        return Set.copyOf(PENDING.getOrDefault(ChunkKey.of(level, new class_1923(pos)), Set.of()));
    }

    /** The chunk was written: write the players who traded in it and the economy's saved data. */
    public static void chunkSaved(class_3218 level, class_1923 chunk) {
        Set<UUID> players = PENDING.remove(ChunkKey.of(level, chunk));
        if (players == null && VILLAGER_TRADERS.isEmpty()) return;
        if (players != null) players.addAll(VILLAGER_TRADERS);
        else players = Set.copyOf(VILLAGER_TRADERS);
        VILLAGER_TRADERS.clear();
        MinecraftServer server = level.method_8503();
        class_3324 playerList = server.method_3760();
        for (UUID id : players) {
            class_3222 player = playerList.method_14602(id);
            if (player != null) ((PlayerListAccessor) playerList).tradery$save(player);
        }
        server.method_30002().method_17983().method_125();
    }
}
