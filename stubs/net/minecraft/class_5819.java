// Stand-in for Minecraft 1.21.1's Random (class_5819): a seeded random source that can be split per position.
package net.minecraft;

public interface class_5819 {
    static class_5819 method_43047() {
        return new class_6575(new java.util.Random().nextLong());
    }

    static class_5819 method_43049(long seed) {
        return new class_6575(seed);
    }

    class_6574 method_38421();

    int method_43048(int bound);

    long method_43055();

    float method_43057();

    double method_43058();

    default int method_39332(int min, int max) {
        return method_43048(max - min + 1) + min;
    }
}
