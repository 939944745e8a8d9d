// Stand-in for Minecraft 1.21.1's Uuids (class_4844): the codec of UUIDs as dashed strings.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.UUID;

public final class class_4844 {
    public static final Codec<UUID> field_41525 = Codec.STRING.comapFlatMap(s -> {
        try {
            return DataResult.success(UUID.fromString(s));
        } catch (IllegalArgumentException e) {
            return DataResult.error(() -> "Invalid UUID " + s + ": " + e.getMessage());
        }
    }, UUID::toString);

    private class_4844() {}
}
