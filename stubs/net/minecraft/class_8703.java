// Stand-in for Minecraft 1.21.1's VarInts (class_8703): LEB128 ints in a buffer.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public final class class_8703 {
    private class_8703() {}

    public static int method_53016(ByteBuf buf) {
        int value = 0;
        for (int i = 0; ; i += 7) {
            // Throws IllegalStateException before a sixth byte is read, while Minecraft reads that
            // byte and then throws a plain RuntimeException.
            if (i >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << i;
            if ((b & 0x80) == 0) return value;
        }
    }

    public static ByteBuf method_53017(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return buf.writeByte(value);
    }
}
