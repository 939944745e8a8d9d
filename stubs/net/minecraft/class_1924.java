// Stand-in for Minecraft 1.21.1's EntityView (intermediary class_1924): entity queries by class and box.
package net.minecraft;

import java.util.List;
import java.util.function.Predicate;
import org.jetbrains.annotations.Nullable;

/**
 * Minecraft's interface also offers closest-player and player-by-UUID lookups, which are absent
 * here.
 */
public interface class_1924 {
    <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate);

    List<? extends class_1657> method_18456();

    default <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) { return method_8390(type, box, e -> !e.method_7325()); }

    default List<class_1297> method_8333(@Nullable class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        return method_8390(class_1297.class, box, e -> e != except && predicate.test(e));
    }

    default List<class_1297> method_8335(@Nullable class_1297 except, class_238 box) { return method_8333(except, box, e -> !e.method_7325()); }
}
