// Stand-in for Fabric API's BiomeSelectionContext: what a biome selector asks of one biome.
package net.fabricmc.fabric.api.biome.v1;

import net.minecraft.class_5321;
import net.minecraft.class_5363;

public interface BiomeSelectionContext {
    /** Whether the biome generates in the dimension with that key. */
    boolean canGenerateIn(class_5321<class_5363> dimensionKey);
}
