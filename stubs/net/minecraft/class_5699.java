// Stand-in for Minecraft 1.21.1's Codecs (class_5699): extra codecs.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class class_5699 {
    public static final Codec<Integer> field_33442 = Codec.INT.validate(
            v -> v > 0 ? DataResult.success(v) : DataResult.error(() -> "Value must be positive: " + v));

    private class_5699() {}
}
