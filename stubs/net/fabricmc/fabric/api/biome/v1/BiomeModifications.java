// Stand-in for Fabric API's BiomeModifications: no world generation runs here, so an added feature is only recorded, as a line on the console naming the feature, its step and whether its selector picks the overworld's biomes.
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.Predicate;
import net.minecraft.class_2893;
import net.minecraft.class_5321;
import net.minecraft.class_5363;
import net.minecraft.class_6796;

public final class BiomeModifications {
    private BiomeModifications() {}

    public static void addFeature(Predicate<BiomeSelectionContext> selector, class_2893.class_2895 step, class_5321<class_6796> placedFeatureRegistryKey) {
        boolean overworld = selector.test(dimension -> dimension == class_5363.field_25412);
        System.out.println("Biome modification: feature " + placedFeatureRegistryKey.method_29177() + " in step " + step.method_41532()
                + (overworld ? " of the overworld's biomes" : " of no overworld biome"));
    }
}
