package dev.miderel.tradery.menu;

import net.minecraft.class_2338;

/** A menu bound to a shop block: closed when the block goes, and open to ghost-slot copies. */
public interface VendingMenu {
    class_2338 pos();
}
