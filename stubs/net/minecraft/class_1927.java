// Stand-in for Minecraft 1.21.1's Explosion (intermediary class_1927): casts rays from the centre, weakened by each block's blast resistance, and destroys what they reach.
package net.minecraft;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.HashSet;
import java.util.Set;
import org.jetbrains.annotations.Nullable;

public class class_1927 {
    private final class_1937 field_9187;
    @Nullable private final class_1297 field_9185;
    private final double field_9195;
    private final double field_9192;
    private final double field_9189;
    private final float field_9190;
    private final class_4179 field_9184;
    private final ObjectArrayList<class_2338> field_9188 = new ObjectArrayList<>();

    public enum class_4179 { field_18685, field_18686 }

    /**
     * The fire flag is not stored, so no fire is ever set, unlike Minecraft, which lights blocks
     * when it is true.
     */
    public class_1927(class_1937 world, @Nullable class_1297 entity, double x, double y, double z, float power, boolean createFire, class_4179 destructionType) {
        this.field_9187 = world;
        this.field_9185 = entity;
        this.field_9195 = x;
        this.field_9192 = y;
        this.field_9189 = z;
        this.field_9190 = power;
        this.field_9184 = destructionType;
    }

    /**
     * Only blocks are collected here; Minecraft's version also damages and pushes entities in
     * range.
     */
    public void method_8348() {
        Set<class_2338> hit = new HashSet<>();
        for (int i = 0; i < 16; i++)
            for (int j = 0; j < 16; j++)
                for (int k = 0; k < 16; k++) {
                    if (i != 0 && i != 15 && j != 0 && j != 15 && k != 0 && k != 15) continue;
                    double dx = i / 15.0 * 2 - 1, dy = j / 15.0 * 2 - 1, dz = k / 15.0 * 2 - 1;
                    double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    dx = dx / len * 0.3;
                    dy = dy / len * 0.3;
                    dz = dz / len * 0.3;
                    float h = field_9190 * (0.7F + field_9187.field_9229.method_43057() * 0.6F);
                    double x = field_9195, y = field_9192, z = field_9189;
                    for (; h > 0.0F; h -= 0.225F) {
                        class_2338 pos = new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
                        if (!field_9187.method_24794(pos)) break;
                        class_2680 state = field_9187.method_8320(pos);
                        class_3610 fluid = state.method_26227();
                        if (!state.method_26215() || !fluid.method_15769())
                            h -= (Math.max(state.method_26204().method_9520(), fluid.method_15760()) + 0.3F) * 0.3F;
                        if (h > 0.0F) hit.add(pos);
                        x += dx;
                        y += dy;
                        z += dz;
                    }
                }
        field_9188.addAll(hit);
    }

    /**
     * No sound, particles or merging of drops happen here, unlike Minecraft, and the particles
     * flag is ignored.
     */
    public void method_8350(boolean particles) {
        if (!method_46667()) return;
        for (class_2338 pos : field_9188) {
            class_2680 state = field_9187.method_8320(pos);
            if (!state.method_26215()) state.method_55225(field_9187, pos, this, (stack, at) -> class_2248.method_9577(field_9187, at, stack));
        }
    }

    public boolean method_46667() { return field_9184 != class_4179.field_18685; }

    @Nullable
    public class_1297 method_46406() { return field_9185; }
}
