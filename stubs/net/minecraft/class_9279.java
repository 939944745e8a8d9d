// Stand-in for Minecraft 1.21.1's NbtComponent (class_9279): custom NBT data held by a stack.
package net.minecraft;

import com.mojang.serialization.Codec;

/**
 * Unlike Minecraft's NbtComponent, this stub has no empty default, no packet codec and no
 * accessors to the data.
 */
public final class class_9279 {
    public static final Codec<class_9279> field_49303 = class_2487.field_25128.xmap(class_9279::new, c -> c.field_49306);
    private final class_2487 field_49306;

    private class_9279(class_2487 nbt) {
        this.field_49306 = nbt;
    }

    public static class_9279 method_57456(class_2487 nbt) {
        return new class_9279(nbt.method_10553());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9279 c && c.field_49306.equals(field_49306);
    }

    @Override
    public int hashCode() {
        return field_49306.hashCode();
    }

    @Override
    public String toString() {
        return field_49306.toString();
    }
}
