// Stand-in for Minecraft 1.21.1's StructureProcessorType (intermediary class_3828): names a processor kind by its codec.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.Map;

public interface class_3828<P extends class_3491> {
    /** A processor: its type's id under "processor_type", beside the type's own fields. */
    Codec<class_3491> field_25013 = new MapCodec<class_3491>() {
        public <T> DataResult<class_3491> decode(DynamicOps<T> ops, Map<String, T> input) {
            T type = input.get("processor_type");
            if (type == null) return DataResult.error(() -> "No processor_type in " + input.keySet());
            return class_7923.field_41161.method_39673().parse(ops, type)
                    .flatMap(t -> t.codec().decode(ops, input).map(p -> (class_3491) p));
        }

        public <T> DataResult<Map<String, T>> encode(class_3491 input, DynamicOps<T> ops, Map<String, T> out) {
            out.put("processor_type", ops.createString(class_7923.field_41161.method_10221(input.method_16772()).toString()));
            return encodeAs(input.method_16772(), input, ops, out);
        }
    }.codec();
    Codec<class_5497> field_25876 = field_25013.listOf().fieldOf("processors")
            .xmap(class_5497::new, class_5497::method_31027).codec();

    MapCodec<P> codec();

    @SuppressWarnings("unchecked")
    private static <P extends class_3491, T> DataResult<Map<String, T>> encodeAs(class_3828<P> type, class_3491 processor,
            DynamicOps<T> ops, Map<String, T> out) {
        return type.codec().encode((P) processor, ops, out);
    }
}
