// Stand-in for Minecraft 1.21.1's Nameable (class_1275): a name, and an optional custom name shown instead.
package net.minecraft;

public interface class_1275 {
    class_2561 method_5477();

    default class_2561 method_5476() {
        return method_5477();
    }

    class_2561 method_5797();
}
