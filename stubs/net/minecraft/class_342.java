// Stand-in for Minecraft 1.21.1's TextFieldWidget (class_342): a one-line text box that takes typed characters at its end while focused.
package net.minecraft;

import java.util.function.Consumer;

/**
 * Edits happen only at the end of the text: typed characters are appended and backspace removes
 * the last one, with none of the cursor, selection or clipboard keys of Minecraft's text field.
 * Each change goes through method_1852, which cuts the text to the maximum length and calls the
 * listener.
 */
public class class_342 extends class_339 {
    private final class_327 field_2105;
    private String field_2092 = "";
    private int field_2108 = 32;
    private Consumer<String> field_2088;
    private class_2561 field_41100;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.field_2105 = textRenderer;
    }

    public void method_1880(int maxLength) {
        field_2108 = maxLength;
        if (field_2092.length() > maxLength) method_1852(field_2092.substring(0, maxLength));
    }

    public String method_1882() {
        return field_2092;
    }

    public void method_1852(String text) {
        field_2092 = text.length() > field_2108 ? text.substring(0, field_2108) : text;
        if (field_2088 != null) field_2088.accept(field_2092);
    }

    public void method_1863(Consumer<String> listener) {
        field_2088 = listener;
    }

    public void method_47404(class_2561 placeholder) {
        field_41100 = placeholder;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!method_25370() || !field_22763 || chr < ' ' || chr == 127 || chr == '\u00a7') return false;
        String text = field_2092 + chr;
        if (text.length() <= field_2108) method_1852(text);
        return true;
    }

    /** Backspace (259) takes the last character; other keys are left to the screen. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!method_25370() || !field_22763 || keyCode != 259) return false;
        if (!field_2092.isEmpty()) method_1852(field_2092.substring(0, field_2092.length() - 1));
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(field_22760, field_22761, field_22760 + field_22758, field_22761 + field_22759, 0xFF000000);
        context.method_49601(field_22760, field_22761, field_22758, field_22759, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
        boolean empty = field_2092.isEmpty() && field_41100 != null;
        String text = empty ? field_41100.getString() : field_2092 + (method_25370() ? "_" : "");
        int inner = field_22758 - 8;
        if (!empty && field_2105.method_1727(text) > inner) {
            text = text.substring(text.length() - inner / class_327.ADVANCE);
        }
        context.method_51433(field_2105, field_2105.method_27523(text, inner), field_22760 + 4,
                field_22761 + (field_22759 - 8) / 2, empty ? 0xFF707070 : 0xFFE0E0E0, true);
    }
}
