// Stand-in for Minecraft 1.21.1's NbtLong (class_2503): a long NBT element.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public class class_2503 extends class_2514 {
    /**
     * The tracker is ignored here, while Minecraft's NbtLong reader charges it 16 bytes for each
     * value.
     */
    public static final class_4614<class_2503> field_21041 = new class_4615.Simple<>("LONG", (in, t) -> new class_2503(in.readLong()));
    private final long field_11553;

    private class_2503(long value) {
        this.field_11553 = value;
    }

    public static class_2503 method_23251(long value) {
        return new class_2503(value);
    }

    public byte method_10711() { return 4; }
    public class_4614<class_2503> method_23258() { return field_21041; }
    public int method_47988() { return 16; }
    public Number method_10702() { return field_11553; }

    public void method_10713(DataOutput output) throws IOException {
        output.writeLong(field_11553);
    }
}
