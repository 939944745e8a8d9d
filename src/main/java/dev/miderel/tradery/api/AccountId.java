package dev.miderel.tradery.api;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;

/** Who owns an account: a player, or a system account such as the server's. */
public sealed interface AccountId permits AccountId.Player, AccountId.System {

    /** Stored as {@code {"player": "<uuid>"}} or {@code {"system": "<namespace:path>"}}. */
    Codec<AccountId> CODEC = Codec.either(
                    class_4844.field_41525.fieldOf("player").xmap(Player::new, Player::uuid).codec(),
                    class_2960.field_25139.fieldOf("system").xmap(System::new, System::id).codec())
            .xmap(either -> either.<AccountId>map(p -> p, s -> s), id -> switch (id) {
                case Player player -> Either.left(player);
                case System system -> Either.right(system);
            });

    record Player(UUID uuid) implements AccountId {}

    record System(class_2960 id) implements AccountId {}

    static AccountId player(UUID uuid) {
        return new Player(uuid);
    }

    static AccountId system(class_2960 id) {
        return new System(id);
    }
}
