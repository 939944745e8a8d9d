// Stand-in for Minecraft 1.21.1's SignText (intermediary class_8242): the four lines of one side of a sign.
package net.minecraft;

public final class class_8242 {
    private final class_2561[] field_43301;
    private final boolean field_43304;

    public class_8242() {
        this(new class_2561[] {class_2561.method_43473(), class_2561.method_43473(), class_2561.method_43473(), class_2561.method_43473()}, false);
    }

    private class_8242(class_2561[] messages, boolean glowing) { this.field_43301 = messages; this.field_43304 = glowing; }
    /**
     * The filtered flag is ignored, since there are no separate filtered lines, unlike Minecraft,
     * which keeps both and returns one by the flag.
     */
    public class_2561[] method_49877(boolean filtered) { return field_43301.clone(); }

    public class_8242 method_49857(int line, class_2561 message) {
        class_2561[] copy = field_43301.clone();
        copy[line] = message;
        return new class_8242(copy, field_43304);
    }

    public boolean method_49856() { return field_43304; }
    public class_8242 method_49867(boolean glowing) { return new class_8242(field_43301, glowing); }
}
