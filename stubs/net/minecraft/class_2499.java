// Stand-in for Minecraft 1.21.1's NbtList (class_2499): a list of NBT elements of one type.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends class_2483<class_2520> {
    /**
     * No nesting depth is tracked, unlike the game's list reader, which pushes a level on the size
     * tracker per nested list.
     */
    public static final class_4614<class_2499> field_21039 = new class_4615.Simple<>("LIST", (in, t) -> {
        byte type = in.readByte();
        int n = in.readInt();
        t.method_48004(36 + 4L * n);
        class_2499 list = new class_2499();
        for (int i = 0; i < n; i++) list.add(class_4615.method_23265(type).method_23262(in, t));
        return list;
    });
    private final List<class_2520> field_11550 = new ArrayList<>();
    private byte field_11551;

    private void check(class_2520 element) {
        if (element.method_10711() == 0) throw new UnsupportedOperationException("Can't add an end tag to a list");
        if (field_11551 == 0) field_11551 = element.method_10711();
        else if (field_11551 != element.method_10711())
            throw new UnsupportedOperationException("Trying to add tag of type " + element.method_10711() + " to list of " + field_11551);
    }

    public class_2520 get(int i) { return field_11550.get(i); }
    public int size() { return field_11550.size(); }
    public byte method_10601() { return field_11551; }
    public byte method_10711() { return 9; }
    public class_4614<class_2499> method_23258() { return field_21039; }

    public class_2520 set(int i, class_2520 element) {
        check(element);
        return field_11550.set(i, element);
    }

    public void add(int i, class_2520 element) {
        check(element);
        field_11550.add(i, element);
    }

    public class_2520 remove(int i) {
        class_2520 old = field_11550.remove(i);
        if (field_11550.isEmpty()) field_11551 = 0;
        return old;
    }

    public class_2487 method_10602(int i) {
        return i >= 0 && i < size() && get(i) instanceof class_2487 c ? c : new class_2487();
    }

    public String method_10608(int i) {
        return i < 0 || i >= size() ? "" : get(i) instanceof class_2519 s ? s.method_10714() : get(i).toString();
    }

    public class_2499 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 e : field_11550) copy.add(e.method_10707());
        return copy;
    }

    public int method_47988() {
        int size = 36 + 4 * size();
        for (class_2520 e : field_11550) size += e.method_47988();
        return size;
    }

    public void method_10713(DataOutput output) throws IOException {
        output.writeByte(field_11550.isEmpty() ? 0 : field_11551);
        output.writeInt(size());
        for (class_2520 e : field_11550) e.method_10713(output);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2499 l && l.field_11550.equals(field_11550);
    }

    @Override
    public int hashCode() {
        return field_11550.hashCode();
    }
}
