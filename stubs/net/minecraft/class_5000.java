// Stand-in for Minecraft 1.21.1's Orientation (intermediary class_5000): a jigsaw block's front and top, as named; the front is the one read.
package net.minecraft;

public enum class_5000 {
    DOWN_EAST(class_2350.field_11033), DOWN_NORTH(class_2350.field_11033), DOWN_SOUTH(class_2350.field_11033), DOWN_WEST(class_2350.field_11033),
    UP_EAST(class_2350.field_11036), UP_NORTH(class_2350.field_11036), UP_SOUTH(class_2350.field_11036), UP_WEST(class_2350.field_11036),
    WEST_UP(class_2350.field_11039), EAST_UP(class_2350.field_11034), NORTH_UP(class_2350.field_11043), SOUTH_UP(class_2350.field_11035);

    private final class_2350 field_23396;

    class_5000(class_2350 facing) { this.field_23396 = facing; }
    public class_2350 method_26426() { return field_23396; }
}
