// Stand-in for Minecraft 1.21.1's ScreenHandlerProvider (class_3936): a screen that shows a menu.
package net.minecraft;

public interface class_3936<T extends class_1703> {
    T method_17577();
}
