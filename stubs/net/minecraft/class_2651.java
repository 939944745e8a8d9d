// Stand-in for Minecraft 1.21.1's ScreenHandlerPropertyUpdateS2CPacket (class_2651): one property of a menu.
package net.minecraft;

public record class_2651(int syncId, int property, int value) implements class_2596<class_2602> {
}
