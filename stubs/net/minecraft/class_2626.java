// Stand-in for Minecraft 1.21.1's BlockUpdateS2CPacket (class_2626): the new state of a block.
package net.minecraft;

public record class_2626(class_2338 pos, class_2680 state) implements class_2596<class_2602> {
}
