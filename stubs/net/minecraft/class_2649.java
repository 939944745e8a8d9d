// Stand-in for Minecraft 1.21.1's InventoryS2CPacket (class_2649): every slot of a menu and the cursor stack.
package net.minecraft;

import java.util.List;

public record class_2649(int syncId, List<class_1799> contents, class_1799 cursor) implements class_2596<class_2602> {
}
