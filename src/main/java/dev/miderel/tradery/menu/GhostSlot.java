package dev.miderel.tradery.menu;

import java.util.function.Predicate;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

/** A sample slot: holds a copy that no click can take, insert or drop; {@link GhostSlots} writes it. */
public class GhostSlot extends class_1735 {
    private final Predicate<class_1799> filter;

    public GhostSlot(class_1263 container, int index, int x, int y, Predicate<class_1799> filter) {
        super(container, index, x, y);
        this.filter = filter;
    }

    public boolean accepts(class_1799 stack) {
        return !stack.method_7960() && filter.test(stack);
    }

    @Override
    public boolean method_7674(class_1657 player) {
        return false;
    }

    @Override
    public boolean method_7680(class_1799 stack) {
        return false;
    }
}
