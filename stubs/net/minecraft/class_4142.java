// Stand-in for Minecraft 1.21.1's WalkTarget (class_4142): where a mob's brain walks it, how fast, and how close is close enough.
package net.minecraft;

public class class_4142 {
    private final class_4115 field_18460;
    private final float field_18461;
    private final int field_18462;

    public class_4142(class_2338 pos, float speed, int completionRange) {
        this(new class_4099(pos), speed, completionRange);
    }

    public class_4142(class_4115 lookTarget, float speed, int completionRange) {
        this.field_18460 = lookTarget;
        this.field_18461 = speed;
        this.field_18462 = completionRange;
    }

    public class_4115 method_19094() {
        return field_18460;
    }

    public float method_19095() {
        return field_18461;
    }

    public int method_19096() {
        return field_18462;
    }
}
