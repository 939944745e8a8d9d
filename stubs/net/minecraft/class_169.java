// Stand-in for Minecraft 1.21.1's LootContextParameter (intermediary class_169): a typed key of a loot context.
package net.minecraft;

public class class_169<T> {
    private final class_2960 field_1162;

    public class_169(class_2960 id) { this.field_1162 = id; }

    @Override
    public String toString() { return "<parameter " + field_1162 + ">"; }
}
