// Stand-in for Minecraft 1.21.1's TrialSpawnerLogic (intermediary class_8963): spawns one mob of its entity data near the trial spawner.
package net.minecraft;

import java.util.Optional;
import java.util.UUID;

public final class class_8963 {
    private final class_2487 entity;

    public class_8963(class_2487 entity) { this.entity = entity; }

    /**
     * Spawns with no spawn-rule, collision, sight or light checks, which Minecraft's trial spawner
     * makes before it places a mob.
     */
    public Optional<UUID> method_55158(class_3218 world, class_2338 pos) {
        class_5819 random = world.method_8409();
        double x = pos.method_10263() + (random.method_43058() - random.method_43058()) * 4 + 0.5;
        double z = pos.method_10260() + (random.method_43058() - random.method_43058()) * 4 + 0.5;
        class_1297 e = class_1299.method_17842(entity.method_10553(), world, created -> {
            created.method_5808(x, pos.method_10264(), z, random.method_43057() * 360.0F, 0.0F);
            return created;
        });
        if (e == null) return Optional.empty();
        world.method_30771(e);
        return Optional.of(e.method_5667());
    }
}
