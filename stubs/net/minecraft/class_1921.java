// Stand-in for Minecraft 1.21.1's RenderLayer (class_1921): the layers blocks are drawn in.
package net.minecraft;

public class class_1921 {
    private static final class_1921 CUTOUT_MIPPED = new class_1921();
    private static final class_1921 TRANSLUCENT = new class_1921();

    private class_1921() {
    }

    public static class_1921 method_23579() {
        return CUTOUT_MIPPED;
    }

    public static class_1921 method_23583() {
        return TRANSLUCENT;
    }
}
