// Stand-in for Minecraft 1.21.1's Tooltip (class_7919): the text a widget shows while hovered.
package net.minecraft;

public final class class_7919 {
    final class_2561 field_41102;

    private class_7919(class_2561 content) {
        this.field_41102 = content;
    }

    public static class_7919 method_47407(class_2561 content) {
        return new class_7919(content);
    }
}
