// Stand-in for Minecraft 1.21.1's VoxelShape (intermediary class_265): a union of boxes in block-local coordinates.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_265 {
    final double[] boxes;

    class_265(double[] boxes) { this.boxes = boxes; }
    public boolean method_1110() { return boxes.length == 0; }

    public List<class_238> method_1090() {
        List<class_238> list = new ArrayList<>();
        for (int i = 0; i < boxes.length; i += 6)
            list.add(new class_238(boxes[i], boxes[i + 1], boxes[i + 2], boxes[i + 3], boxes[i + 4], boxes[i + 5]));
        return list;
    }
}
