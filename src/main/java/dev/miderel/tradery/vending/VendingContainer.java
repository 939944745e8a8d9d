package dev.miderel.tradery.vending;

import net.minecraft.class_1277;

/** A shop's item store: every change runs the owner's callback. */
public class VendingContainer extends class_1277 {
    private final Runnable onChanged;

    public VendingContainer(int size, Runnable onChanged) {
        super(size);
        this.onChanged = onChanged;
    }

    @Override
    public void method_5431() {
        super.method_5431();
        onChanged.run();
    }
}
