// Stand-in for Minecraft 1.21.1's Selectable (class_6379): marks an element the player can focus.
package net.minecraft;

public interface class_6379 {
}
