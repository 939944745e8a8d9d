// Stand-in for Minecraft 1.21.1's PlayerInventory (class_1661): 36 main slots (0-8 the hotbar), 4 armor slots and the offhand.
package net.minecraft;

import java.util.List;

public class class_1661 implements class_1263 {
    public static final int field_30639 = 40;
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    public final class_2371<class_1799> field_7548 = class_2371.method_10213(4, class_1799.field_8037);
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037);
    private final List<class_2371<class_1799>> field_7543 = List.of(field_7547, field_7548, field_7544);
    public int field_7545;
    public final class_1657 field_7546;

    public class_1661(class_1657 player) {
        this.field_7546 = player;
    }

    public class_1799 method_7391() {
        return field_7545 >= 0 && field_7545 < 9 ? field_7547.get(field_7545) : class_1799.field_8037;
    }

    private boolean method_7393(class_1799 existing, class_1799 stack) {
        return !existing.method_7960() && class_1799.method_31577(existing, stack) && existing.method_7946()
                && existing.method_7947() < method_58350(existing);
    }

    public int method_7376() {
        for (int i = 0; i < field_7547.size(); i++) {
            if (field_7547.get(i).method_7960()) return i;
        }
        return -1;
    }

    public int method_7390(class_1799 stack) {
        if (method_7393(method_5438(field_7545), stack)) return field_7545;
        if (method_7393(method_5438(field_30639), stack)) return field_30639;
        for (int i = 0; i < field_7547.size(); i++) {
            if (method_7393(field_7547.get(i), stack)) return i;
        }
        return -1;
    }

    private int method_7385(int slot, class_1799 stack) {
        class_1799 held = method_5438(slot);
        if (held.method_7960()) {
            held = stack.method_7972();
            held.method_7939(0);
            method_5447(slot, held);
        }
        int moved = Math.min(stack.method_7947(), method_58350(held) - held.method_7947());
        held.method_7933(moved);
        return stack.method_7947() - moved;
    }

    private int method_7366(class_1799 stack) {
        int slot = method_7390(stack);
        if (slot == -1) slot = method_7376();
        return slot == -1 ? stack.method_7947() : method_7385(slot, stack);
    }

    public boolean method_7394(class_1799 stack) {
        return method_7367(-1, stack);
    }

    public boolean method_7367(int slot, class_1799 stack) {
        if (stack.method_7960()) return false;
        // Damaged stacks take no separate empty-slot path here, unlike Minecraft.
        int before = stack.method_7947();
        int last;
        do {
            last = stack.method_7947();
            stack.method_7939(slot == -1 ? method_7366(stack) : method_7385(slot, stack));
        } while (!stack.method_7960() && stack.method_7947() < last);
        // Both checks compare with the count before the first pass, so a partial insert returns
        // true and creative mode empties the stack only when none of it went in; Minecraft
        // compares with the count at the start of the last pass instead.
        if (stack.method_7947() == before && field_7546.method_56992()) {
            stack.method_7939(0);
            return true;
        }
        return stack.method_7947() < before;
    }

    public void method_7398(class_1799 stack) {
        method_32338(stack, true);
    }

    /**
     * notifiesClient is ignored, whereas Minecraft sends a server player a slot update when it is
     * set.
     */
    public void method_32338(class_1799 stack, boolean notifiesClient) {
        while (!stack.method_7960()) {
            int slot = method_7390(stack);
            if (slot == -1) slot = method_7376();
            if (slot == -1) {
                field_7546.method_7328(stack, false);
                return;
            }
            int room = stack.method_7914() - method_5438(slot).method_7947();
            method_7367(slot, stack.method_7971(room));
        }
    }

    @Override
    public int method_5439() {
        return field_7547.size() + field_7548.size() + field_7544.size();
    }

    @Override
    public boolean method_5442() {
        return field_7543.stream().allMatch(list -> list.stream().allMatch(class_1799::method_7960));
    }

    @Override
    public class_1799 method_5438(int slot) {
        for (class_2371<class_1799> list : field_7543) {
            if (slot < list.size()) return list.get(slot);
            slot -= list.size();
        }
        return class_1799.field_8037;
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        for (class_2371<class_1799> list : field_7543) {
            if (slot < list.size()) {
                class_1799 taken = class_1262.method_5430(list, slot, amount);
                if (list.get(slot).method_7960()) list.set(slot, class_1799.field_8037);
                return taken;
            }
            slot -= list.size();
        }
        return class_1799.field_8037;
    }

    @Override
    public class_1799 method_5441(int slot) {
        for (class_2371<class_1799> list : field_7543) {
            if (slot < list.size()) return list.set(slot, class_1799.field_8037);
            slot -= list.size();
        }
        return class_1799.field_8037;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        for (class_2371<class_1799> list : field_7543) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    /**
     * Does nothing, whereas Minecraft bumps the inventory's change counter.
     */
    @Override
    public void method_5431() {
    }

    @Override
    public boolean method_5443(class_1657 player) {
        return !field_7546.method_31481() && player.method_5858(field_7546) <= 64.0;
    }

    @Override
    public void method_5448() {
        field_7543.forEach(class_2371::clear);
    }
}
