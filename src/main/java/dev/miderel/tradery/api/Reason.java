package dev.miderel.tradery.api;

import net.minecraft.class_2960;

/** Why money moved: one of {@link Reasons} and a free note, e.g. what was bought. */
public record Reason(class_2960 id, String note) {

    public static Reason of(class_2960 id, String note) {
        return new Reason(id, note);
    }
}
