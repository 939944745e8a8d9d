// Stand-in for the Jade API's Accessor: what the player looks at, with the data its server providers streamed, by provider id.
package snownee.jade.api;

import java.util.Map;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

public interface Accessor {
    class_1937 getLevel();

    class_1657 getPlayer();

    Map<class_2960, byte[]> getServerData();
}
