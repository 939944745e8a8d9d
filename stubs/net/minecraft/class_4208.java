// Stand-in for Minecraft 1.21.1's GlobalPos (class_4208): a block position in a dimension.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import io.netty.buffer.ByteBuf;

/**
 * Keeps the record's default string, unlike Minecraft's, which prints dimension, space, position.
 */
public record class_4208(class_5321<class_1937> comp_2207, class_2338 comp_2208) {
    public static final Codec<class_4208> field_25066 = RecordCodecBuilder.create(i -> i.group(
            class_5321.method_39154(class_7924.field_41223).fieldOf("dimension").forGetter(class_4208::comp_2207),
            class_2338.field_25064.fieldOf("pos").forGetter(class_4208::comp_2208)).apply(i, class_4208::new));
    public static final class_9139<ByteBuf, class_4208> field_48451 = class_9139.method_56435(
            class_5321.method_56038(class_7924.field_41223), class_4208::comp_2207, class_2338.field_48404, class_4208::comp_2208, class_4208::new);

    public static class_4208 method_19443(class_5321<class_1937> dimension, class_2338 pos) {
        return new class_4208(dimension, pos);
    }
}
