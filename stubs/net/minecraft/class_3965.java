// Stand-in for Minecraft 1.21.1's BlockHitResult (intermediary class_3965): where a ray met a block, and on which face.
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2350 field_17588;
    private final class_2338 field_17589;

    public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) {
        this.field_17588 = side;
        this.field_17589 = blockPos;
    }

    @Override
    public class_240 method_17783() { return class_240.field_1332; }
    public class_2338 method_17777() { return field_17589; }
    public class_2350 method_17780() { return field_17588; }
}
