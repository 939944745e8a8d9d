// Stand-in for Minecraft 1.21.1's Enchantment (class_1887): an entry of the enchantment registry, with its max level.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public final class class_1887 {
    public static final Codec<class_6880<class_1887>> field_51644 = new Codec<>() {
        public <T> DataResult<T> encode(class_6880<class_1887> input, DynamicOps<T> ops, T prefix) {
            return input.method_40230().map(k -> DataResult.success(ops.createString(k.method_29177().toString())))
                    .orElseGet(() -> DataResult.error(() -> "Unregistered enchantment " + input));
        }

        public <T> DataResult<Pair<class_6880<class_1887>, T>> decode(DynamicOps<T> ops, T input) {
            if (!(ops instanceof class_6903<T> registryOps)) return DataResult.error(() -> "Enchantments need registry ops");
            return ops.getStringValue(input).flatMap(id -> registryOps.<class_1887>method_46634(class_7924.field_41265)
                    .flatMap(lookup -> lookup.method_46746(class_5321.method_29179(class_7924.field_41265, class_2960.method_60654(id))))
                    .<DataResult<Pair<class_6880<class_1887>, T>>>map(e -> DataResult.success(Pair.of(e, ops.empty())))
                    .orElseGet(() -> DataResult.error(() -> "Unknown enchantment " + id)));
        }
    };
    /**
     * Only the max level is kept, while Minecraft's enchantment also carries a description,
     * weight, costs, slots, the items it fits and its effects.
     */
    private final int maxLevel;

    public class_1887(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int method_8183() {
        return maxLevel;
    }
}
