// Stand-in for Minecraft 1.21.1's NbtEnd (class_2491): the empty NBT element.
package net.minecraft;

import java.io.DataOutput;

public class class_2491 implements class_2520 {
    /**
     * Ignores the tracker; Minecraft charges it 8 bytes per read.
     */
    public static final class_4614<class_2491> field_21032 = new class_4615.Simple<>("END", (in, t) -> class_2491.field_21033);
    public static final class_2491 field_21033 = new class_2491();

    private class_2491() {}

    public byte method_10711() { return 0; }
    public class_4614<class_2491> method_23258() { return field_21032; }
    public int method_47988() { return 8; }
    public class_2491 method_10707() { return this; }
    public void method_10713(DataOutput output) {}

    @Override
    public String toString() {
        return "END";
    }
}
