// Stand-in for Minecraft 1.21.1's VoxelShape (intermediary class_265): a union of boxes in block-local coordinates.
package net.minecraft;

public class class_265 {
    final double[] boxes;

    class_265(double[] boxes) { this.boxes = boxes; }
}
