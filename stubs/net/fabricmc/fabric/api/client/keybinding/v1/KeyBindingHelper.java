// Stand-in for Fabric API's KeyBindingHelper: a mod's key bindings join the game's list once each.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_304;

public final class KeyBindingHelper {
    public static final List<class_304> REGISTERED = new ArrayList<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 key) {
        if (REGISTERED.contains(key)) throw new IllegalArgumentException("Key binding " + key.method_1431() + " is already registered");
        REGISTERED.add(key);
        return key;
    }
}
