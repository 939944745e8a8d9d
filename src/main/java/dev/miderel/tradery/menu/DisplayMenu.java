/*
 * Backs the window where a display's owner or an admin picks the shown item and steps the
 * display's animation. It is built either with the block entity or, through the three-argument
 * constructor, with null, and in both cases the sample slot is index 0 and the player inventory
 * follows. Changes to the sample reach the block through apply, and the animation button cycles
 * the block's own value. Both act only when a block entity is present and the viewer still passes
 * the reach and owner check.
 */
package dev.miderel.tradery.menu;

import dev.miderel.tradery.registry.TraderyMenus;
import dev.miderel.tradery.vending.DisplayAnimation;
import dev.miderel.tradery.vending.DisplayBlockEntity;
import dev.miderel.tradery.vending.VendingContainer;
import dev.miderel.tradery.vending.VendingMenus;
import dev.miderel.tradery.vending.VendingProtection;
import dev.miderel.tradery.vending.VendingTrades;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

import org.jetbrains.annotations.Nullable;

/**
 * A display's settings: slot 0 is a sample of the item shown, written to the display at once;
 * button 0 steps the animation. Slots 1-36 are the player inventory.
 */
public class DisplayMenu extends class_1703 implements VendingMenu {
    public static final int NEXT_ANIMATION = 0;

    /**
     * The animation travels as its enum ordinal, so both ends must share the same DisplayAnimation
     * order.
     */
    public record Data(class_2338 pos, class_1799 shown, DisplayAnimation animation) {
        public static final class_9139<class_9129, Data> STREAM_CODEC = class_9139.method_56436(
                class_2338.field_48404, Data::pos,
                class_1799.field_49268, Data::shown,
                class_9135.method_56375(i -> DisplayAnimation.values()[i], DisplayAnimation::ordinal), Data::animation,
                Data::new);
    }

    @Nullable private final DisplayBlockEntity display;
    private final Data data;
    private final class_1657 viewer;

    public DisplayMenu(int syncId, class_1661 inventory, Data data) {
        this(syncId, inventory, data, null);
    }

    public DisplayMenu(int syncId, class_1661 inventory, Data data, @Nullable DisplayBlockEntity display) {
        super(TraderyMenus.DISPLAY.get(), syncId);
        this.display = display;
        this.data = data;
        this.viewer = inventory.field_7546;
        // apply is handed to the container as its callback, and the sample is seeded with a copy
        // so the slot never holds the record's own stack.
        VendingContainer shown = new VendingContainer(1, this::apply);
        shown.method_54454().set(0, data.shown().method_7972());
        // Added first, so it is slot 0, which apply and the click override both rely on.
        method_7621(new GhostSlot(shown, 0, 80, 20, stack -> true));
        PlayerInventorySlots.add(this::method_7621, inventory, 8, 51);
    }

    private void apply() {
        // With no display nothing is written, and the access check also stops a viewer who walked
        // away or lost ownership.
        if (display != null && method_7597(viewer)) display.setShown(field_7761.get(0).method_7677());
    }

    public Data data() {
        return data;
    }

    @Override
    public class_2338 pos() {
        return data.pos();
    }

    @Override
    public boolean method_7604(class_1657 player, int id) {
        // Any id but 0, a menu without a display, a failed access check or a non-server player
        // leaves the click unhandled.
        if (id != NEXT_ANIMATION || display == null || !method_7597(player) || !(player instanceof class_3222 sp)) {
            return false;
        }
        // A rate-limited click still returns true so it counts as handled, and a too-fast reply
        // goes to this menu's sync id.
        if (!VendingTrades.allow(sp)) {
            VendingMenus.reply(sp, field_7763, false, VendingMenus.tooFast());
            return true;
        }
        DisplayAnimation[] all = DisplayAnimation.values();
        // Steps from the block's current animation, not the one in data, and wraps around: with
        // three values, ordinal 2 goes to 0.
        display.setAnimation(all[(display.animation().ordinal() + 1) % all.length]);
        return true;
    }

    @Override
    public void method_7593(int slotIndex, int button, class_1713 type, class_1657 player) {
        // Clicks on the sample go to GhostSlots.click with the world's registries; every other
        // index, outside clicks included, gets the default handling.
        if (slotIndex == 0) {
            GhostSlots.click(this, (GhostSlot) field_7761.get(0), button, type, player.method_37908().method_30349());
            return;
        }
        super.method_7593(slotIndex, button, type, player);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7613(class_1799 carried, class_1735 target) {
        // Keeps double-click collecting from pulling items out of the sample slot.
        return !(target instanceof GhostSlot) && super.method_7613(carried, target);
    }

    @Override
    public boolean method_7615(class_1735 slot) {
        // Keeps drag-splitting from spreading items onto the sample.
        return !(slot instanceof GhostSlot);
    }

    /** The display is still there and in reach, and the viewer its owner or an admin. */
    @Override
    public boolean method_7597(class_1657 player) {
        // A menu built without a display has no block to check against.
        if (display == null) return true;
        return VendingMenus.inReach(display, player) && player instanceof class_3222 sp
                && (display.isOwner(sp) || VendingProtection.isAdmin(sp));
    }
}
