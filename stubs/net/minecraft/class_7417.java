// Stand-in for Minecraft 1.21.1's TextContent (class_7417): what a text shows before its siblings.
package net.minecraft;

import java.util.Optional;

public interface class_7417 {
    default <T> Optional<T> method_27659(class_5348.class_5245<T> visitor) {
        return Optional.empty();
    }
}
