package dev.miderel.tradery.vending;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.util.CodecSavedData;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_4208;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * The saved index of every shop (vending blocks, counters, crates): where it is, who owns it, and
 * its last snapshot, so owners can list shops whose chunks are not loaded.
 */
public final class VendorsData extends class_18 {
    /** A snapshot that no longer decodes is dropped; the entry stays. */
    public record Entry(class_4208 pos, AccountId owner, @Nullable ShopSnapshot snapshot) {
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                class_4208.field_25066.fieldOf("pos").forGetter(Entry::pos),
                AccountId.CODEC.fieldOf("owner").forGetter(Entry::owner),
                ShopSnapshot.CODEC.lenientOptionalFieldOf("snapshot", null).forGetter(Entry::snapshot)
        ).apply(i, Entry::new));
    }

    public static final Codec<VendorsData> CODEC = Entry.CODEC.listOf().fieldOf("vendors")
            .xmap(VendorsData::new, data -> List.copyOf(data.entries.values())).codec();
    public static final String NAME = "tradery_vendors";
    public static final class_18.class_8645<VendorsData> FACTORY = CodecSavedData.factory(NAME, CODEC, VendorsData::new);

    private final Map<class_4208, Entry> entries = new LinkedHashMap<>();

    public VendorsData() {
    }

    private VendorsData(List<Entry> loaded) {
        loaded.forEach(entry -> entries.put(entry.pos(), entry));
    }

    public static VendorsData get(MinecraftServer server) {
        return CodecSavedData.get(server, FACTORY, NAME);
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        return CodecSavedData.save(CODEC, this, tag, registries);
    }

    private static class_4208 key(class_3218 level, class_2338 pos) {
        return class_4208.method_19443(level.method_27983(), pos.method_10062());
    }

    /** {@code placed}: a new shop, with no snapshot yet; otherwise a loaded shop keeps its snapshot under the same owner. */
    public void add(class_3218 level, class_2338 pos, AccountId owner, boolean placed) {
        class_4208 key = key(level, pos);
        Entry old = entries.get(key);
        if (!placed && old != null && old.owner().equals(owner)) return;
        entries.put(key, new Entry(key, owner, null));
        method_80();
    }

    public void remove(class_3218 level, class_2338 pos) {
        if (entries.remove(key(level, pos)) != null) method_80();
    }

    /** Only shops already in the index take a snapshot. */
    public void updateSnapshot(class_3218 level, class_2338 pos, ShopSnapshot snapshot) {
        class_4208 key = key(level, pos);
        Entry old = entries.get(key);
        if (old == null || Objects.equals(old.snapshot(), snapshot)) return;
        entries.put(key, new Entry(key, old.owner(), snapshot));
        method_80();
    }

    public @Nullable Entry get(class_4208 pos) {
        return entries.get(pos);
    }

    public int countOwnedBy(AccountId owner) {
        return ownedBy(owner).size();
    }

    public Collection<Entry> ownedBy(AccountId owner) {
        return entries.values().stream().filter(entry -> entry.owner().equals(owner)).toList();
    }

    public Collection<Entry> all() {
        return List.copyOf(entries.values());
    }
}
