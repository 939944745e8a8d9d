package dev.miderel.tradery.vending;

import dev.miderel.tradery.api.AccountId;

import net.minecraft.class_1657;

import org.jetbrains.annotations.Nullable;

/** A shop block entity with an owner account; only a player owner is ever "the owner". */
public interface OwnedBlockEntity {
    @Nullable AccountId owner();

    default boolean isOwner(class_1657 player) {
        return owner() instanceof AccountId.Player p && p.uuid().equals(player.method_5667());
    }
}
