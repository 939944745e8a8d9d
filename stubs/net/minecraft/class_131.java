// Stand-in for Minecraft 1.21.1's LootFunctionTypes (intermediary class_131): inline loot functions (set_count, enchant_randomly) read from data.
package net.minecraft;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;

public final class class_131 {
    private record Range(int min, int max) {
        static final Codec<Range> CODEC = Codec.either(Codec.INT, RecordCodecBuilder.<Range>create(i -> i.group(
                        Codec.INT.fieldOf("min").forGetter(Range::min), Codec.INT.fieldOf("max").forGetter(Range::max)).apply(i, Range::new)))
                .xmap(e -> e.map(n -> new Range(n, n), r -> r), r -> r.min == r.max ? Either.left(r.min) : Either.right(r));
    }

    private record Inline(class_2960 function, Range count, List<class_6880<class_1887>> options) implements class_117 {
        @Override
        public class_1799 apply(class_1799 stack, class_47 context) {
            class_5819 random = context.method_294();
            if (function.method_12832().equals("set_count"))
                return stack.method_46651(count.min + (int) (random.method_43057() * (count.max - count.min + 1)));
            // Unlike Minecraft, empty options leave the stack unchanged, options ignore item
            // compatibility, and a book never becomes an enchanted book.
            if (options.isEmpty()) return stack;
            class_6880<class_1887> pick = options.get((int) (random.method_43057() * options.size()));
            stack.method_7978(pick, 1 + (int) (random.method_43057() * pick.comp_349().method_8183()));
            return stack;
        }
    }

    private static final Codec<Inline> INLINE = RecordCodecBuilder.<Inline>create(i -> i.group(
                    class_2960.field_25139.fieldOf("function").forGetter(Inline::function),
                    Range.CODEC.optionalFieldOf("count", new Range(1, 1)).forGetter(Inline::count),
                    class_1887.field_51644.listOf().optionalFieldOf("options", List.of()).forGetter(Inline::options))
            .apply(i, Inline::new))
            .validate(f -> List.of("minecraft:set_count", "minecraft:enchant_randomly").contains(f.function.toString())
                    ? DataResult.success(f) : DataResult.error(() -> "Unknown loot function " + f.function));

    public static final Codec<class_6880<class_117>> field_45832 = INLINE.xmap(class_6880::method_40223, e -> (Inline) e.comp_349());

    private class_131() {}
}
