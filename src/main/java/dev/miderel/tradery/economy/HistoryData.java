/*
 * Keeps a bounded list of balance changes for each player and saves it with the world. Each
 * player's entries sit in a deque with the newest at the front. add pushes new entries there and
 * trims from the back, and of hands out a copy in the same order. CODEC writes the deques as plain
 * lists under "players" and reads them back into deques, so the saved order is the newest-first
 * order.
 */
package dev.miderel.tradery.economy;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.miderel.tradery.util.CodecSavedData;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/** Each player's latest transactions, newest first, saved with the world. */
public final class HistoryData extends class_18 {
    static final String NAME = "tradery_history";

    /** One change of a player's balance: why, a note, and by how much. */
    public record Entry(class_2960 reason, String note, long delta) {
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                class_2960.field_25139.fieldOf("reason").forGetter(Entry::reason),
                Codec.STRING.optionalFieldOf("note", "").forGetter(Entry::note),
                Codec.LONG.fieldOf("delta").forGetter(Entry::delta)
        ).apply(i, Entry::new));
    }

    /**
     * A missing "players" field decodes as an empty map. On save each deque is copied, front to
     * back, into an immutable list, so index 0 of every saved list is the newest entry.
     */
    static final Codec<HistoryData> CODEC = Codec.unboundedMap(class_4844.field_41525, Entry.CODEC.listOf())
            .optionalFieldOf("players", Map.of())
            .xmap(HistoryData::new, d -> {
                Map<UUID, List<Entry>> out = new HashMap<>();
                d.entries.forEach((player, entries) -> out.put(player, List.copyOf(entries)));
                return out;
            })
            .codec();

    static final class_18.class_8645<HistoryData> FACTORY = CodecSavedData.factory(NAME, CODEC, HistoryData::new);

    private final Map<UUID, Deque<Entry>> entries = new HashMap<>();

    HistoryData() {
    }

    private HistoryData(Map<UUID, List<Entry>> loaded) {
        // Loaded lists go into new ArrayDeques so that add can use addFirst and removeLast on
        // them.
        loaded.forEach((player, list) -> entries.put(player, new ArrayDeque<>(list)));
    }

    static HistoryData get(MinecraftServer server) {
        return CodecSavedData.get(server, FACTORY, NAME);
    }

    /** Adds the newest entry; past {@code max} entries the oldest fall off, and 0 keeps none. */
    void add(UUID player, Entry entry, int max) {
        if (max <= 0) return;
        Deque<Entry> list = entries.computeIfAbsent(player, k -> new ArrayDeque<>());
        // Example with max 3: [c, b, a] becomes [d, c, b, a] after addFirst, and the loop then
        // drops a, leaving [d, c, b].
        list.addFirst(entry);
        while (list.size() > max) list.removeLast();
        method_80();
    }

    List<Entry> of(UUID player) {
        Deque<Entry> list = entries.get(player);
        // Returns a snapshot, so entries added later do not appear in it. A player with no deque
        // gets an empty list.
        return list == null ? List.of() : List.copyOf(list);
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        return CodecSavedData.save(CODEC, this, tag, registries);
    }
}
