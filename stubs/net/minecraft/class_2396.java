// Stand-in for Minecraft 1.21.1's ParticleType (class_2396).
package net.minecraft;

public abstract class class_2396<T extends class_2394> {
    private final boolean field_11196;

    protected class_2396(boolean alwaysShow) {
        this.field_11196 = alwaysShow;
    }

    public boolean method_10299() {
        return field_11196;
    }
}
