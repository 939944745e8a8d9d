// Stand-in for Minecraft 1.21.1's ParticleTypes (class_2398): the particle types the callers name.
package net.minecraft;

public final class class_2398 {
    public static final class_2400 field_11207 = new class_2400();

    private class_2398() {}
}
