// Stand-in for Minecraft 1.21.1's CustomPayloadS2CPacket (class_2658): a mod's payload, already through its stream codec.
package net.minecraft;

public record class_2658(class_8710 payload) implements class_2596<class_2602> {
}
