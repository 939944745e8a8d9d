// Stand-in for Minecraft 1.21.1's PacketByteBuf (class_2540): a ByteBuf that delegates to another and adds var-ints and NBT.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.WrappedByteBuf;
import java.io.IOException;
import java.io.UncheckedIOException;

public class class_2540 extends WrappedByteBuf {
    public class_2540(ByteBuf parent) {
        super(parent);
    }

    public class_2540 method_10804(int value) {
        class_8703.method_53017(this, value);
        return this;
    }

    public int method_10816() {
        return class_8703.method_53016(this);
    }

    public class_2540 method_10791(long value) {
        class_8704.method_53021(this, value);
        return this;
    }

    public class_2540 method_52964(boolean value) {
        writeBoolean(value);
        return this;
    }

    public static void method_56341(ByteBuf buf, class_2520 nbt) {
        try {
            // A null element is not handled here, while Minecraft's PacketByteBuf writes the end
            // tag in its place.
            buf.writeByte(nbt.method_10711());
            nbt.method_10713(new ByteBufOutputStream(buf));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class_2520 method_56340(ByteBuf buf, class_2505 tracker) {
        try {
            return class_4615.method_23265(buf.readByte()).method_23262(new ByteBufInputStream(buf), tracker);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class_2487 method_56345(ByteBuf buf) {
        class_2520 nbt = method_56340(buf, class_2505.method_53899(2097152));
        if (nbt instanceof class_2491) return null;
        if (nbt instanceof class_2487 compound) return compound;
        // Throws IllegalStateException here, while Minecraft's PacketByteBuf raises netty's
        // DecoderException for a tag that is not a compound.
        throw new IllegalStateException("Not a compound tag: " + nbt);
    }

    public class_2540 method_10794(class_2520 nbt) {
        method_56341(this, nbt);
        return this;
    }

    public class_2487 method_10798() {
        return method_56345(this);
    }
}
