// Stand-in for Minecraft 1.21.1's TextCodecs (class_8824): packet codecs of texts (literal or translatable, style and siblings).
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

public final class class_8824 {
    /** A text as a plain string (literal) or a map: text | translate, fallback, with; strikethrough; extra. */
    public static final Codec<class_2561> field_46597 = new Codec<>() {
        public <T> DataResult<T> encode(class_2561 text, DynamicOps<T> ops, T prefix) {
            List<Pair<T, T>> map = new ArrayList<>();
            if (text.method_10851() instanceof class_2588 t) {
                map.add(Pair.of(ops.createString("translate"), ops.createString(t.method_11022())));
                if (t.method_48323() != null) map.add(Pair.of(ops.createString("fallback"), ops.createString(t.method_48323())));
                if (t.method_11023().length > 0) map.add(Pair.of(ops.createString("with"), ops.createList(Arrays.stream(t.method_11023()).map(arg -> switch (arg) {
                    case class_2561 a -> encodeStart(ops, a).getOrThrow();
                    case Number n -> ops.createNumeric(n);
                    case null, default -> ops.createString(String.valueOf(arg));
                }))));
            } else {
                // Content that is neither translatable nor literal, such as a keybind or score, is
                // written as an empty literal here, where Minecraft's codec writes that content's
                // own fields.
                map.add(Pair.of(ops.createString("text"), ops.createString(text.method_10851() instanceof class_8828 p ? p.comp_737() : "")));
            }
            // Only strikethrough is kept of the style, unlike Minecraft's codec, which also writes
            // color, bold, italic, font, click and hover events and the rest.
            if (text.method_10866().method_10986()) map.add(Pair.of(ops.createString("strikethrough"), ops.createBoolean(true)));
            if (!text.method_10855().isEmpty())
                map.add(Pair.of(ops.createString("extra"), ops.createList(text.method_10855().stream().map(e -> encodeStart(ops, e).getOrThrow()))));
            return DataResult.success(ops.createMap(map.stream()));
        }

        public <T> DataResult<Pair<class_2561, T>> decode(DynamicOps<T> ops, T input) {
            var string = ops.getStringValue(input).result();
            if (string.isPresent()) return DataResult.success(Pair.of(class_2561.method_43470(string.get()), ops.empty()));
            // Anything that is neither a string nor a map, such as a list, gives an error here,
            // where Minecraft reads a list as a first text with the rest as its siblings.
            return ops.getMapValues(input).flatMap(entries -> {
                Map<String, T> map = new HashMap<>();
                entries.forEach(p -> ops.getStringValue(p.getFirst()).result().ifPresent(k -> map.put(k, p.getSecond())));
                class_5250 text;
                if (map.containsKey("translate")) {
                    String fallback = map.containsKey("fallback") ? ops.getStringValue(map.get("fallback")).result().orElse(null) : null;
                    Object[] args = map.containsKey("with") ? ops.getStream(map.get("with")).result().orElse(Stream.empty()).map(a -> {
                        Optional<Object> primitive = ops.getNumberValue(a).result().<Object>map(n -> n).or(() -> ops.getStringValue(a).result());
                        return primitive.orElseGet(() -> parse(ops, a).getOrThrow());
                    }).toArray() : new Object[0];
                    text = class_5250.method_43477(new class_2588(ops.getStringValue(map.get("translate")).getOrThrow(), fallback, args));
                } else if (map.containsKey("text")) {
                    text = class_2561.method_43470(ops.getStringValue(map.get("text")).getOrThrow());
                } else {
                    return DataResult.error(() -> "Not a text: " + input);
                }
                if (map.containsKey("strikethrough") && ops.getBooleanValue(map.get("strikethrough")).result().orElse(false)) text.method_27692(class_124.field_1055);
                if (map.containsKey("extra")) ops.getStream(map.get("extra")).result().orElse(Stream.empty()).forEach(e -> text.method_10852(parse(ops, e).getOrThrow()));
                return DataResult.success(Pair.of(text, ops.empty()));
            });
        }
    };

    public static final class_9139<class_9129, class_2561> field_49666 = class_9139.method_56437(
            (buf, text) -> buf.method_10794(field_46597.encodeStart(class_2509.field_11560, text).getOrThrow()),
            buf -> field_46597.parse(class_2509.field_11560, class_2540.method_56340(buf, class_2505.method_53898())).getOrThrow());

    private class_8824() {}
}
