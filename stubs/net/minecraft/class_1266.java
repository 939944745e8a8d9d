// Stand-in for Minecraft 1.21.1's LocalDifficulty (class_1266): the world's difficulty level, rising a little with the world's age and the chunk's inhabited time.
package net.minecraft;

public class class_1266 {
    private final class_1267 field_5798;
    private final float field_5799;

    public class_1266(class_1267 difficulty, long timeOfDay, long inhabitedTime, float moonSize) {
        this.field_5798 = difficulty;
        float age = Math.min(1.0F, timeOfDay / 1_000_000.0F) + Math.min(1.0F, inhabitedTime / 1_000_000.0F) * moonSize;
        this.field_5799 = difficulty.ordinal() * (0.75F + age / 4.0F);
    }

    public float method_5457() {
        return field_5799;
    }
}
