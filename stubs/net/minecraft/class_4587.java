// Stand-in for Minecraft 1.21.1's MatrixStack (class_4587): a stack of model transforms as JOML matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    /**
     * Holds only position matrices; Minecraft's stack entries also carry a normal matrix that
     * rotation and scaling update.
     */
    private final Deque<Matrix4f> field_20898 = new ArrayDeque<>();

    public class_4587() {
        field_20898.push(new Matrix4f());
    }

    public Matrix4f pose() {
        return field_20898.peek();
    }

    public void method_22903() {
        field_20898.push(new Matrix4f(pose()));
    }

    public void method_22909() {
        field_20898.pop();
    }

    public void method_46416(float x, float y, float z) {
        pose().translate(x, y, z);
    }

    public void method_22905(float x, float y, float z) {
        pose().scale(x, y, z);
    }

    public void method_22907(Quaternionf rotation) {
        pose().rotate(rotation);
    }
}
