// Stand-in for Minecraft 1.21.1's StringEncoding (class_8702): UTF-8 strings with a var-int byte length, capped in chars.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

public final class class_8702 {
    private class_8702() {}

    public static String method_53012(ByteBuf buf, int maxLength) {
        int bytes = class_8703.method_53016(buf);
        // Failures throw IllegalStateException here, where Minecraft throws Netty's
        // DecoderException (EncoderException when writing), so handlers catching those see another
        // type.
        if (bytes > maxLength * 3 || bytes < 0) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + bytes + " > " + maxLength * 3 + ")");
        if (bytes > buf.readableBytes()) throw new IllegalStateException("Not enough bytes in buffer, expected " + bytes + ", but got " + buf.readableBytes());
        String s = buf.toString(buf.readerIndex(), bytes, StandardCharsets.UTF_8);
        buf.skipBytes(bytes);
        if (s.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public static void method_53013(ByteBuf buf, CharSequence string, int maxLength) {
        if (string.length() > maxLength) throw new IllegalStateException("String too big (was " + string.length() + " characters, max " + maxLength + ")");
        byte[] bytes = string.toString().getBytes(StandardCharsets.UTF_8);
        class_8703.method_53017(buf, bytes.length);
        buf.writeBytes(bytes);
    }
}
