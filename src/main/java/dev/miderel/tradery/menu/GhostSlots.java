package dev.miderel.tradery.menu;

import dev.miderel.tradery.vending.VendingTrades;

import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2509;
import net.minecraft.class_3222;
import net.minecraft.class_6903;
import net.minecraft.class_7225;
import net.minecraft.class_9326;

/**
 * Shared ghost-slot handling for the config menus: the player picks a sample with
 * the cursor; <em>we</em> write a decoupled, capped copy into the ghost slot, so
 * no player click can move, duplicate or delete the real item — and an oversized
 * selection (big components, or an over-limit count) is rejected at the source.
 */
public final class GhostSlots {
    /** Max encoded size of a ghost's component patch (sync-safety ceiling). */
    public static final int MAX_SAMPLE_BYTES = 2048;

    /**
     * Never constructed; every member is static.
     */
    private GhostSlots() {}

    /**
     * Server-side click into a ghost slot; any other click type is ignored entirely
     * (shift/hotbar/drop/double-click must never reach the slot).
     */
    static void click(class_1703 menu, GhostSlot slot, int button, class_1713 clickType, class_7225.class_7874 registries) {
        // Only this one click type proceeds. Every other type returns before the slot is touched,
        // so those clicks can never reach a ghost.
        if (clickType != class_1713.field_7790) {
            return;
        }
        class_1799 carried = menu.method_34255();
        // An empty cursor clears the ghost. The carried stack itself is never changed here, in
        // either branch.
        if (carried.method_7960()) {
            slot.method_7673(class_1799.field_8037);
        } else if (slot.accepts(carried) && acceptableSample(carried, registries)) {
            // Button 1 takes a single item. Any other button copies the carried count, capped at
            // its max stack: 80 carried with max 64 gives 64.
            int count = (button == 1) ? 1 : Math.min(carried.method_7947(), carried.method_7914());
            slot.method_7673(carried.method_46651(count));
        }
    }

    /**
     * A "copy to ghost": stores a decoupled, capped copy of the given stack in a ghost
     * slot of the player's open vending menu. Server-side, rate-limited, and only while
     * the menu is still valid for the player.
     */
    public static void setFromViewer(class_3222 player, class_1703 menu, int index, class_1799 stack) {
        // Menu type, index bounds and menu validity are checked before any slot lookup, so an
        // out-of-range index from the caller just returns.
        if (!(menu instanceof VendingMenu)
                || index < 0 || index >= menu.field_7761.size()
                || !menu.method_7597(player)) {
            return;
        }
        if (!(menu.field_7761.get(index) instanceof GhostSlot slot && slot.method_7682())) {
            return;
        }
        if (!VendingTrades.allow(player)) {
            return; // rate-limited
        }
        if (stack.method_7960()) {
            slot.method_7673(class_1799.field_8037);
        } else if (slot.accepts(stack) && acceptableSample(stack, player.method_37908().method_30349())) {
            // Clamped to at least 1, so a zero count still yields a one-item sample: count 0 gives
            // 1, and count 100 with max 64 gives 64.
            slot.method_7673(stack.method_46651(Math.max(1, Math.min(stack.method_7947(), stack.method_7914()))));
        }
    }

    /** Whether {@code stack}'s component patch encodes within {@link #MAX_SAMPLE_BYTES}. */
    public static boolean acceptableSample(final class_1799 stack, final class_7225.class_7874 registries) {
        // An empty patch needs no encoding and always passes.
        if (stack.method_57380().method_57848()) {
            return true;
        }
        // A failed encode maps to false, so a patch that cannot be encoded is rejected like an
        // oversized one.
        return class_9326.field_49589.encodeStart(
                        class_6903.method_46632(class_2509.field_11560, registries), stack.method_57380())
                .result()
                .map(tag -> tag.method_47988() <= MAX_SAMPLE_BYTES)
                .orElse(false);
    }

    /** Steps a filled ghost's sample count by {@code delta} within 1..its max stack. */
    static void adjust(GhostSlot slot, int delta) {
        final class_1799 sample = slot.method_7677();
        if (sample.method_7960()) {
            return;
        }
        // The count stays within 1..max. With max 64, count 64 plus 1 stays 64, and count 1 minus
        // 1 stays 1.
        final int next = Math.max(1, Math.min(sample.method_7914(), sample.method_7947() + delta));
        slot.method_7673(sample.method_46651(next));
    }
}
