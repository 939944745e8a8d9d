/*
 * Holds the player accounts by UUID and the system accounts by id, and saves them with the world.
 * EconomyService reads the two maps and adds to them directly, creating accounts on first use. On
 * save each account becomes a Stored record of name, balances and locked flag. On load each record
 * becomes a new account that is always finite, so the unlimited server account is never kept here.
 * total sums one currency across both maps.
 */
package dev.miderel.tradery.economy;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.util.CodecSavedData;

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

/** The accounts of players and of system accounts other than the server's, saved with the world. */
public final class LedgerData extends class_18 {
    static final String NAME = "tradery_ledger";

    /**
     * The saved form of an account: its id is the map key, and the infinite flag is not written.
     */
    private record Stored(String name, Map<class_2960, Long> balances, boolean locked) {
        static final Codec<Stored> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.optionalFieldOf("name", "").forGetter(Stored::name),
                Codec.unboundedMap(class_2960.field_25139, Codec.LONG).optionalFieldOf("balances", Map.of())
                        .forGetter(Stored::balances),
                Codec.BOOL.optionalFieldOf("locked", false).forGetter(Stored::locked)
        ).apply(i, Stored::new));

        static Stored of(LedgerAccount account) {
            // The balances are copied so that the saved value does not change with later
            // transfers.
            return new Stored(account.name, Map.copyOf(account.balances), account.locked);
        }

        LedgerAccount account(AccountId id) {
            // A fresh HashMap is needed because LedgerAccount.set puts and removes entries, and
            // the decoded map, or the empty Map.of() default, may not allow that.
            return new LedgerAccount(id, name, new HashMap<>(balances), locked, false);
        }
    }

    /**
     * Both maps are optional and default to empty, so data missing either field still loads. The
     * getters convert accounts to Stored only when saving.
     */
    static final Codec<LedgerData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.unboundedMap(class_4844.field_41525, Stored.CODEC).optionalFieldOf("players", Map.of())
                    .forGetter(d -> stored(d.players)),
            Codec.unboundedMap(class_2960.field_25139, Stored.CODEC).optionalFieldOf("systems", Map.of())
                    .forGetter(d -> stored(d.systems))
    ).apply(i, LedgerData::new));

    static final class_18.class_8645<LedgerData> FACTORY = CodecSavedData.factory(NAME, CODEC, LedgerData::new);

    final Map<UUID, LedgerAccount> players = new HashMap<>();
    final Map<class_2960, LedgerAccount> systems = new HashMap<>();

    LedgerData() {
    }

    private LedgerData(Map<UUID, Stored> players, Map<class_2960, Stored> systems) {
        players.forEach((id, stored) -> this.players.put(id, stored.account(AccountId.player(id))));
        systems.forEach((id, stored) -> this.systems.put(id, stored.account(AccountId.system(id))));
    }

    private static <K> Map<K, Stored> stored(Map<K, LedgerAccount> accounts) {
        Map<K, Stored> out = new HashMap<>();
        accounts.forEach((key, account) -> out.put(key, Stored.of(account)));
        return out;
    }

    static LedgerData get(MinecraftServer server) {
        return CodecSavedData.get(server, FACTORY, NAME);
    }

    /** The money supply: all the ledger's accounts hold of {@code currency}, capped at Long.MAX_VALUE. */
    public long total(class_2960 currency) {
        long total = 0;
        for (Map<?, LedgerAccount> accounts : List.of(players, systems)) {
            for (LedgerAccount account : accounts.values()) {
                long balance = account.balances.getOrDefault(currency, 0L);
                // Adds with saturation. With total at Long.MAX_VALUE - 5 and a balance of 10, the
                // check holds and total becomes Long.MAX_VALUE instead of wrapping to a negative
                // number.
                total = balance > 0 && total > Long.MAX_VALUE - balance ? Long.MAX_VALUE : total + balance;
            }
        }
        return total;
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        return CodecSavedData.save(CODEC, this, tag, registries);
    }
}
