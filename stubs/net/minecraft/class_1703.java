// Stand-in for Minecraft 1.21.1's ScreenHandler (class_1703): a menu's slots, cursor stack and the slot-click rules.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.Nullable;

public abstract class class_1703 {
    public static final int field_30730 = -999;
    public final class_2371<class_1735> field_7761 = class_2371.method_10211();
    private final List<class_3915> field_17285 = new ArrayList<>();
    private class_1799 field_29205 = class_1799.field_8037;
    private List<class_1799> field_29206 = List.of();
    private class_1799 field_29207 = class_1799.field_8037;
    private int[] trackedProperties = new int[0];
    @Nullable
    private class_5916 field_29208;
    @Nullable
    private final class_3917<?> field_17493;
    public final int field_7763;

    protected class_1703(@Nullable class_3917<?> type, int syncId) {
        this.field_17493 = type;
        this.field_7763 = syncId;
    }

    public class_3917<?> method_17358() {
        if (field_17493 == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return field_17493;
    }

    protected static boolean method_17695(class_3914 context, class_1657 player, class_2248 block) {
        return context.method_17396((world, pos) -> world.method_8320(pos).method_27852(block) && player.method_56093(pos, 4.0), true);
    }

    protected class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    protected class_3915 method_17362(class_3915 property) {
        field_17285.add(property);
        return property;
    }

    protected void method_17360(class_3913 delegate) {
        for (int i = 0; i < delegate.method_17389(); i++) method_17362(class_3915.method_17405(delegate, i));
    }

    public void method_7606(int id, int value) {
        field_17285.get(id).method_17404(value);
    }

    public class_2371<class_1799> method_7602() {
        class_2371<class_1799> stacks = class_2371.method_10211();
        field_7761.forEach(slot -> stacks.add(slot.method_7677()));
        return stacks;
    }

    public class_1735 method_7611(int index) {
        return field_7761.get(index);
    }

    public boolean method_7604(class_1657 player, int id) {
        return false;
    }

    public abstract class_1799 method_7601(class_1657 player, int slot);

    public abstract boolean method_7597(class_1657 player);

    /** Sends the contents when a slot or the cursor changed since the last time, and each changed property. */
    public void method_7623() {
        if (field_29208 == null) return;
        List<class_1799> now = method_7602();
        for (int i = 0; i < now.size(); i++) {
            if (i >= field_29206.size() || !class_1799.method_7973(now.get(i), field_29206.get(i))) {
                // Any changed slot resends the whole contents in this stub, unlike Minecraft,
                // which sends only each slot that changed.
                method_34252();
                return;
            }
        }
        if (!class_1799.method_7973(field_29205, field_29207)) method_34252();
        for (int i = 0; i < field_17285.size(); i++) {
            int value = field_17285.get(i).method_17407();
            if (value != trackedProperties[i]) field_29208.method_34260(this, i, trackedProperties[i] = value);
        }
    }

    public void method_34248(class_5916 handler) {
        field_29208 = handler;
        method_34252();
    }

    public void method_34252() {
        field_29206 = method_7602().stream().map(class_1799::method_7972).toList();
        field_29207 = field_29205.method_7972();
        trackedProperties = field_17285.stream().mapToInt(class_3915::method_17407).toArray();
        if (field_29208 != null) field_29208.method_34263(this, field_29206, field_29207, trackedProperties.clone());
    }

    public boolean method_7613(class_1799 stack, class_1735 slot) {
        return true;
    }

    public boolean method_7615(class_1735 slot) {
        return true;
    }

    public void method_34254(class_1799 stack) {
        field_29205 = stack;
    }

    public class_1799 method_34255() {
        return field_29205;
    }

    /**
     * Puts the cursor stack back into the inventory even for a dead or disconnected player, unlike
     * Minecraft, which drops it into the world in that case.
     */
    public void method_7595(class_1657 player) {
        if (!player.method_37908().method_8608() && !field_29205.method_7960()) {
            player.method_31548().method_7398(field_29205);
            field_29205 = class_1799.field_8037;
        }
    }

    protected void method_7607(class_1657 player, class_1263 inventory) {
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5441(i);
            if (!stack.method_7960()) player.method_31548().method_7398(stack);
        }
    }

    /**
     * Both passes here require the slot to accept the stack, and the second pass keeps filling
     * further empty slots, unlike Minecraft, which merges without that check and stops after the
     * first empty slot it fills.
     */
    protected boolean method_7616(class_1799 stack, int startIndex, int endIndex, boolean fromLast) {
        boolean moved = false;
        for (int pass = 0; pass < 2; pass++) {
            for (int n = 0; n < endIndex - startIndex && !stack.method_7960(); n++) {
                class_1735 slot = field_7761.get(fromLast ? endIndex - 1 - n : startIndex + n);
                class_1799 held = slot.method_7677();
                if (!slot.method_7680(stack) || (pass == 0) == held.method_7960()) continue;
                if (pass == 0 && !(stack.method_7946() && class_1799.method_31577(stack, held))) continue;
                int count = Math.min(stack.method_7947(), slot.method_7676(stack) - held.method_7947());
                if (count <= 0) continue;
                if (pass == 0) {
                    held.method_7933(count);
                    stack.method_7934(count);
                } else {
                    slot.method_53512(stack.method_7971(count));
                }
                slot.method_7668();
                moved = true;
            }
        }
        return moved;
    }

    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        if (slotIndex == field_30730 && actionType == class_1713.field_7790) {
            if (!field_29205.method_7960() && (button == 0 || button == 1)) {
                player.method_7328(button == 0 ? field_29205 : field_29205.method_7971(1), true);
                if (button == 0) field_29205 = class_1799.field_8037;
            }
            return;
        }
        if (slotIndex < 0 || slotIndex >= field_7761.size()) return;
        class_1735 slot = field_7761.get(slotIndex);
        class_1799 held = slot.method_7677();
        class_1799 cursor = field_29205;
        switch (actionType) {
            // No item click hooks run on the clicked or cursor stack before these rules, unlike
            // Minecraft, which gives both items a chance to handle the click first.
            case field_7790 -> {
                if (button != 0 && button != 1) return;
                if (held.method_7960()) {
                    if (!cursor.method_7960()) field_29205 = slot.method_32755(cursor, button == 0 ? cursor.method_7947() : 1);
                } else if (slot.method_7674(player)) {
                    if (cursor.method_7960()) {
                        int count = button == 0 ? held.method_7947() : (held.method_7947() + 1) / 2;
                        field_29205 = slot.method_32753(count, Integer.MAX_VALUE, player);
                    } else if (slot.method_7680(cursor)) {
                        if (class_1799.method_31577(held, cursor)) {
                            field_29205 = slot.method_32755(cursor, button == 0 ? cursor.method_7947() : 1);
                        } else if (cursor.method_7947() <= slot.method_7676(cursor)) {
                            field_29205 = held;
                            slot.method_53512(cursor);
                        }
                    } else if (class_1799.method_31577(held, cursor)) {
                        slot.method_34264(held.method_7947(), cursor.method_7914() - cursor.method_7947(), player).ifPresent(taken -> {
                            cursor.method_7933(taken.method_7947());
                            slot.method_7667(player, taken);
                        });
                    }
                }
                slot.method_7668();
            }
            case field_7794 -> {
                if (!slot.method_7674(player)) return;
                class_1799 moved = method_7601(player, slotIndex);
                while (!moved.method_7960() && class_1799.method_7984(slot.method_7677(), moved)) moved = method_7601(player, slotIndex);
            }
            case field_7791 -> {
                if ((button < 0 || button >= 9) && button != class_1661.field_30639) return;
                class_1661 inventory = player.method_31548();
                class_1799 other = inventory.method_5438(button);
                if (other.method_7960() && held.method_7960()) return;
                if (other.method_7960()) {
                    if (!slot.method_7674(player)) return;
                    inventory.method_5447(button, held);
                    slot.method_53512(class_1799.field_8037);
                    slot.method_7667(player, held);
                } else if (held.method_7960() || slot.method_7674(player)) {
                    if (!slot.method_7680(other)) return;
                    int max = slot.method_7676(other);
                    if (other.method_7947() > max) {
                        slot.method_53512(other.method_7971(max));
                        if (!held.method_7960()) {
                            slot.method_7667(player, held);
                            if (!inventory.method_7394(held)) player.method_7328(held, true);
                        }
                    } else {
                        inventory.method_5447(button, held);
                        slot.method_53512(other);
                        if (!held.method_7960()) slot.method_7667(player, held);
                    }
                }
            }
            case field_7796 -> {
                if (player.method_56992() && cursor.method_7960() && !held.method_7960()) field_29205 = held.method_46651(held.method_7914());
            }
            case field_7795 -> {
                if (!cursor.method_7960() || held.method_7960() || !slot.method_7674(player)) return;
                player.method_7328(slot.method_32753(button == 0 ? 1 : held.method_7947(), Integer.MAX_VALUE, player), true);
            }
            case field_7793 -> {
                if (cursor.method_7960() || slot.method_7681() && slot.method_7674(player)) return;
                // The scan always starts from the first slot whatever the button, unlike
                // Minecraft, which scans from the last slot when the button is not 0.
                for (int pass = 0; pass < 2; pass++) {
                    for (class_1735 other : field_7761) {
                        if (cursor.method_7947() >= cursor.method_7914()) return;
                        class_1799 stack = other.method_7677();
                        if (stack.method_7960() || !class_1799.method_31577(stack, cursor) || !other.method_7674(player)
                                || !method_7613(cursor, other) || pass == 0 && stack.method_7947() == stack.method_7914()) continue;
                        class_1799 taken = other.method_32753(stack.method_7947(), cursor.method_7914() - cursor.method_7947(), player);
                        cursor.method_7933(taken.method_7947());
                    }
                }
            }
            // Drag clicks do nothing in this stub, unlike Minecraft, which spreads the cursor
            // stack over the dragged slots.
            case field_7789 -> {
            }
        }
    }
}
