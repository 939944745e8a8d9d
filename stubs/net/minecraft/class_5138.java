// Stand-in for Minecraft 1.21.1's StructureAccessor (intermediary class_5138): handed to structure placement.
package net.minecraft;

public class class_5138 {
}
