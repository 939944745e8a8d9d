// Stand-in for Minecraft 1.21.1's HorizontalConnectingBlock (intermediary class_2310): a post with arms toward connected neighbours.
package net.minecraft;

public abstract class class_2310 extends class_2248 {
    public static final class_2746 field_10905 = class_2741.field_12489;
    public static final class_2746 field_10907 = class_2741.field_12487;
    public static final class_2746 field_10904 = class_2741.field_12540;
    public static final class_2746 field_10903 = class_2741.field_12527;
    public static final class_2746 field_10900 = class_2741.field_12508;

    protected class_2310(class_4970.class_2251 settings) { super(settings); }

    static class_2746 arm(class_2350 direction) {
        if (direction == class_2350.field_11043) return field_10905;
        if (direction == class_2350.field_11034) return field_10907;
        if (direction == class_2350.field_11035) return field_10904;
        return direction == class_2350.field_11039 ? field_10903 : null;
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // One fixed shape serves every subclass here: a 4-pixel post and 2-pixel arms, all 16
        // high. Minecraft's class instead takes the post and arm widths and heights as constructor
        // arguments.
        class_265 shape = class_2248.method_9541(6, 0, 6, 10, 16, 10);
        if (state.method_11654(field_10905)) shape = class_259.method_1084(shape, class_2248.method_9541(7, 0, 0, 9, 16, 6));
        if (state.method_11654(field_10904)) shape = class_259.method_1084(shape, class_2248.method_9541(7, 0, 10, 9, 16, 16));
        if (state.method_11654(field_10903)) shape = class_259.method_1084(shape, class_2248.method_9541(0, 0, 7, 6, 16, 9));
        if (state.method_11654(field_10907)) shape = class_259.method_1084(shape, class_2248.method_9541(10, 0, 7, 16, 16, 9));
        return shape;
    }

    @Override
    protected class_3610 method_9545(class_2680 state) {
        return state.method_11654(field_10900) ? class_3612.field_15910.method_15785() : super.method_9545(state);
    }
}
