// Stand-in for Minecraft 1.21.1's ResourceManager (intermediary class_3300): the server's data, here the data/ files on the class path.
package net.minecraft;

import java.util.Optional;

public interface class_3300 {
    Optional<class_3298> method_14486(class_2960 id);

    /** Reads data/<namespace>/<path> from the class path of the given loader. */
    static class_3300 of(ClassLoader loader) {
        return id -> Optional.ofNullable(loader.getResource("data/" + id.method_12836() + "/" + id.method_12832())).map(class_3298::new);
    }
}
