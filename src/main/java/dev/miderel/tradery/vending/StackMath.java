package dev.miderel.tradery.vending;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1799;

/**
 * Counting, draining and filling over a flat list of item stacks.
 */
public final class StackMath {
    private StackMath() {
    }

    /** True if both stacks are non-empty and hold the same item and components, whatever the count. */
    public static boolean matches(class_1799 stack, class_1799 sample) {
        // Counts do not matter here; only the item and its components are compared.
        return !stack.method_7960() && !sample.method_7960() && class_1799.method_31577(stack, sample);
    }

    public static long count(List<class_1799> slots, class_1799 sample) {
        long total = 0;
        for (class_1799 stack : slots) {
            if (matches(stack, sample)) {
                total += stack.method_7947();
            }
        }
        return total;
    }

    /** How many items may still fit, counting partial stacks of the same kind. */
    public static long space(List<class_1799> slots, class_1799 sample) {
        // An empty sample fits nothing, so empty slots are not counted for it.
        if (sample.method_7960()) {
            return 0;
        }
        int max = sample.method_7914();
        long total = 0;
        for (class_1799 stack : slots) {
            if (stack.method_7960()) {
                // Each empty slot is counted as one full stack at the sample's maximum size.
                total += max;
            } else if (matches(stack, sample)) {
                total += Math.max(0, max - stack.method_7947());
            }
        }
        return total;
    }

    /** Remove up to amount, searching from the last slot. */
    public static int take(List<class_1799> slots, class_1799 sample, int amount) {
        int left = amount;
        // Starts from the last slot, so earlier slots keep their items longest.
        for (int i = slots.size() - 1; i >= 0 && left > 0; i--) {
            class_1799 stack = slots.get(i);
            if (matches(stack, sample)) {
                int taken = Math.min(left, stack.method_7947());
                stack.method_7934(taken);
                if (stack.method_7960()) {
                    // An emptied slot is set to the shared empty stack.
                    slots.set(i, class_1799.field_8037);
                }
                left -= taken;
            }
        }
        // Returns what was removed. This is less than amount when stock runs short, and 0 when
        // amount is zero or negative.
        return amount - left;
    }

    /** Count the stacks passing a test rather than matching an exact stack. */
    public static long countMatching(List<class_1799> slots, Predicate<class_1799> test) {
        long total = 0;
        for (class_1799 stack : slots) {
            if (!stack.method_7960() && test.test(stack)) {
                total += stack.method_7947();
            }
        }
        return total;
    }

    /**
     * Remove up to {@code amount} items from stacks passing the test, searching
     * from the last slot. Stacks without component changes go first, the rest
     * only if those run out.
     */
    public static int takeMatching(List<class_1799> slots, Predicate<class_1799> test, int amount) {
        int left = amount;
        for (int pass = 0; pass < 2 && left > 0; pass++) {
            boolean plain = pass == 0;
            for (int i = slots.size() - 1; i >= 0 && left > 0; i--) {
                class_1799 stack = slots.get(i);
                // Pass 0 takes only stacks without component changes, and pass 1 takes the rest.
                if (stack.method_7960() || stack.method_57380().method_57848() != plain || !test.test(stack)) {
                    continue;
                }
                int taken = Math.min(left, stack.method_7947());
                stack.method_7934(taken);
                if (stack.method_7960()) {
                    slots.set(i, class_1799.field_8037);
                }
                left -= taken;
            }
        }
        return amount - left;
    }

    /** Add up to amount, first into partial stacks of the same kind, then empties. */
    public static int insert(List<class_1799> slots, class_1799 sample, int amount) {
        if (sample.method_7960()) {
            return 0;
        }
        int max = sample.method_7914();
        int left = amount;
        // Partial stacks are topped up in slot order before any empty slot is used, so items merge
        // where they can.
        for (int i = 0; i < slots.size() && left > 0; i++) {
            class_1799 stack = slots.get(i);
            if (matches(stack, sample) && stack.method_7947() < max) {
                int added = Math.min(left, max - stack.method_7947());
                stack.method_7933(added);
                left -= added;
            }
        }
        for (int i = 0; i < slots.size() && left > 0; i++) {
            if (slots.get(i).method_7960()) {
                int added = Math.min(left, max);
                // Each empty slot takes at most one full stack. For example, 150 items with a
                // maximum of 64 fill three slots with 64, 64 and 22.
                slots.set(i, sample.method_46651(added));
                left -= added;
            }
        }
        return amount - left;
    }
}
