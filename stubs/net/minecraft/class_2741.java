// Stand-in for Minecraft 1.21.1's Properties (intermediary class_2741): the shared block-state properties the blocks here use.
package net.minecraft;

public final class class_2741 {
    private class_2741() {}

    public static final class_2753 field_12481 = class_2753.method_11845("facing",
            class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034);
    public static final class_2753 field_12545 = class_2753.method_11845("facing", class_2350.field_11033,
            class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034);
    public static final class_2746 field_12508 = class_2746.method_11825("waterlogged");
    public static final class_2746 field_16561 = class_2746.method_11825("hanging");
    public static final class_2746 field_12515 = class_2746.method_11825("enabled");
    public static final class_2746 field_12489 = class_2746.method_11825("north");
    public static final class_2746 field_12487 = class_2746.method_11825("east");
    public static final class_2746 field_12540 = class_2746.method_11825("south");
    public static final class_2746 field_12527 = class_2746.method_11825("west");
    public static final class_2754<class_5000> field_23333 = class_2754.method_11850("orientation", class_5000.class);
}
