// Stand-in for Minecraft 1.21.1's NbtInt (class_2497): an int NBT element.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public class class_2497 extends class_2514 {
    /**
     * Ignores the tracker; Minecraft charges it 12 bytes per int read.
     */
    public static final class_4614<class_2497> field_21037 = new class_4615.Simple<>("INT", (in, t) -> new class_2497(in.readInt()));
    private final int field_11525;

    private class_2497(int value) {
        this.field_11525 = value;
    }

    public static class_2497 method_23247(int value) {
        return new class_2497(value);
    }

    public byte method_10711() { return 3; }
    public class_4614<class_2497> method_23258() { return field_21037; }
    public int method_47988() { return 12; }
    public Number method_10702() { return field_11525; }

    public void method_10713(DataOutput output) throws IOException {
        output.writeInt(field_11525);
    }
}
