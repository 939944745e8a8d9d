// Stand-in for Minecraft 1.21.1's Text (class_2561): content, style and sibling texts.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public interface class_2561 extends class_5348 {
    class_2583 method_10866();

    class_7417 method_10851();

    List<class_2561> method_10855();

    default <T> Optional<T> method_27657(class_5348.class_5245<T> visitor) {
        Optional<T> result = method_10851().method_27659(visitor);
        if (result.isPresent()) return result;
        for (class_2561 sibling : method_10855()) {
            result = sibling.method_27657(visitor);
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }

    /**
     * Gives every code point the root text's style, while Minecraft reorders the text through
     * Language and keeps each sibling's own style.
     */
    default class_5481 method_30937() {
        String string = getString();
        class_2583 style = method_10866();
        return visitor -> {
            for (int i = 0; i < string.length(); ) {
                int cp = string.codePointAt(i);
                if (!visitor.accept(i, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }

    static class_5250 method_43470(String string) {
        return class_5250.method_43477(class_8828.method_54232(string));
    }

    static class_5250 method_43471(String key) {
        return class_5250.method_43477(new class_2588(key, null, new Object[0]));
    }

    static class_5250 method_43469(String key, Object... args) {
        return class_5250.method_43477(new class_2588(key, null, args));
    }

    static class_5250 method_48322(String key, String fallback, Object... args) {
        return class_5250.method_43477(new class_2588(key, fallback, args));
    }

    static class_5250 method_43473() {
        return class_5250.method_43477(class_8828.field_46625);
    }
}
