// Stand-in for Minecraft 1.21.1's NbtShort (class_2516): a short NBT element.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public class class_2516 extends class_2514 {
    /**
     * The tracker is ignored here, while Minecraft's NbtShort reader charges it 10 bytes for each
     * value.
     */
    public static final class_4614<class_2516> field_21043 = new class_4615.Simple<>("SHORT", (in, t) -> new class_2516(in.readShort()));
    private final short field_11588;

    private class_2516(short value) {
        this.field_11588 = value;
    }

    public static class_2516 method_23254(short value) {
        return new class_2516(value);
    }

    public byte method_10711() { return 2; }
    public class_4614<class_2516> method_23258() { return field_21043; }
    public int method_47988() { return 10; }
    public Number method_10702() { return field_11588; }

    public void method_10713(DataOutput output) throws IOException {
        output.writeShort(field_11588);
    }
}
