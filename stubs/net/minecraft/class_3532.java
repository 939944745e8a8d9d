// Stand-in for Minecraft 1.21.1's MathHelper (class_3532): small numeric helpers.
package net.minecraft;

/**
 * Integer clamp, float floor and a hash of block coordinates.
 */
public final class class_3532 {
    private class_3532() {}

    public static int method_15340(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static int method_15375(float value) {
        return (int) Math.floor(value);
    }

    public static long method_15371(int x, int y, int z) {
        long l = (long) (x * 3129871) ^ (long) z * 116129781L ^ (long) y;
        l = l * l * 42317861L + l * 11L;
        return l >> 16;
    }
}
