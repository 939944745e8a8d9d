/*
 * Backs the owner's panel for a vending block: live stock and revenue slots, goods and price-item
 * samples, and buttons that edit a draft of the settings. The draft lives in this menu's fields,
 * seeded from the opening data, and is read back through the getters and the two sample slots;
 * nothing here writes it to the block. Built without a block entity, the menu uses empty
 * containers of the same sizes, so slot indices match either way. Admin-only buttons and admin
 * access both depend on data.adminMode.
 */
package dev.miderel.tradery.menu;

import dev.miderel.tradery.api.vending.PriceMode;
import dev.miderel.tradery.registry.TraderyMenus;
import dev.miderel.tradery.vending.AdminFlags;
import dev.miderel.tradery.vending.DisplayAnimation;
import dev.miderel.tradery.vending.StackMath;
import dev.miderel.tradery.vending.VendingBlockEntity;
import dev.miderel.tradery.vending.VendingConfigurator;
import dev.miderel.tradery.vending.VendingMenus;
import dev.miderel.tradery.vending.VendingProtection;
import dev.miderel.tradery.vending.VendingSettings;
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
 * The vending owner's panel: 0-26 stock, 27-35 revenue (take only), 36 the goods sample, 37 the
 * price item sample, 38-73 the player inventory. The toggles edit a draft applied by
 * {@code VendingConfigurator.save}.
 */
public class VendingOwnerMenu extends class_1703 implements VendingMenu {
    /**
     * These indices follow the order in which the constructor adds slots, so moving an add breaks
     * these constants and the quick-move ranges.
     */
    public static final int REVENUE_START = 27;
    public static final int GOODS = 36;
    public static final int PRICE_ITEM = 37;
    public static final int INVENTORY_START = 38;
    /** Buttons: 0-3 step the goods count, 4-7 the price item count (-8, -1, +1, +8). */
    public static final int PRICE_MODE = 8;
    public static final int BUYBACK = 9;
    public static final int ANIMATION = 10;
    public static final int VILLAGERS = 11;
    /** Admin mode only: infinite stock, burned payment, no fee. */
    public static final int INFINITE_STOCK = 12;
    public static final int BURN_PAYMENT = 13;
    public static final int NO_FEE = 14;

    /**
     * fee travels as a string of at most 16 chars, and adminMode decides whether buttons 12-14 and
     * admin access apply.
     */
    public record Data(class_2338 pos, VendingSettings settings, AdminFlags admin, boolean adminMode, String fee) {
        public static final class_9139<class_9129, Data> STREAM_CODEC = class_9139.method_56906(
                class_2338.field_48404, Data::pos,
                VendingSettings.STREAM_CODEC, Data::settings,
                AdminFlags.STREAM_CODEC, Data::admin,
                class_9135.field_48547, Data::adminMode,
                class_9135.method_56364(16), Data::fee,
                Data::new);
    }

    @Nullable private final VendingBlockEntity vendor;
    private final Data data;
    /**
     * Draft values, copied from data.settings at construction and changed only by button clicks.
     */
    private PriceMode priceMode;
    private boolean buyback;
    private DisplayAnimation animation;
    private boolean villagers;
    private AdminFlags admin;

    public VendingOwnerMenu(int syncId, class_1661 inventory, Data data) {
        this(syncId, inventory, data, null);
    }

    public VendingOwnerMenu(int syncId, class_1661 inventory, Data data, @Nullable VendingBlockEntity vendor) {
        super(TraderyMenus.VENDING_OWNER.get(), syncId);
        this.vendor = vendor;
        this.data = data;
        VendingSettings settings = data.settings();
        priceMode = settings.priceMode();
        buyback = settings.buyback();
        animation = settings.animation();
        villagers = settings.villagers();
        admin = data.admin();
        class_1263 stock = vendor != null ? vendor.stock() : new class_1277(27);
        class_1263 revenue = vendor != null ? vendor.revenue() : new class_1277(9);
        for (int i = 0; i < 27; i++) method_7621(new class_1735(stock, i, 8 + i % 9 * 18, 50 + i / 9 * 18));
        // Revenue slots are TradeCrateMenu.ReceivedSlot, and method_7615 blocks dragging onto
        // them.
        for (int i = 0; i < 9; i++) method_7621(new TradeCrateMenu.ReceivedSlot(revenue, i, 8 + i * 18, 118));
        // The samples are copies held in a container that belongs to this menu alone, so adjusting
        // them changes only the draft.
        class_1277 samples = new class_1277(settings.goods().method_7972(), settings.priceItem().method_7972());
        method_7621(new GhostSlot(samples, 0, 8, 18, VendingConfigurator::isTradeable));
        method_7621(new GhostSlot(samples, 1, 80, 18, VendingConfigurator::isTradeable));
        PlayerInventorySlots.add(this::method_7621, inventory, 8, 150);
    }

    public Data data() {
        return data;
    }

    public @Nullable VendingBlockEntity vendor() {
        return vendor;
    }

    @Override
    public class_2338 pos() {
        return data.pos();
    }

    public class_1799 goods() {
        return field_7761.get(GOODS).method_7677();
    }

    public class_1799 priceItem() {
        return field_7761.get(PRICE_ITEM).method_7677();
    }

    public PriceMode priceMode() {
        return priceMode;
    }

    public boolean buyback() {
        return buyback;
    }

    public DisplayAnimation animation() {
        return animation;
    }

    public boolean villagers() {
        return villagers;
    }

    public AdminFlags admin() {
        return admin;
    }

    @Override
    public boolean method_7604(class_1657 player, int id) {
        // && binds tighter than ||, so ids 12-14 are refused unless adminMode is set; ids outside
        // 0-14 and players who fail the access check are refused too.
        if (id < 0 || id > NO_FEE || id >= INFINITE_STOCK && !data.adminMode() || !method_7597(player)) return false;
        // Only server players are rate-limited, and a rate-limited click still counts as handled.
        if (player instanceof class_3222 sp && !VendingTrades.allow(sp)) {
            VendingMenus.reply(sp, field_7763, false, VendingMenus.tooFast());
            return true;
        }
        switch (id) {
            case PRICE_MODE -> priceMode = priceMode == PriceMode.CURRENCY ? PriceMode.ITEM : PriceMode.CURRENCY;
            case BUYBACK -> buyback = !buyback;
            case ANIMATION -> animation = DisplayAnimation.values()[(animation.ordinal() + 1) % DisplayAnimation.values().length];
            case VILLAGERS -> villagers = !villagers;
            // AdminFlags is rebuilt with one flag flipped and the other two kept.
            case INFINITE_STOCK -> admin = new AdminFlags(!admin.infiniteStock(), admin.burnPayment(), admin.noFee());
            case BURN_PAYMENT -> admin = new AdminFlags(admin.infiniteStock(), !admin.burnPayment(), admin.noFee());
            case NO_FEE -> admin = new AdminFlags(admin.infiniteStock(), admin.burnPayment(), !admin.noFee());
            // Reached for ids 0-7. Ids below STEPS.length adjust the goods sample and the rest the
            // price item, with id modulo the length picking the step: with four steps, id 6
            // changes the price item by STEPS[2].
            default -> GhostSlots.adjust((GhostSlot) field_7761.get(id < CounterOwnerMenu.STEPS.length ? GOODS : PRICE_ITEM),
                    CounterOwnerMenu.STEPS[id % CounterOwnerMenu.STEPS.length]);
        }
        return true;
    }

    @Override
    public void method_7593(int slotIndex, int button, class_1713 type, class_1657 player) {
        // Both sample slots route to GhostSlots.click, and the bounds check lets outside clicks
        // such as -999 fall through to the default handling.
        if (slotIndex >= 0 && slotIndex < field_7761.size() && field_7761.get(slotIndex) instanceof GhostSlot ghost) {
            GhostSlots.click(this, ghost, button, type, player.method_37908().method_30349());
            return;
        }
        super.method_7593(slotIndex, button, type, player);
    }

    /** Stock and revenue go to the inventory; from the inventory only the goods go into the stock. */
    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        class_1735 slot = field_7761.get(slotIndex);
        // Samples and empty slots give EMPTY, which also ends the caller's repeat of the move.
        if (slot instanceof GhostSlot || !slot.method_7681()) return class_1799.field_8037;
        // This is the slot's own stack, which the insert below shrinks in place; original keeps
        // the count from before the move for the return value.
        class_1799 stack = slot.method_7677();
        class_1799 original = stack.method_7972();
        // Stock and revenue (0-35) go to the player inventory, trying its last slot first.
        // Inventory stacks go only into stock 0-26 and only if they match the goods sample, so
        // revenue never receives shift-clicked items.
        if (slotIndex < GOODS) {
            if (!method_7616(stack, INVENTORY_START, field_7761.size(), true)) return class_1799.field_8037;
        } else if (!StackMath.matches(stack, goods()) || !method_7616(stack, 0, REVENUE_START, false)) {
            return class_1799.field_8037;
        }
        // An emptied stack is replaced by EMPTY; a partial move marks the slot changed so the new
        // count syncs.
        if (stack.method_7960()) slot.method_53512(class_1799.field_8037);
        else slot.method_7668();
        return original;
    }

    @Override
    public boolean method_7613(class_1799 carried, class_1735 target) {
        return !(target instanceof GhostSlot) && super.method_7613(carried, target);
    }

    @Override
    public boolean method_7615(class_1735 slot) {
        // Dragging can't spread items onto the samples or into revenue.
        return !(slot instanceof GhostSlot) && !(slot instanceof TradeCrateMenu.ReceivedSlot);
    }

    /** The owner, or in admin mode an admin; in reach. */
    @Override
    public boolean method_7597(class_1657 player) {
        if (vendor == null) return true;
        // Admins who are not the owner get access only in admin mode.
        return VendingMenus.inReach(vendor, player) && player instanceof class_3222 sp
                && (vendor.isOwner(sp) || data.adminMode() && VendingProtection.isAdmin(sp));
    }
}
