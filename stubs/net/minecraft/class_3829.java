// Stand-in for Minecraft 1.21.1's Clearable (class_3829): something whose contents can be emptied.
package net.minecraft;

public interface class_3829 {
    void method_5448();

    static void method_16825(Object o) {
        if (o instanceof class_3829 clearable) clearable.method_5448();
    }
}
