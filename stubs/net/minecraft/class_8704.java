// Stand-in for Minecraft 1.21.1's VarLongs (class_8704): LEB128 longs in a buffer.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public final class class_8704 {
    private class_8704() {}

    public static long method_53020(ByteBuf buf) {
        long value = 0;
        for (int i = 0; ; i += 7) {
            // Throws IllegalStateException before an eleventh byte is read, while Minecraft reads
            // that byte and then throws a plain RuntimeException.
            if (i >= 70) throw new IllegalStateException("VarLong too big");
            byte b = buf.readByte();
            value |= (long) (b & 0x7F) << i;
            if ((b & 0x80) == 0) return value;
        }
    }

    public static ByteBuf method_53021(ByteBuf buf, long value) {
        while ((value & ~0x7FL) != 0) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return buf.writeByte((int) value);
    }
}
