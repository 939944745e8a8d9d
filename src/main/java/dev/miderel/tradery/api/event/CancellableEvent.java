package dev.miderel.tradery.api.event;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/** An event a listener may cancel, optionally with the message the player sees. */
public abstract class CancellableEvent {
    private boolean cancelled;
    private @Nullable class_2561 cancelMessage;

    public boolean isCancelled() {
        return cancelled;
    }

    public @Nullable class_2561 cancelMessage() {
        return cancelMessage;
    }

    public void cancel(@Nullable class_2561 message) {
        cancelled = true;
        cancelMessage = message;
    }
}
