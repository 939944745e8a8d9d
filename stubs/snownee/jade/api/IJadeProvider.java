// Stand-in for the Jade API's IJadeProvider: a provider known by its id.
package snownee.jade.api;

import net.minecraft.class_2960;

public interface IJadeProvider {
    class_2960 getUid();
}
