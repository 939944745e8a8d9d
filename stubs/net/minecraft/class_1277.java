// Stand-in for Minecraft 1.21.1's SimpleInventory (class_1277): a plain inventory of n slots that tells its listeners of changes.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1277 implements class_1263 {
    private final int field_5831;
    private final class_2371<class_1799> field_5828;
    private final List<class_1265> field_5829 = new ArrayList<>();

    public class_1277(int size) {
        this.field_5831 = size;
        this.field_5828 = class_2371.method_10213(size, class_1799.field_8037);
    }

    public class_1277(class_1799... items) {
        this.field_5831 = items.length;
        this.field_5828 = class_2371.method_10212(class_1799.field_8037, items);
    }

    public void method_5489(class_1265 listener) {
        field_5829.add(listener);
    }

    public void method_5488(class_1265 listener) {
        field_5829.remove(listener);
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < field_5828.size() ? field_5828.get(slot) : class_1799.field_8037;
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        class_1799 stack = class_1262.method_5430(field_5828, slot, amount);
        if (!stack.method_7960()) method_5431();
        return stack;
    }

    @Override
    public class_1799 method_5441(int slot) {
        class_1799 stack = method_5438(slot);
        if (stack.method_7960()) return class_1799.field_8037;
        field_5828.set(slot, class_1799.field_8037);
        return stack;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        field_5828.set(slot, stack);
        stack.method_58408(method_58350(stack));
        method_5431();
    }

    public boolean method_27070(class_1799 stack) {
        for (class_1799 held : field_5828) {
            if (held.method_7960() || class_1799.method_31577(held, stack) && held.method_7947() < held.method_7914()) return true;
        }
        return false;
    }

    public class_1799 method_5491(class_1799 stack) {
        if (stack.method_7960()) return class_1799.field_8037;
        class_1799 rest = stack.method_7972();
        for (int i = 0; i < field_5831 && !rest.method_7960(); i++) {
            class_1799 held = field_5828.get(i);
            if (!held.method_7960() && class_1799.method_31577(held, rest)) {
                int moved = Math.min(rest.method_7947(), method_58350(held) - held.method_7947());
                if (moved > 0) {
                    held.method_7933(moved);
                    rest.method_7934(moved);
                }
            }
        }
        for (int i = 0; i < field_5831 && !rest.method_7960(); i++) {
            if (field_5828.get(i).method_7960()) {
                field_5828.set(i, rest.method_7971(method_58350(rest)));
            }
        }
        method_5431();
        return rest.method_7960() ? class_1799.field_8037 : rest;
    }

    @Override
    public int method_5439() {
        return field_5831;
    }

    @Override
    public boolean method_5442() {
        return field_5828.stream().allMatch(class_1799::method_7960);
    }

    @Override
    public void method_5431() {
        for (class_1265 listener : List.copyOf(field_5829)) listener.method_5453(this);
    }

    @Override
    public boolean method_5443(class_1657 player) {
        return true;
    }

    @Override
    public void method_5448() {
        field_5828.clear();
        method_5431();
    }

    public class_2371<class_1799> method_54454() {
        return field_5828;
    }

    @Override
    public String toString() {
        return field_5828.toString();
    }
}
