// Stand-in for Minecraft 1.21.1's NbtIo (class_2507): reads and writes NBT compounds, plain or gzipped, to streams and files.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class class_2507 {
    private class_2507() {}

    public static void method_10628(class_2487 nbt, DataOutput output) throws IOException {
        output.writeByte(10);
        output.writeUTF("");
        nbt.method_10713(output);
    }

    public static class_2487 method_10625(DataInput input, class_2505 tracker) throws IOException {
        if (input.readByte() != 10) throw new IOException("Root tag must be a named compound tag");
        input.readUTF();
        return class_2487.field_21029.method_23262(input, tracker);
    }

    public static void method_10634(class_2487 nbt, OutputStream stream) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(stream)))) {
            method_10628(nbt, out);
        }
    }

    public static class_2487 method_10629(InputStream stream, class_2505 tracker) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream)))) {
            return method_10625(in, tracker);
        }
    }

    public static void method_30614(class_2487 nbt, Path path) throws IOException {
        // Opens the file without the synchronous-write option that Minecraft passes, so the write
        // may return before the data reaches the disk.
        method_10634(nbt, Files.newOutputStream(path));
    }

    public static class_2487 method_30613(Path path, class_2505 tracker) throws IOException {
        return method_10629(Files.newInputStream(path), tracker);
    }
}
