// Stand-in for Minecraft 1.21.1's EntityType (class_1299): a registered factory with a size; creates, spawns and loads entities (constant ids guessed where the table has none).
package net.minecraft;

import java.util.Optional;
import java.util.function.Function;

public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> field_6097 = register("player", null, 0.6F, 1.8F);
    public static final class_1299<class_1542> field_6052 = register("item", class_1542::new, 0.25F, 0.25F);
    public static final class_1299<class_1646> field_6077 = register("villager", class_1646::new, 0.6F, 1.95F);
    public static final class_1299<class_3989> field_17713 = register("wandering_trader", class_3989::new, 0.6F, 1.95F);
    public static final class_1299<class_3986> field_17714 = register("trader_llama", class_3986::new, 0.9F, 1.87F);
    public static final class_1299<class_1439> field_6147 = register("iron_golem", class_1439::new, 1.4F, 2.7F);
    public static final class_1299<class_1536> field_6133 = register("fishing_bobber", class_1536::new, 0.25F, 0.25F);
    private final class_4049<T> field_6101;
    private final String field_6106;
    private final float width, height;

    private class_1299(class_4049<T> factory, String translationKey, float width, float height) {
        this.field_6101 = factory;
        this.field_6106 = translationKey;
        this.width = width;
        this.height = height;
    }

    private static <T extends class_1297> class_1299<T> register(String id, class_4049<T> factory, float width, float height) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60656(id),
                new class_1299<>(factory, "entity.minecraft." + id, width, height));
    }

    public static class_2960 method_5890(class_1299<?> type) {
        return class_7923.field_41177.method_10221(type);
    }

    public static Optional<class_1299<?>> method_17684(class_2487 nbt) {
        class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
        return id == null ? Optional.empty() : class_7923.field_41177.method_17966(id);
    }

    public static Optional<class_1297> method_5892(class_2487 nbt, class_1937 world) {
        return method_17684(nbt).map(type -> type.method_5883(world)).map(entity -> {
            entity.method_5651(nbt);
            return entity;
        });
    }

    public static class_1297 method_17842(class_2487 nbt, class_1937 world, Function<class_1297, class_1297> after) {
        class_1297 entity = method_5892(nbt, world).map(after).orElse(null);
        if (entity != null && nbt.method_10573("Passengers", 9)) {
            class_2499 passengers = nbt.method_10554("Passengers", 10);
            for (int i = 0; i < passengers.size(); i++) {
                class_1297 passenger = method_17842(passengers.method_10602(i), world, after);
                if (passenger != null) {
                    passenger.method_5804(entity);
                }
            }
        }
        return entity;
    }

    /**
     * Minecraft also returns null when the type is not enabled in the world's feature flags; this
     * stub skips that check and returns null only for a type registered with no factory.
     */
    public T method_5883(class_1937 world) {
        return field_6101 == null ? null : field_6101.create(this, world);
    }

    /**
     * Minecraft wraps the random yaw into the range -180 to 180, copies it to a mob's head and
     * body yaw, plays the mob's ambient sound and spawns the entity with its passengers; here the
     * yaw stays in 0 to 360 and only the entity itself is added to the world.
     */
    public T method_47821(class_3218 world, class_2338 pos, class_3730 reason) {
        T entity = method_5883(world);
        if (entity == null) {
            return null;
        }
        entity.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5,
                world.method_8409().method_43057() * 360.0F, 0.0F);
        if (entity instanceof class_1308 mob) {
            mob.method_5943(world, world.method_8404(pos), reason, null);
        }
        world.method_8649(entity);
        return entity;
    }

    public String method_5882() {
        return field_6106;
    }

    public class_2561 method_5897() {
        return class_2561.method_43471(field_6106);
    }

    public float method_17685() {
        return width;
    }

    public float method_17686() {
        return height;
    }

    @Override
    public String toString() {
        return field_6106;
    }

    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }
}
