// Stand-in for Minecraft 1.21.1's LootContextParameters (intermediary class_181).
package net.minecraft;

public final class class_181 {
    /**
     * Minecraft defines more parameters; only these three exist here.
     */
    public static final class_169<class_1297> field_1226 = method_798("this_entity");
    public static final class_169<class_243> field_24424 = method_798("origin");
    public static final class_169<class_1799> field_1229 = method_798("tool");

    private class_181() {}
    private static <T> class_169<T> method_798(String id) { return new class_169<>(class_2960.method_60656(id)); }
}
