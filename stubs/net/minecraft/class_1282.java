// Stand-in for Minecraft 1.21.1's DamageSource (class_1282): what killed an entity; entities here die only by being killed outright, with no attacker.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_1282 {
    public @Nullable class_1297 method_5529() {
        return null;
    }
}
