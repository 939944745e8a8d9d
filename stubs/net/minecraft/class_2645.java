// Stand-in for Minecraft 1.21.1's CloseScreenS2CPacket (class_2645): the server closed the menu.
package net.minecraft;

public record class_2645(int syncId) implements class_2596<class_2602> {
}
