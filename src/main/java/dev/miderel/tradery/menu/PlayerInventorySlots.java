/*
 * Adds the 36 player inventory slots to a menu through the given callback, main rows first and
 * hotbar last.
 */
package dev.miderel.tradery.menu;

import java.util.function.Consumer;

import net.minecraft.class_1661;
import net.minecraft.class_1735;

/** The player's inventory in a menu: the three main rows, then the hotbar. */
public final class PlayerInventorySlots {
    private PlayerInventorySlots() {}

    public static void add(Consumer<class_1735> addSlot, class_1661 inventory, int left, int top) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main rows use inventory indices 9-35: row 1, column 2 is index 20 at left+36,
                // top+18.
                addSlot.accept(new class_1735(inventory, 9 + row * 9 + col, left + col * 18, top + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar indices 0-8 sit at top+58, 4 pixels below the end of the third row.
            addSlot.accept(new class_1735(inventory, col, left + col * 18, top + 58));
        }
    }
}
