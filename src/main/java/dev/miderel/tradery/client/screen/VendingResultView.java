package dev.miderel.tradery.client.screen;

import net.minecraft.class_2561;

/** A screen that shows the server's reply to its last action. */
public interface VendingResultView {
    void showResult(boolean success, class_2561 message);
}
