// Stand-in for Minecraft 1.21.1's HandledScreen (class_465): a screen on a menu: centres its panel, draws background, slots and foreground, and sends slot clicks.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public abstract class class_465<T extends class_1703> extends class_437 implements class_3936<T> {
    protected final T field_2797;
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    protected int field_2776;
    protected int field_2800;
    @Nullable protected class_1735 field_2787;

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
    }

    @Override
    public T method_17577() {
        return field_2797;
    }

    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.translate(field_2776, field_2800);
        field_2787 = method_2386(mouseX, mouseY);
        // Every slot is drawn and can be hovered; Minecraft skips slots that are not enabled.
        for (class_1735 slot : field_2797.field_7761) {
            context.method_51427(slot.method_7677(), slot.field_7873, slot.field_7872);
            context.method_51431(field_22793, slot.method_7677(), slot.field_7873, slot.field_7872);
        }
        if (field_2787 != null) {
            context.method_25294(field_2787.field_7873, field_2787.field_7872, field_2787.field_7873 + 16,
                    field_2787.field_7872 + 16, 0x80FFFFFF);
        }
        method_2388(context, mouseX, mouseY);
        context.translate(-field_2776, -field_2800);
        class_1799 cursor = field_2797.method_34255();
        context.method_51427(cursor, mouseX - 8, mouseY - 8);
        context.method_51431(field_22793, cursor, mouseX - 8, mouseY - 8);
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context, mouseX, mouseY, delta);
        method_2389(context, delta, mouseX, mouseY);
    }

    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        // Only the title, at fixed 8, 6; Minecraft also draws the player inventory's title, at
        // adjustable positions.
        context.method_51439(field_22793, field_22785, 8, 6, 0xFF404040, false);
    }

    protected void method_2380(class_332 context, int mouseX, int mouseY) {
        if (field_2797.method_34255().method_7960() && field_2787 != null && field_2787.method_7681()) {
            context.method_51446(field_22793, field_2787.method_7677(), mouseX, mouseY);
        }
    }

    protected boolean method_2378(int x, int y, int width, int height, double pointX, double pointY) {
        pointX -= field_2776;
        pointY -= field_2800;
        return pointX >= x - 1 && pointX < x + width + 1 && pointY >= y - 1 && pointY < y + height + 1;
    }

    @Nullable
    private class_1735 method_2386(double mouseX, double mouseY) {
        for (class_1735 slot : field_2797.field_7761) {
            if (method_2378(slot.field_7873, slot.field_7872, 16, 16, mouseX, mouseY)) return slot;
        }
        return null;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (super.method_25402(mouseX, mouseY, button)) return true;
        class_1735 slot = method_2386(mouseX, mouseY);
        if (slot == null) return false;
        // One action, or another with shift held; Minecraft also handles drag-splitting,
        // double-clicks, throwing outside the panel and middle-click.
        method_2383(slot, slot.field_7874, button, method_25442() ? class_1713.field_7794 : class_1713.field_7790);
        return true;
    }

    protected void method_2383(class_1735 slot, int slotId, int button, class_1713 actionType) {
        field_22787.field_1761.method_2906(field_2797.field_7763, slotId, button, actionType, field_22787.field_1724);
    }

    /** Besides escape, the inventory key (E, 69) closes a menu screen when no child takes it. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (super.method_25404(keyCode, scanCode, modifiers)) return true;
        // A fixed key code, not the bound inventory key; hotbar number keys do nothing here,
        // unlike Minecraft.
        if (keyCode == 69) {
            method_25419();
            return true;
        }
        return false;
    }

    @Override
    public void method_25393() {
        method_37432();
    }

    protected void method_37432() {
    }

    @Override
    public void method_25419() {
        field_22787.field_1724.method_7346();
        super.method_25419();
    }
}
