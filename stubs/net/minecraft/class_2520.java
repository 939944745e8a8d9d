// Stand-in for Minecraft 1.21.1's NbtElement (class_2520): a node of an NBT tree.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public interface class_2520 {
    byte method_10711();

    class_4614<?> method_23258();

    class_2520 method_10707();

    void method_10713(DataOutput output) throws IOException;

    int method_47988();

    default String method_10714() {
        return toString();
    }
}
