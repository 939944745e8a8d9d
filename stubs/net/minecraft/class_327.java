// Stand-in for Minecraft 1.21.1's TextRenderer (class_327): measures and wraps text in a fixed-width font, 6 px a character.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    static final int ADVANCE = 6;

    public int method_1727(String text) {
        return text.codePointCount(0, text.length()) * ADVANCE;
    }

    public int method_27525(class_5348 text) {
        return method_1727(text.getString());
    }

    public String method_27523(String text, int width) {
        int n = Math.max(0, Math.min(text.codePointCount(0, text.length()), width / ADVANCE));
        return text.substring(0, text.offsetByCodePoints(0, n));
    }

    /** Breaks at spaces and newlines where it can, inside a word where it must. */
    public List<class_5481> method_1728(class_5348 text, int width) {
        int max = Math.max(1, width / ADVANCE);
        // Every line gets only the outer text's style, unlike the game, where each part of the
        // text keeps its own style.
        class_2583 style = text instanceof class_2561 t ? t.method_10866() : class_2583.field_24360;
        List<class_5481> lines = new ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            String rest = para;
            while (rest.length() > max) {
                int cut = rest.lastIndexOf(' ', max);
                lines.add(line(rest.substring(0, cut > 0 ? cut : max), style));
                rest = rest.substring(cut > 0 ? cut + 1 : max);
            }
            lines.add(line(rest, style));
        }
        return lines;
    }

    static class_5481 line(String s, class_2583 style) {
        return visitor -> {
            for (int i = 0; i < s.length(); i += Character.charCount(s.codePointAt(i))) {
                if (!visitor.accept(i, style, s.codePointAt(i))) return false;
            }
            return true;
        };
    }
}
