// Stand-in for Minecraft 1.21.1's StructureAccessor (intermediary class_5138): handed to structure placement.
package net.minecraft;

public class class_5138 {
    final class_1936 field_24404;

    public class_5138(class_1936 world) { this.field_24404 = world; }
}
