// Stand-in for Minecraft 1.21.1's PacketCodecs (class_9135): packet codecs of primitives, strings, collections and registry values.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

public interface class_9135 {
    class_9139<ByteBuf, Boolean> field_48547 = class_9139.method_56437(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    class_9139<ByteBuf, Integer> field_48550 = class_9139.method_56437(class_8703::method_53017, class_8703::method_53016);
    class_9139<ByteBuf, Long> field_48551 = class_9139.method_56437(class_8704::method_53021, class_8704::method_53020);
    class_9139<ByteBuf, Double> field_48553 = class_9139.method_56437(ByteBuf::writeDouble, ByteBuf::readDouble);

    static class_9139<ByteBuf, String> method_56364(int maxLength) {
        return class_9139.method_56437((buf, s) -> class_8702.method_53013(buf, s, maxLength), buf -> class_8702.method_53012(buf, maxLength));
    }

    static int method_57989(ByteBuf buf, int maxSize) {
        int size = class_8703.method_53016(buf);
        // Oversized or negative counts throw IllegalStateException, where Minecraft throws Netty's
        // DecoderException (EncoderException when writing).
        if (size > maxSize || size < 0) throw new IllegalStateException(size + " elements exceeded max size of: " + maxSize);
        return size;
    }

    static void method_57990(ByteBuf buf, int size, int maxSize) {
        if (size > maxSize) throw new IllegalStateException(size + " elements exceeded max size of: " + maxSize);
        class_8703.method_53017(buf, size);
    }

    static <B extends ByteBuf, V, C extends Collection<V>> class_9139<B, C> method_57991(IntFunction<C> factory, class_9139<? super B, V> element, int maxSize) {
        return class_9139.method_56437((buf, c) -> {
            method_57990(buf, c.size(), maxSize);
            for (V v : c) element.encode(buf, v);
        }, buf -> {
            int size = method_57989(buf, maxSize);
            C c = factory.apply(Math.min(size, 65536));
            for (int i = 0; i < size; i++) c.add(element.decode(buf));
            return c;
        });
    }

    static <B extends ByteBuf, V> class_9139.class_9140<B, V, List<V>> method_58000(int maxSize) {
        return codec -> method_57991(ArrayList::new, codec, maxSize);
    }

    static <T> class_9139<ByteBuf, T> method_56375(IntFunction<T> indexToValue, ToIntFunction<T> valueToIndex) {
        return field_48550.method_56432(indexToValue::apply, valueToIndex::applyAsInt);
    }
}
