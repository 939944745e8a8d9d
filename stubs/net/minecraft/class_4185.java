// Stand-in for Minecraft 1.21.1's ButtonWidget (class_4185): a box with a centred label that runs its press action on a click.
package net.minecraft;

public class class_4185 extends class_339 {
    protected final class_4241 field_22767;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.field_22767 = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        field_22767.onPress(this);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Draws a flat rectangle and a black border with a newly made font, trimming the label to
        // the width less 4; Minecraft draws the button sprite with the client's font and scrolls a
        // label too long to fit.
        context.method_25294(field_22760, field_22761, field_22760 + field_22758, field_22761 + field_22759,
                !field_22763 ? 0xFF5A5A5A : field_22762 ? 0xFF8A8AB8 : 0xFF6F6F6F);
        context.method_49601(field_22760, field_22761, field_22758, field_22759, 0xFF000000);
        class_327 font = new class_327();
        class_2561 label = method_25369();
        String text = font.method_27523(label.getString(), field_22758 - 4);
        context.method_51433(font, text, field_22760 + (field_22758 - font.method_1727(text)) / 2,
                field_22761 + (field_22759 - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }

    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public static class class_7840 {
        private final class_2561 field_40756;
        private final class_4241 field_40757;
        private int field_40759;
        private int field_40760;
        private int field_40761 = 150;
        private int field_40762 = 20;
        private class_7919 field_41099;

        public class_7840(class_2561 message, class_4241 onPress) {
            this.field_40756 = message;
            this.field_40757 = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            field_40759 = x;
            field_40760 = y;
            field_40761 = width;
            field_40762 = height;
            return this;
        }

        public class_7840 method_46436(class_7919 tooltip) {
            field_41099 = tooltip;
            return this;
        }

        public class_4185 method_46431() {
            class_4185 button = new class_4185(field_40759, field_40760, field_40761, field_40762, field_40756, field_40757);
            button.method_47400(field_41099);
            return button;
        }
    }
}
