// Stand-in for Minecraft 1.21.1's Formatting (class_124): the text formatting codes that are used.
package net.minecraft;

import java.util.regex.Pattern;

public enum class_124 {
    field_1055('m', true);

    private static final Pattern field_1066 = Pattern.compile("(?i)\u00a7[0-9A-FK-OR]");
    private final char field_1059;
    private final boolean field_1081;

    class_124(char code, boolean modifier) {
        this.field_1059 = code;
        this.field_1081 = modifier;
    }

    public static String method_539(String string) {
        return string == null ? null : field_1066.matcher(string).replaceAll("");
    }

    public boolean method_542() {
        return field_1081;
    }

    @Override
    public String toString() {
        return "\u00a7" + field_1059;
    }
}
