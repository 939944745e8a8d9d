// Stand-in for Minecraft 1.21.1's EnchantmentHelper (class_1890): reads and edits a stack's enchantments.
package net.minecraft;

import java.util.function.Consumer;

public final class class_1890 {
    private class_1890() {}

    public static class_9304 method_57532(class_1799 stack) {
        return stack.method_58657();
    }

    public static class_9304 method_57531(class_1799 stack, Consumer<class_9304.class_9305> applier) {
        class_9304.class_9305 builder = new class_9304.class_9305(stack.method_58657());
        applier.accept(builder);
        class_9304 result = builder.method_57549();
        // The same component is read and written for every stack, unlike Minecraft, which edits
        // the stored enchantments of enchanted books.
        stack.method_57379(class_9334.field_49633, result);
        return result;
    }
}
