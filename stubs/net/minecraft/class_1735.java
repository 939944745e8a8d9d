// Stand-in for Minecraft 1.21.1's Slot (class_1735): one inventory slot shown in a menu.
package net.minecraft;

import java.util.Optional;

public class class_1735 {
    private final int field_7875;
    public final class_1263 field_7871;
    public int field_7874;
    public final int field_7873;
    public final int field_7872;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.field_7871 = inventory;
        this.field_7875 = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    protected void method_7669(class_1799 stack) {
    }

    public void method_7667(class_1657 player, class_1799 stack) {
        method_7668();
    }

    public boolean method_7680(class_1799 stack) {
        return true;
    }

    public class_1799 method_7677() {
        return field_7871.method_5438(field_7875);
    }

    public boolean method_7681() {
        return !method_7677().method_7960();
    }

    public void method_53512(class_1799 stack) {
        method_7673(stack);
    }

    public void method_48931(class_1799 stack, class_1799 previousStack) {
        method_7673(stack);
    }

    public void method_7673(class_1799 stack) {
        field_7871.method_5447(field_7875, stack);
        method_7668();
    }

    public void method_7668() {
        field_7871.method_5431();
    }

    public int method_7675() {
        return field_7871.method_5444();
    }

    public int method_7676(class_1799 stack) {
        return Math.min(method_7675(), stack.method_7914());
    }

    public class_1799 method_7671(int amount) {
        return field_7871.method_5434(field_7875, amount);
    }

    public boolean method_7674(class_1657 player) {
        return true;
    }

    public boolean method_7682() {
        return true;
    }

    public boolean method_32754(class_1657 player) {
        return method_7674(player) && method_7680(method_7677());
    }

    public Optional<class_1799> method_34264(int min, int max, class_1657 player) {
        if (!method_7674(player) || !method_32754(player) && max < method_7677().method_7947()) return Optional.empty();
        class_1799 taken = method_7671(Math.min(min, max));
        if (taken.method_7960()) return Optional.empty();
        if (method_7677().method_7960()) method_48931(class_1799.field_8037, taken);
        return Optional.of(taken);
    }

    public class_1799 method_32753(int min, int max, class_1657 player) {
        Optional<class_1799> taken = method_34264(min, max, player);
        taken.ifPresent(stack -> method_7667(player, stack));
        return taken.orElse(class_1799.field_8037);
    }

    public class_1799 method_32755(class_1799 stack, int count) {
        if (stack.method_7960() || !method_7680(stack)) return stack;
        class_1799 held = method_7677();
        int moved = Math.min(Math.min(count, stack.method_7947()), method_7676(stack) - held.method_7947());
        if (moved <= 0) return stack;
        if (held.method_7960()) {
            method_53512(stack.method_7971(moved));
        } else if (class_1799.method_31577(held, stack)) {
            stack.method_7934(moved);
            held.method_7933(moved);
            method_53512(held);
        }
        return stack;
    }
}
