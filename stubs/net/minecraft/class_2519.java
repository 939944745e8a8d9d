// Stand-in for Minecraft 1.21.1's NbtString (class_2519): a string NBT element.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public class class_2519 implements class_2520 {
    public static final class_4614<class_2519> field_21045 = new class_4615.Simple<>("STRING", (in, t) -> {
        String s = in.readUTF();
        t.method_48004(36 + 2L * s.length());
        return new class_2519(s);
    });
    private final String field_11590;

    private class_2519(String value) {
        this.field_11590 = value;
    }

    public static class_2519 method_23256(String value) {
        return new class_2519(value);
    }

    public byte method_10711() { return 8; }
    public class_4614<class_2519> method_23258() { return field_21045; }
    public int method_47988() { return 36 + 2 * field_11590.length(); }
    public class_2519 method_10707() { return this; }
    public String method_10714() { return field_11590; }

    public void method_10713(DataOutput output) throws IOException {
        output.writeUTF(field_11590);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2519 s && s.field_11590.equals(field_11590);
    }

    @Override
    public int hashCode() {
        return field_11590.hashCode();
    }

    @Override
    public String toString() {
        // Always quotes with double quotes, while Minecraft's NbtString picks the quote opposite
        // to the first quote character found in the text.
        return '"' + field_11590.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
