// Stand-in for Minecraft 1.21.1's LocalRandom (class_6575): a java-style linear congruential random.
package net.minecraft;

import java.util.Random;

/**
 * Unlike Minecraft's LocalRandom, this has no split, setSeed, nextBoolean or nextGaussian.
 */
public class class_6575 implements class_5819 {
    private final Random random;

    public class_6575(long seed) {
        this.random = new Random(seed);
    }

    public int method_43048(int bound) { return random.nextInt(bound); }
    public long method_43055() { return random.nextLong(); }
    public float method_43057() { return random.nextFloat(); }
    public double method_43058() { return random.nextDouble(); }

    public class_6574 method_38421() {
        long seed = method_43055();
        return new class_6574() {
            public class_5819 method_38418(int x, int y, int z) {
                return new class_6575(class_3532.method_15371(x, y, z) ^ seed);
            }
        };
    }
}
