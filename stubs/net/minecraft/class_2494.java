// Stand-in for Minecraft 1.21.1's NbtFloat (class_2494): a float NBT element.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public class class_2494 extends class_2514 {
    /**
     * Ignores the tracker; Minecraft charges it 12 bytes per float read.
     */
    public static final class_4614<class_2494> field_21035 = new class_4615.Simple<>("FLOAT", (in, t) -> new class_2494(in.readFloat()));
    private final float field_11523;

    private class_2494(float value) {
        this.field_11523 = value;
    }

    public static class_2494 method_23244(float value) {
        return new class_2494(value);
    }

    public byte method_10711() { return 5; }
    public class_4614<class_2494> method_23258() { return field_21035; }
    public int method_47988() { return 12; }
    public Number method_10702() { return field_11523; }

    public void method_10713(DataOutput output) throws IOException {
        output.writeFloat(field_11523);
    }
}
