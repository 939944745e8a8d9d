/*
 * The counter owner's panel: 27 stock slots, six ghost sample slots and the player inventory. The
 * samples sit in a container of the menu's own, filled with copies of the settings' goods, so
 * clicks and count buttons change them without touching the settings. Button ids step a sample's
 * count through GhostSlots.adjust, clicks on ghost slots go to GhostSlots.click, and shift-clicks
 * move stock out or move only goods matching a sample in. Every action first requires the owner,
 * or an admin in admin mode, within reach of the counter.
 */
package dev.miderel.tradery.menu;

import dev.miderel.tradery.registry.TraderyMenus;
import dev.miderel.tradery.vending.CounterSettings;
import dev.miderel.tradery.vending.MarketCounterBlockEntity;
import dev.miderel.tradery.vending.StackMath;
import dev.miderel.tradery.vending.VendingConfigurator;
import dev.miderel.tradery.vending.VendingMenus;
import dev.miderel.tradery.vending.VendingTrades;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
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
 * The counter owner's panel. Slots: 0-26 stock, 27-32 the six offer samples (ghosts of a draft
 * saved by {@code CounterConfigurator}), 33-68 the player inventory.
 */
public class CounterOwnerMenu extends class_1703 implements VendingMenu {
    /**
     * Slot indices 0-26 are stock, so the samples begin right after them at 27.
     */
    public static final int SAMPLE_START = 27;
    /**
     * Six samples after 27 put the player inventory at 33 and up.
     */
    public static final int INVENTORY_START = 33;
    /** The count buttons' steps, by action. */
    static final int[] STEPS = {-8, -1, 1, 8};

    /**
     * The fee arrives as a string, encoded with a length limit of 16.
     */
    public record Data(class_2338 pos, CounterSettings settings, boolean adminMode, String fee) {
        public static final class_9139<class_9129, Data> STREAM_CODEC = class_9139.method_56905(
                class_2338.field_48404, Data::pos,
                CounterSettings.STREAM_CODEC, Data::settings,
                class_9135.field_48547, Data::adminMode,
                class_9135.method_56364(16), Data::fee,
                Data::new);
    }

    @Nullable private final MarketCounterBlockEntity counter;
    private final Data data;

    public CounterOwnerMenu(int syncId, class_1661 inventory, Data data) {
        this(syncId, inventory, data, null);
    }

    public CounterOwnerMenu(int syncId, class_1661 inventory, Data data, @Nullable MarketCounterBlockEntity counter) {
        super(TraderyMenus.COUNTER_OWNER.get(), syncId);
        this.counter = counter;
        this.data = data;
        // Without a counter a blank container of the same size stands in, so slot indices match on
        // both sides.
        class_1263 stock = counter != null ? counter.stock() : new class_1277(MarketCounterBlockEntity.STOCK_SIZE);
        for (int i = 0; i < MarketCounterBlockEntity.STOCK_SIZE; i++) {
            // Nine per row: stock slot 10 sits at x = 8 + 1 × 18 = 26, y = 50 + 1 × 18 = 68.
            method_7621(new class_1735(stock, i, 8 + i % 9 * 18, 50 + i / 9 * 18));
        }
        class_1277 samples = new class_1277(CounterSettings.MAX_OFFERS);
        for (int i = 0; i < CounterSettings.MAX_OFFERS; i++) {
            // A copy, so editing a sample never alters the settings in Data.
            samples.method_54454().set(i, data.settings().offer(i).goods().method_7972());
            // One row at y 18, 27 apart; the slot accepts only what
            // VendingConfigurator.isTradeable allows.
            method_7621(new GhostSlot(samples, i, 8 + i * 27, 18, VendingConfigurator::isTradeable));
        }
        PlayerInventorySlots.add(this::method_7621, inventory, 8, 122);
    }

    public Data data() {
        return data;
    }

    public @Nullable MarketCounterBlockEntity counter() {
        return counter;
    }

    @Override
    public class_2338 pos() {
        return data.pos();
    }

    public class_1799 sample(int place) {
        // Reads the sample from its slot, so it reflects edits made in this menu.
        return field_7761.get(SAMPLE_START + place).method_7677();
    }

    /** {@code action} 0-3 steps the sample's count by -8, -1, +1 or +8. */
    public static int buttonId(int place, int action) {
        // Example: place 2, action 3 gives 11; method_7604 reads 11 / 4 = 2 and 11 % 4 = 3, a step
        // of +8.
        return place * STEPS.length + action;
    }

    @Override
    public boolean method_7604(class_1657 player, int id) {
        int place = id / STEPS.length;
        // The id < 0 test matters because −1 / 4 is 0 and would pass as place 0.
        if (id < 0 || place >= CounterSettings.MAX_OFFERS || !method_7597(player)) return false;
        // Only a server player is rate checked; a refused press still answers true after the
        // reply.
        if (player instanceof class_3222 sp && !VendingTrades.allow(sp)) {
            VendingMenus.reply(sp, field_7763, false, VendingMenus.tooFast());
            return true;
        }
        // The cast holds since every slot from 27 to 32 is a GhostSlot.
        GhostSlots.adjust((GhostSlot) field_7761.get(SAMPLE_START + place), STEPS[id % STEPS.length]);
        return true;
    }

    @Override
    public void method_7593(int slotIndex, int button, class_1713 type, class_1657 player) {
        // The bounds test lets out-of-range indices reach the normal handling instead of failing
        // on the list lookup.
        if (slotIndex >= 0 && slotIndex < field_7761.size() && field_7761.get(slotIndex) instanceof GhostSlot ghost) {
            GhostSlots.click(this, ghost, button, type, player.method_37908().method_30349());
            return;
        }
        super.method_7593(slotIndex, button, type, player);
    }

    /** Stock goes to the inventory; from the inventory only goods on offer go into the stock. */
    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        class_1735 slot = field_7761.get(slotIndex);
        if (slot instanceof GhostSlot || !slot.method_7681()) return class_1799.field_8037;
        class_1799 stack = slot.method_7677();
        // The copy taken before moving is what the method returns to signal that something moved.
        class_1799 original = stack.method_7972();
        if (slotIndex < SAMPLE_START) {
            // Stock slots move into the inventory range, 33 to the end.
            if (!method_7616(stack, INVENTORY_START, field_7761.size(), true)) return class_1799.field_8037;
        } else if (!onOffer(stack) || !method_7616(stack, 0, SAMPLE_START, false)) {
            return class_1799.field_8037;
        }
        // An emptied stack is replaced with the empty stack; otherwise the slot is marked changed.
        if (stack.method_7960()) slot.method_53512(class_1799.field_8037);
        else slot.method_7668();
        return original;
    }

    private boolean onOffer(class_1799 stack) {
        for (int i = 0; i < CounterSettings.MAX_OFFERS; i++) {
            if (StackMath.matches(stack, sample(i))) return true;
        }
        return false;
    }

    @Override
    public boolean method_7613(class_1799 carried, class_1735 target) {
        // Ghost samples are left out of the collecting of matching stacks into the cursor.
        return !(target instanceof GhostSlot) && super.method_7613(carried, target);
    }

    @Override
    public boolean method_7615(class_1735 slot) {
        // Nor can a drag spread items onto them.
        return !(slot instanceof GhostSlot);
    }

    /** The owner, or in admin mode an admin; in reach. */
    @Override
    public boolean method_7597(class_1657 player) {
        // An instance without a counter allows every player.
        if (counter == null) return true;
        // In admin mode, canConfigure decides; otherwise only the owner, and in both cases only
        // within reach.
        return counter.isWithinReach(player) && player instanceof class_3222 sp
                && (data.adminMode() ? counter.canConfigure(sp) : counter.isOwner(sp));
    }
}
