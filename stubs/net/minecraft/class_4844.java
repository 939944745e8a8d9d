// Stand-in for Minecraft 1.21.1's Uuids (class_4844): codecs of UUIDs (four ints, or the dashed string).
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.List;
import java.util.UUID;

public final class class_4844 {
    public static final Codec<UUID> field_25122 = Codec.INT.listOf().comapFlatMap(
            l -> l.size() == 4 ? DataResult.success(new UUID((long) l.get(0) << 32 | l.get(1) & 0xFFFFFFFFL, (long) l.get(2) << 32 | l.get(3) & 0xFFFFFFFFL))
                    : DataResult.error(() -> "Input is not a list of 4 ints"),
            u -> List.of((int) (u.getMostSignificantBits() >> 32), (int) u.getMostSignificantBits(),
                    (int) (u.getLeastSignificantBits() >> 32), (int) u.getLeastSignificantBits()));
    public static final Codec<UUID> field_41525 = Codec.STRING.comapFlatMap(s -> {
        try {
            return DataResult.success(UUID.fromString(s));
        } catch (IllegalArgumentException e) {
            return DataResult.error(() -> "Invalid UUID " + s + ": " + e.getMessage());
        }
    }, UUID::toString);
    public static final Codec<UUID> field_40825 = field_25122;

    private class_4844() {}
}
