// Stand-in for Minecraft 1.21.1's ClickableWidget (class_339): a widget's box, message, active and visible flags, hover tooltip and focus.
package net.minecraft;

/**
 * Draws only while visible and refreshes the hover flag from method_25405 each frame, so the
 * tooltip appears only while the widget is hovered, active and visible.
 */
public abstract class class_339 implements class_4068, class_364, class_6379 {
    protected int field_22760;
    protected int field_22761;
    protected int field_22758;
    protected int field_22759;
    private class_2561 field_22754;
    protected boolean field_22762;
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    private boolean field_22756;
    private class_7919 tooltip;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.field_22760 = x;
        this.field_22761 = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.field_22754 = message;
    }

    @Override
    public final void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        field_22762 = method_25405(mouseX, mouseY);
        method_48579(context, mouseX, mouseY, delta);
        if (field_22762 && tooltip != null) context.method_51438(new class_327(), tooltip.field_41102, mouseX, mouseY);
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= field_22760 && mouseY >= field_22761
                && mouseX < field_22760 + field_22758 && mouseY < field_22761 + field_22759;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button != 0 || !method_25405(mouseX, mouseY)) return false;
        // Unlike Minecraft's widget, a click plays no button sound before method_25348 runs.
        method_25348(mouseX, mouseY);
        return true;
    }

    public int method_46426() {
        return field_22760;
    }

    public int method_46427() {
        return field_22761;
    }

    public int method_25368() {
        return field_22758;
    }

    public int method_25364() {
        return field_22759;
    }

    public void method_25348(double mouseX, double mouseY) {
    }

    public void method_25355(class_2561 message) {
        this.field_22754 = message;
    }

    public class_2561 method_25369() {
        return field_22754;
    }

    public void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public void method_25365(boolean focused) {
        this.field_22756 = focused;
    }

    public boolean method_25370() {
        return field_22756;
    }
}
