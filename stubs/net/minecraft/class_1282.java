// Stand-in for Minecraft 1.21.1's DamageSource (class_1282): what damaged an entity, with the entity that caused it, if any.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_1282 {
    @Nullable private final class_1297 field_42292;

    public class_1282(@Nullable class_1297 attacker) {
        this.field_42292 = attacker;
    }

    public @Nullable class_1297 method_5529() {
        return field_42292;
    }
}
