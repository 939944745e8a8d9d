// Stand-in for Minecraft 1.21.1's OpenScreenS2CPacket (class_3944): a menu the server opened, with the opening data of a Fabric extended menu type (decoded, else null).
package net.minecraft;

public record class_3944(int syncId, class_3917<?> type, class_2561 name, Object data) implements class_2596<class_2602> {
}
