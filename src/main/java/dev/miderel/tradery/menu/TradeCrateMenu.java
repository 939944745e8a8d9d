/*
 * A container menu for a trade crate with a fixed slot layout. Slots 0–2 are ghost want slots,
 * 3–11 a storage row, 12–20 a take-only received row over the same storage container, and 21–56
 * the player inventory. On the server the slots wrap the crate's wants container and the crate
 * itself, so edits land straight in the block entity. On the client they wrap a local wants
 * container filled from Data and a blank container. Ghost-slot clicks bypass normal click handling
 * through GhostSlots.click. Shift-click moves crate items to the player, and player items only
 * into the storage row.
 */
package dev.miderel.tradery.menu;

import dev.miderel.tradery.command.Messages;
import dev.miderel.tradery.platform.Platform;
import dev.miderel.tradery.registry.TraderyMenus;
import dev.miderel.tradery.vending.TradeCrateBlockEntity;
import dev.miderel.tradery.vending.VendingConfigurator;
import dev.miderel.tradery.vending.VendingProtection;
import dev.miderel.tradery.village.TradeCrates;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

import org.jetbrains.annotations.Nullable;

/**
 * A player's trade crate: three ghost want-slots, a storage row, and a take-only
 * row for received goods. Only the owner (or an admin in admin mode) may use this
 * menu — enforced in {@link #method_7597}.
 */
public class TradeCrateMenu extends class_1703 implements VendingMenu {
    public static final int WANT_START = 0;
    public static final int PAYMENT_START = 3;
    public static final int RECEIVED_START = 12;
    public static final int INVENTORY_START = 21;
    /**
     * Exclusive end for method_7616: 21 + 36 player slots = 57.
     */
    public static final int INVENTORY_END = 57;

    /**
     * Pixel positions for the slots; every column steps 18 px.
     */
    public static final int GRID_LEFT = 8;
    public static final int WANT_X = 62;
    public static final int WANT_Y = 18;
    public static final int PAYMENT_Y = 50;
    public static final int RECEIVED_Y = 82;
    public static final int INVENTORY_TOP = 114;

    /** Pixel height the screen draws at. */
    public static final int HEIGHT = 197;

    /** The crate behind this menu; null on the client. */
    @Nullable
    private final TradeCrateBlockEntity crate;
    /**
     * A snapshot taken when the menu opened; its wants list does not follow later ghost-slot
     * edits, while want() reads the live slots.
     */
    private final Data data;

    public record Data(
            class_2338 pos, List<class_1799> wants, boolean adminMode, boolean emeraldsAsMoney) {
        public static final class_9139<class_9129, Data> STREAM_CODEC = class_9139.method_56905(
                class_2338.field_48404, Data::pos,
                class_1799.field_49268.method_56433(class_9135.method_58000(TradeCrateBlockEntity.WANTS)), Data::wants,
                class_9135.field_48547, Data::adminMode,
                class_9135.field_48547, Data::emeraldsAsMoney,
                Data::new);
    }

    /** Client-side construction from a sync payload — ghost slots only. */
    public TradeCrateMenu(final int containerId, final class_1661 inventory, final Data data) {
        // The blank storage container has the crate's SIZE, so slot indices line up with the
        // server menu.
        this(containerId, inventory, data, null, clientWants(data), new class_1277(TradeCrateBlockEntity.SIZE));
    }

    /** Server-side construction — picks up the crate's stores as real slots. */
    public TradeCrateMenu(final int containerId, final class_1661 inventory,
                          final Data data, final TradeCrateBlockEntity crate) {
        // Passing the crate as the storage container makes the storage and received rows operate
        // directly on the block entity's contents.
        this(containerId, inventory, data, crate, crate.wants(), crate);
    }

    private TradeCrateMenu(final int containerId, final class_1661 inventory, final Data data,
                           @Nullable final TradeCrateBlockEntity crate,
                           final class_1263 wants,
                           final class_1263 stores) {
        super(TraderyMenus.TRADE_CRATE.get(), containerId);
        this.crate = crate;
        this.data = data;

        for (int i = 0; i < TradeCrateBlockEntity.WANTS; i++) {
            // Ghost slots only take items that VendingConfigurator::isTradeable accepts.
            this.method_7621(new GhostSlot(wants, i, WANT_X + i * 18, WANT_Y, VendingConfigurator::isTradeable));
        }
        for (int col = 0; col < 9; col++) {
            this.method_7621(new class_1735(stores, col, GRID_LEFT + col * 18, PAYMENT_Y));
        }
        // Same storage, second row — here the player can only take, never put.
        for (int col = 0; col < 9; col++) {
            // These point at the crate's received range of the same storage container used by the
            // row above.
            this.method_7621(new ReceivedSlot(stores, TradeCrateBlockEntity.RECEIVED_START + col,
                    GRID_LEFT + col * 18, RECEIVED_Y));
        }
        PlayerInventorySlots.add(this::method_7621, inventory, GRID_LEFT, INVENTORY_TOP);
    }

    /** A storage slot the player can take from but never place into. */
    static final class ReceivedSlot extends class_1735 {
        ReceivedSlot(final class_1263 container, final int index, final int x, final int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean method_7680(final class_1799 stack) {
            // Placement is always refused, so items leave this row but never enter it by hand.
            return false;
        }
    }

    private static class_1263 clientWants(final Data data) {
        var wants = new class_1277(TradeCrateBlockEntity.WANTS);
        // The loop stops at the shorter of WANTS and the list size, so a short list leaves the
        // remaining wants empty.
        for (int i = 0; i < Math.min(TradeCrateBlockEntity.WANTS, data.wants().size()); i++) {
            wants.method_5447(i, data.wants().get(i));
        }
        return wants;
    }

    /** Opens the crate menu for the owner (or an admin). */
    public static void open(final class_3222 player, final TradeCrateBlockEntity crate, final boolean adminMode) {
        final List<class_1799> wants = new ArrayList<>(TradeCrateBlockEntity.WANTS);
        for (int i = 0; i < TradeCrateBlockEntity.WANTS; i++) {
            // Copies keep the sent snapshot independent of later changes to the crate's wants.
            wants.add(crate.wants().method_5438(i).method_7972());
        }
        final Data data = new Data(crate.method_11016(), wants, adminMode,
                TradeCrates.emeraldsAsMoney());
        // An empty owner name falls back to the generic block title.
        final class_2561 title = crate.ownerName().isEmpty()
                ? Messages.tr("block.tradery.trade_crate", "Trade Crate")
                : Messages.tr("tradery.crate.title", "%s's Trade Crate", crate.ownerName());
        // The Data codec travels with the open request, which is how the client constructor
        // receives its Data.
        Platform.get().openMenu(player,
                new class_747((id, inventory, p) -> new TradeCrateMenu(id, inventory, data, crate), title),
                Data.STREAM_CODEC, data);
    }

    public Data data() {
        return data;
    }

    @Override
    public class_2338 pos() {
        return data.pos();
    }

    public class_1799 want(final int index) {
        // Takes an index relative to the want row (0–2), not a menu slot index.
        return field_7761.get(WANT_START + index).method_7677();
    }

    @Override
    public void method_7593(final int slotIndex, final int buttonNum, final class_1713 containerInput,
                            final class_1657 player) {
        // The range check is needed because click handling can pass indices outside the slot list;
        // ghost slots never reach vanilla click logic.
        if (slotIndex >= 0 && slotIndex < field_7761.size() && field_7761.get(slotIndex) instanceof GhostSlot ghost) {
            GhostSlots.click(this, ghost, buttonNum, containerInput, player.method_37908().method_30349());
            return;
        }
        super.method_7593(slotIndex, buttonNum, containerInput, player);
    }

    @Override
    public class_1799 method_7601(final class_1657 player, final int slotIndex) {
        class_1735 slot = field_7761.get(slotIndex);
        // Ghost slots and empty slots have nothing to move.
        if (slot instanceof GhostSlot || !slot.method_7681()) {
            return class_1799.field_8037;
        }
        class_1799 stack = slot.method_7677();
        class_1799 original = stack.method_7972();
        if (slotIndex < INVENTORY_START) {
            // Crate rows move to the player inventory, with the true flag filling from the end
            // backwards.
            if (!method_7616(stack, INVENTORY_START, INVENTORY_END, true)) {
                return class_1799.field_8037;
            }
        } else if (!method_7616(stack, PAYMENT_START, RECEIVED_START, false)) {
            // Player items only ever go into the storage row, never the received row.
            return class_1799.field_8037;
        }
        // An emptied slot is set to empty; a partly moved stack is only marked changed.
        if (stack.method_7960()) {
            slot.method_53512(class_1799.field_8037);
        } else {
            slot.method_7668();
        }
        return original;
    }

    @Override
    public boolean method_7613(final class_1799 carried, final class_1735 target) {
        // Double-click gathering skips ghost slots, so samples can't be pulled into the cursor.
        return !(target instanceof GhostSlot) && super.method_7613(carried, target);
    }

    @Override
    public boolean method_7615(final class_1735 slot) {
        // Drag-splitting is blocked on ghost and received slots.
        return !(slot instanceof GhostSlot) && !(slot instanceof ReceivedSlot);
    }

    @Override
    public boolean method_7597(final class_1657 player) {
        // The client has no crate to check, so it leaves validity to the server.
        if (crate == null) {
            return true;
        }
        // && binds tighter than ||, so admin access needs both admin mode in Data and an admin
        // player; reach and a server player are required in every case.
        return crate.isWithinReach(player)
                && player instanceof class_3222 sp
                && (crate.isOwner(sp) || data.adminMode() && VendingProtection.isAdmin(sp));
    }
}
