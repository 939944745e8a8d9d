// Stand-in for Minecraft 1.21.1's ComponentType (class_9331): a kind of item data component, with its codec.
package net.minecraft;

import com.mojang.serialization.Codec;
import org.jetbrains.annotations.Nullable;

public interface class_9331<T> {
    @Nullable
    Codec<T> method_57875();

    static <T> class_9332<T> method_57873() {
        return new class_9332<>();
    }

    class class_9332<T> {
        @Nullable
        private Codec<T> field_49602;

        public class_9332<T> method_57881(@Nullable Codec<T> codec) {
            this.field_49602 = codec;
            return this;
        }

        /**
         * A null codec is kept; the game's build throws without a codec or packet codec.
         */
        public class_9331<T> method_57880() {
            return new class_9333<>(field_49602);
        }

        record class_9333<T>(@Nullable Codec<T> method_57875) implements class_9331<T> {
            @Override
            public String toString() {
                return String.valueOf(class_7923.field_49658.method_10221(this));
            }
        }
    }
}
