// Stand-in for Minecraft 1.21.1's DataComponentTypes (class_9334): the item data component types the callers use.
package net.minecraft;

import java.util.function.UnaryOperator;

public final class class_9334 {
    public static final class_9331<class_9279> field_49628 = method_57906("custom_data", b -> b.method_57881(class_9279.field_49303));
    /**
     * Minecraft also gives the custom name and enchantment types a packet codec and caching, while
     * this stub sets only the codec.
     */
    public static final class_9331<class_2561> field_49631 = method_57906("custom_name", b -> b.method_57881(class_8824.field_46597));
    public static final class_9331<class_9304> field_49633 = method_57906("enchantments", b -> b.method_57881(class_9304.field_49386));

    private class_9334() {}

    private static <T> class_9331<T> method_57906(String id, UnaryOperator<class_9331.class_9332<T>> builder) {
        return class_2378.method_10226(class_7923.field_49658, id, builder.apply(class_9331.method_57873()).method_57880());
    }
}
