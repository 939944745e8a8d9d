// Stand-in for Minecraft 1.21.1's Element (class_364): a GUI element's mouse, key and focus callbacks, unhandled by default.
package net.minecraft;

public interface class_364 {
    default boolean method_25402(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean method_25406(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }

    default boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        return false;
    }

    default boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    default boolean method_25400(char chr, int modifiers) {
        return false;
    }

    default void method_25365(boolean focused) {
    }
}
