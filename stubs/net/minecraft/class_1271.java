// Stand-in for Minecraft 1.21.1's TypedActionResult (class_1271): an action result with a value (not kept: nothing reads it).
package net.minecraft;

public class class_1271<T> {
    private final class_1269 field_5815;

    public class_1271(class_1269 result, T value) {
        this.field_5815 = result;
    }

    public class_1269 method_5467() {
        return field_5815;
    }

    public static <T> class_1271<T> method_22427(T value) {
        return new class_1271<>(class_1269.field_5812, value);
    }

    public static <T> class_1271<T> method_22428(T value) {
        return new class_1271<>(class_1269.field_21466, value);
    }

    public static <T> class_1271<T> method_22430(T value) {
        return new class_1271<>(class_1269.field_5811, value);
    }

    public static <T> class_1271<T> method_29237(T value, boolean swingHand) {
        return swingHand ? method_22427(value) : method_22428(value);
    }
}
