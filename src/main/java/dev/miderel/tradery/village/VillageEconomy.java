/*
 * Keeps every village's state in one saved object, keyed by village key in insertion order. The
 * codec stores the villages as a single list, and loading rebuilds the map from each village's own
 * key. The static get loads or creates the object through CodecSavedData under NAME. getOrCreate
 * and prune call method_80 only when they change the map, and method_75 writes the object back
 * through the same codec.
 */
package dev.miderel.tradery.village;

import com.mojang.serialization.Codec;

import dev.miderel.tradery.util.CodecSavedData;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/** The saved data of every village, one live {@link VillageState} per key. */
public final class VillageEconomy extends class_18 {
    static final String NAME = "tradery_villages";
    /** An empty village unseen this many days is forgotten. */
    private static final long FORGET_DAYS = 60;

    /**
     * A missing "villages" field decodes as an empty economy; encoding copies the map's values in
     * insertion order.
     */
    static final Codec<VillageEconomy> CODEC = VillageState.CODEC.listOf().optionalFieldOf("villages", List.of())
            .codec().xmap(VillageEconomy::new, economy -> List.copyOf(economy.villages.values()));

    public static final class_18.class_8645<VillageEconomy> FACTORY =
            CodecSavedData.factory(NAME, CODEC, VillageEconomy::new);

    /**
     * Insertion order keeps the saved list, and the order all() returns, stable across saves.
     */
    private final Map<String, VillageState> villages = new LinkedHashMap<>();

    public VillageEconomy() {
    }

    private VillageEconomy(List<VillageState> villages) {
        // If two saved villages share a key, the later one replaces the earlier.
        villages.forEach(v -> this.villages.put(v.key(), v));
    }

    public static VillageEconomy get(MinecraftServer server) {
        return CodecSavedData.get(server, FACTORY, NAME);
    }

    public @Nullable VillageState get(String key) {
        return villages.get(key);
    }

    public Collection<VillageState> all() {
        return villages.values();
    }

    /**
     * The supplier runs only when the key is absent. The new village is stored under the given
     * key, not under whatever key it reports itself.
     */
    VillageState getOrCreate(String key, Supplier<VillageState> create) {
        VillageState village = villages.get(key);
        if (village == null) {
            village = create.get();
            villages.put(key, village);
            method_80();
        }
        return village;
    }

    /** Forgets the villages unseen for long that hold nothing: no money, orders, works or council. */
    public void prune(long today) {
        // Both tests must hold: with lastDay 10, day 71 gives 61 > 60 and removes an empty
        // village, while day 70 gives exactly 60 and keeps it.
        if (villages.values().removeIf(v -> today - v.lastDay > FORGET_DAYS && v.holdsNothing())) method_80();
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
        return CodecSavedData.save(CODEC, this, nbt, registries);
    }
}
