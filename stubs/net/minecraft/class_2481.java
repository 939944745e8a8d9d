// Stand-in for Minecraft 1.21.1's NbtByte (class_2481): a byte NBT element.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public class class_2481 extends class_2514 {
    public static final class_4614<class_2481> field_21025 = new class_4615.Simple<>("BYTE", (in, t) -> new class_2481(in.readByte()));
    private final byte field_11498;

    private class_2481(byte value) {
        this.field_11498 = value;
    }

    /**
     * Makes a new element on each call, where the game's NbtByte.of returns a cached one.
     */
    public static class_2481 method_23233(byte value) {
        return new class_2481(value);
    }

    public static class_2481 method_23234(boolean value) {
        return new class_2481((byte) (value ? 1 : 0));
    }

    public byte method_10711() { return 1; }
    public class_4614<class_2481> method_23258() { return field_21025; }
    public int method_47988() { return 9; }
    public Number method_10702() { return field_11498; }

    public void method_10713(DataOutput output) throws IOException {
        output.writeByte(field_11498);
    }
}
