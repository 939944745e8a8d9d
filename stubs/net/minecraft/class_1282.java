// Stand-in for Minecraft 1.21.1's DamageSource (class_1282): what killed an entity (no damage types are simulated).
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_1282 {
    private final @Nullable class_1297 attacker;

    public class_1282() { this(null); }
    public class_1282(@Nullable class_1297 attacker) { this.attacker = attacker; }

    public @Nullable class_1297 method_5529() { return attacker; }
}
