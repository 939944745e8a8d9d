// Stand-in for Minecraft 1.21.1's StructureProcessorType (intermediary class_3828): names a processor kind by its codec.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public interface class_3828<P extends class_3491> {
    MapCodec<P> codec();

    static <P extends class_3491> class_3828<P> method_16822(String id, MapCodec<P> codec) {
        return class_2378.method_10226(class_7923.field_41161, id, () -> codec);
    }
}
