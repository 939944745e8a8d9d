// Stand-in for Minecraft 1.21.1's NbtTypes (class_4615): the NBT types by id.
package net.minecraft;

import java.io.DataInput;
import java.io.IOException;

public final class class_4615 {
    private class_4615() {}

    public static class_4614<?> method_23265(int id) {
        return switch (id) {
            case 0 -> class_2491.field_21032;
            case 1 -> class_2481.field_21025;
            case 2 -> class_2516.field_21043;
            case 3 -> class_2497.field_21037;
            case 4 -> class_2503.field_21041;
            case 5 -> class_2494.field_21035;
            case 6 -> class_2489.field_21031;
            case 8 -> class_2519.field_21045;
            case 9 -> class_2499.field_21039;
            case 10 -> class_2487.field_21029;
            // Ids 7, 11 and 12 throw too; Minecraft has types for them, and an unknown id gets one
            // that fails on read.
            default -> throw new IllegalArgumentException("Unsupported NBT type id " + id);
        };
    }

    interface Reader<T> {
        T read(DataInput input, class_2505 tracker) throws IOException;
    }

    record Simple<T extends class_2520>(String method_23259, Reader<T> reader) implements class_4614<T> {
        public T method_23262(DataInput input, class_2505 tracker) throws IOException {
            return reader.read(input, tracker);
        }
    }
}
