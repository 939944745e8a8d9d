// Stand-in for Minecraft 1.21.1's MobSpawnerLogic (intermediary class_1917): spawns the entity set on it near the spawner while a player is close.
package net.minecraft;

public abstract class class_1917 {
    private int field_9154 = 20;
    private final class_2487 entity = new class_2487();

    public void method_8274(class_1299<?> type, class_1937 world, class_5819 random, class_2338 pos) {
        entity.method_10582("id", class_1299.method_5890(type).toString());
    }

    public void method_31588(class_3218 world, class_2338 pos) {
        double cx = pos.method_10263() + 0.5, cy = pos.method_10264() + 0.5, cz = pos.method_10260() + 0.5;
        // Counts, ranges and delays are fixed here, and entities appear at the spawner's height
        // without spawn-rule checks, unlike Minecraft, which reads these from the spawner's data.
        if (world.method_18456().stream().noneMatch(p -> p.method_5649(cx, cy, cz) < 256) || --field_9154 > 0) return;
        class_5819 random = world.method_8409();
        for (int i = 0; i < 4; i++) {
            double x = cx + (random.method_43058() - random.method_43058()) * 4, z = cz + (random.method_43058() - random.method_43058()) * 4;
            class_1297 e = class_1299.method_17842(entity.method_10553(), world, created -> {
                created.method_5808(x, cy - 0.5, z, random.method_43057() * 360.0F, 0.0F);
                return created;
            });
            if (e == null || world.method_8390(e.getClass(), new class_238(pos).method_1014(4), t -> true).size() >= 6) break;
            world.method_30771(e);
        }
        field_9154 = 200 + (int) (random.method_43057() * 600);
    }
}
