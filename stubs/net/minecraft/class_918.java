// Stand-in for Minecraft 1.21.1's ItemRenderer (class_918): records each item drawn with its transform; nothing is rasterised.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_918 {
    public final List<Draw> drawn = new ArrayList<>();

    /** A drawn item: its stack and where the transform put it. */
    public record Draw(class_1799 stack, Matrix4f pose) {
        public Vector3f position() {
            return pose.transformPosition(new Vector3f());
        }

        /** The compass degrees the model's front (+Z) points to: 0 south, 90 west, 180 north, 270 east. */
        public int facing() {
            Vector3f front = pose.transformDirection(new Vector3f(0, 0, 1));
            return Math.floorMod(Math.round((float) Math.toDegrees(Math.atan2(-front.x, front.z))), 360);
        }
    }

    public void method_23178(class_1799 stack, class_811 mode, int light, int overlay, class_4587 matrices,
                             class_4597 consumers, class_1937 world, int seed) {
        if (!stack.method_7960()) drawn.add(new Draw(stack.method_7972(), new Matrix4f(matrices.pose())));
    }
}
