// Stand-in for Minecraft 1.21.1's StringVisitable (class_5348): text that can be visited as plain strings.
package net.minecraft;

import java.util.Optional;

public interface class_5348 {
    <T> Optional<T> method_27657(class_5348.class_5245<T> visitor);

    default String getString() {
        StringBuilder b = new StringBuilder();
        method_27657(s -> {
            b.append(s);
            return Optional.empty();
        });
        return b.toString();
    }

    interface class_5245<T> {
        Optional<T> accept(String string);
    }
}
