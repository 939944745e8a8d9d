/*
 * Reads and writes single codec-encoded fields inside a block entity tag, using the registries
 * passed in so registry-bound values can be encoded. Failures are logged with the key and become
 * an absent value or a skipped write rather than an exception.
 */
package dev.miderel.tradery.vending;

import com.mojang.serialization.Codec;

import dev.miderel.tradery.Tradery;

import java.util.Optional;

import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

/** Codec-backed fields of block-entity tags: an unreadable field reads as absent, an unwritable one is left out. */
public final class TagCodecs {
    private TagCodecs() {}

    public static <T> Optional<T> read(class_2487 tag, String key, Codec<T> codec, class_7225.class_7874 registries) {
        // A missing key returns empty without logging; only a key that is present but fails to
        // parse produces a warning.
        if (!tag.method_10545(key)) return Optional.empty();
        return codec.parse(registries.method_57093(class_2509.field_11560), tag.method_10580(key))
                .resultOrPartial(error -> Tradery.LOGGER.warn("Unreadable block entity field '{}': {}", key, error));
    }

    public static <T> void put(class_2487 tag, String key, Codec<T> codec, T value, class_7225.class_7874 registries) {
        codec.encodeStart(registries.method_57093(class_2509.field_11560), value)
                .resultOrPartial(error -> Tradery.LOGGER.warn("Could not write block entity field '{}': {}", key, error))
                .ifPresent(encoded -> tag.method_10566(key, encoded));
    }

    public static <T> void putNullable(class_2487 tag, String key, Codec<T> codec, @Nullable T value,
                                       class_7225.class_7874 registries) {
        // A null value removes the key, so a tag reused across writes does not keep a stale entry.
        if (value == null) tag.method_10551(key);
        else put(tag, key, codec, value, registries);
    }
}
