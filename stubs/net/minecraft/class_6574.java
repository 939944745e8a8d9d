// Stand-in for Minecraft 1.21.1's RandomSplitter (class_6574): derives independent randoms from positions or ids.
package net.minecraft;

public interface class_6574 {
    class_5819 method_38418(int x, int y, int z);

    default class_5819 method_38419(class_2338 pos) {
        return method_38418(pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

}
