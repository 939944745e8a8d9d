// Stand-in for Minecraft 1.21.1's Orientation (intermediary class_5000): a jigsaw block's front and top directions.
package net.minecraft;

public enum class_5000 {
    DOWN_EAST(class_2350.field_11033, class_2350.field_11034), DOWN_NORTH(class_2350.field_11033, class_2350.field_11043),
    DOWN_SOUTH(class_2350.field_11033, class_2350.field_11035), DOWN_WEST(class_2350.field_11033, class_2350.field_11039),
    UP_EAST(class_2350.field_11036, class_2350.field_11034), UP_NORTH(class_2350.field_11036, class_2350.field_11043),
    UP_SOUTH(class_2350.field_11036, class_2350.field_11035), UP_WEST(class_2350.field_11036, class_2350.field_11039),
    WEST_UP(class_2350.field_11039, class_2350.field_11036), EAST_UP(class_2350.field_11034, class_2350.field_11036),
    NORTH_UP(class_2350.field_11043, class_2350.field_11036), SOUTH_UP(class_2350.field_11035, class_2350.field_11036);

    private final class_2350 field_23396;
    private final class_2350 field_23395;

    class_5000(class_2350 facing, class_2350 rotation) { this.field_23396 = facing; this.field_23395 = rotation; }
    public class_2350 method_26426() { return field_23396; }
    public class_2350 method_26428() { return field_23395; }
}
