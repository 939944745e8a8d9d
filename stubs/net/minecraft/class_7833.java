// Stand-in for Minecraft 1.21.1's RotationAxis (class_7833): rotations about the Y axis as JOML quaternions.
package net.minecraft;

import org.joml.Quaternionf;

@FunctionalInterface
public interface class_7833 {
    class_7833 field_40716 = rad -> new Quaternionf().rotationY(rad);

    Quaternionf rotation(float rad);

    default Quaternionf rotationDegrees(float deg) {
        return rotation((float) Math.toRadians(deg));
    }
}
