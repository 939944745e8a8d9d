/*
 * Holds a display block's owner, shown item stack and animation, saves them to the block entity's
 * tag and mirrors them to clients. Each setter stores its value, then calls changedAndSync, which
 * marks the entity dirty and, on the server, sends a block update so tracking clients get the
 * update tag. The private write method fills both the saved tag and that update tag, so disk and
 * clients see the same three keys.
 */
package dev.miderel.tradery.vending;

import com.mojang.serialization.Codec;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.config.ConfigCodecs;
import dev.miderel.tradery.registry.TraderyBlocks;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

/**
 * Persistent state for a display block: the owner, the item it shows and its animation.
 * Everything the renderer needs is pushed to tracking clients via the block-entity update packet.
 */
public class DisplayBlockEntity extends class_2586 implements OwnedBlockEntity {
    /**
     * Encodes the animation through the shared config enum codec, used for both the saved and the
     * synced tag.
     */
    private static final Codec<DisplayAnimation> ANIMATION_CODEC = ConfigCodecs.enumCodec(DisplayAnimation.class);

    @Nullable private AccountId owner;
    /**
     * Never null: the empty stack stands for nothing shown, and both setShown and loading fall
     * back to it.
     */
    private class_1799 shown = class_1799.field_8037;
    private DisplayAnimation animation = DisplayAnimation.SPIN_BOB;

    public DisplayBlockEntity(class_2338 pos, class_2680 state) {
        super(TraderyBlocks.DISPLAY_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    @Nullable
    public AccountId owner() {
        return owner;
    }

    public void setOwner(AccountId owner) {
        this.owner = owner;
        changedAndSync();
    }

    public class_1799 shown() {
        return shown;
    }

    /** Stores a copy with its count clamped to between 1 and a full stack; an empty stack clears it. */
    public void setShown(class_1799 stack) {
        // Clamp example: a stack of 12 with a maximum of 16 keeps 12, a count above the maximum
        // drops to the maximum, and the floor of 1 keeps a nonempty copy from reaching count 0.
        this.shown = stack.method_46651(Math.max(1, Math.min(stack.method_7947(), stack.method_7914())));
        // Tests the incoming stack rather than the copy, so an empty input always ends as the
        // shared empty stack.
        if (stack.method_7960()) this.shown = class_1799.field_8037;
        changedAndSync();
    }

    public DisplayAnimation animation() {
        return animation;
    }

    public void setAnimation(DisplayAnimation animation) {
        this.animation = animation;
        changedAndSync();
    }

    private void changedAndSync() {
        method_5431();
        // Marking dirty only schedules saving; the flag-2 block update is what gets this entity's
        // update packet to clients, and it is skipped before a level is set and on the client.
        if (field_11863 != null && !field_11863.method_8608()) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 2);
        }
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        // Absent values fall back to no owner, the empty stack and SPIN_BOB, the same defaults as
        // the fields.
        owner = TagCodecs.read(tag, "owner", AccountId.CODEC, registries).orElse(null);
        shown = TagCodecs.read(tag, "shown", class_1799.field_49266, registries).orElse(class_1799.field_8037);
        animation = TagCodecs.read(tag, "animation", ANIMATION_CODEC, registries).orElse(DisplayAnimation.SPIN_BOB);
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        write(tag, registries);
    }

    private void write(class_2487 tag, class_7225.class_7874 registries) {
        TagCodecs.putNullable(tag, "owner", AccountId.CODEC, owner, registries);
        TagCodecs.put(tag, "shown", class_1799.field_49266, shown, registries);
        TagCodecs.put(tag, "animation", ANIMATION_CODEC, animation, registries);
    }

    @Override
    @Nullable
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        class_2487 tag = new class_2487();
        // Reuses write from saving, so clients receive exactly the three saved keys.
        write(tag, registries);
        return tag;
    }
}
