// Stand-in for Minecraft 1.21.1's NbtDouble (class_2489): a double NBT element.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public class class_2489 extends class_2514 {
    /**
     * Ignores the tracker; Minecraft charges it 16 bytes per double read.
     */
    public static final class_4614<class_2489> field_21031 = new class_4615.Simple<>("DOUBLE", (in, t) -> new class_2489(in.readDouble()));
    private final double field_11520;

    private class_2489(double value) {
        this.field_11520 = value;
    }

    public static class_2489 method_23241(double value) {
        return new class_2489(value);
    }

    public byte method_10711() { return 6; }
    public class_4614<class_2489> method_23258() { return field_21031; }
    public int method_47988() { return 16; }
    public Number method_10702() { return field_11520; }

    public void method_10713(DataOutput output) throws IOException {
        output.writeDouble(field_11520);
    }
}
