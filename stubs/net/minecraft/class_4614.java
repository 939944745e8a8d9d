// Stand-in for Minecraft 1.21.1's NbtType (class_4614): the kind of an NBT element and how to read it.
package net.minecraft;

import java.io.DataInput;
import java.io.IOException;

public interface class_4614<T extends class_2520> {
    T method_23262(DataInput input, class_2505 tracker) throws IOException;

    String method_23259();
}
