// Stand-in for Minecraft 1.21.1's EntityLike (class_5568): what the world's entity storage reads of an entity.
package net.minecraft;

import java.util.UUID;
import java.util.stream.Stream;

public interface class_5568 {
    int method_5628();

    UUID method_5667();

    class_2338 method_24515();

    class_238 method_5829();

    Stream<class_1297> method_24204();

    void method_31745(class_1297.class_5529 reason);

    boolean method_31747();
}
