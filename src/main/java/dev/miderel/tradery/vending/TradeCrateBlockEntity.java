/*
 * Stores a trade crate's state: who owns it, up to three wanted stacks, and eighteen item slots
 * split into a payment half and a received half. Every change goes through setChanged, which this
 * class extends to rebuild the shop snapshot in VendorsData, and owner or wants changes also
 * resend the block to clients. Hopper access follows the slot split: payment slots take items from
 * any face but the bottom, received slots give items only downward, and both need the server's
 * hoppers option. On disk the entity saves owner, name, wants and all slots; the client update tag
 * carries only owner, name and wants. When the block is really removed, removedForGood closes
 * menus, drops contents and unregisters the position.
 */
package dev.miderel.tradery.vending;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.registry.TraderyBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1262;
import net.minecraft.class_1264;
import net.minecraft.class_1278;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2371;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/// ## Slots / 0-8: payment items, 9-17: received items; the wants live in their own 3-slot container
public class TradeCrateBlockEntity extends class_2586 implements OwnedBlockEntity, class_1278 {
    private static final Logger LOGGER = LoggerFactory.getLogger("Tradery");
    public static final int WANTS = 3;
    /**
     * Both halves of the slot list hold nine stacks, so SIZE is 18 and received slots run 9
     * through 17.
     */
    public static final int STORE_SIZE = 9;
    public static final int RECEIVED_START = STORE_SIZE;
    public static final int SIZE = 2 * STORE_SIZE;

    /**
     * Built once; getSlotsForFace returns these same array instances on every call.
     */
    private static final int[] PAYMENT_SLOTS = range(0, RECEIVED_START);
    private static final int[] RECEIVED_SLOTS = range(RECEIVED_START, SIZE);

    /**
     * Fixed at 18 entries that start as EMPTY; entries are replaced, never removed, so indices
     * stay stable.
     */
    private final class_2371<class_1799> items = class_2371.method_10213(SIZE, class_1799.field_8037);
    /**
     * Any change to the wants container calls onWantsChanged, which syncs to clients and refreshes
     * the snapshot.
     */
    private final VendingContainer wants = new VendingContainer(WANTS, this::onWantsChanged);
    private @Nullable AccountId owner;
    /**
     * Empty when no name has been set; the block shows a generic refusal instead of a name in that
     * case.
     */
    private String ownerName = "";

    public TradeCrateBlockEntity(class_2338 pos, class_2680 state) {
        super(TraderyBlocks.TRADE_CRATE_BLOCK_ENTITY.get(), pos, state);
    }

    /**
     * From is inclusive and to exclusive, so range(9, 18) gives 9 through 17.
     */
    private static int[] range(int from, int to) {
        int[] slots = new int[to - from];
        for (int i = 0; i < slots.length; i++) slots[i] = from + i;
        return slots;
    }

    /// ## Data handling
    @Override
    public @Nullable AccountId owner() {
        return owner;
    }

    public String ownerName() {
        return ownerName;
    }

    public void setOwner(@Nullable AccountId owner, String name) {
        this.owner = owner;
        this.ownerName = name;
        // Owner data is in the client update tag, so the change is both saved and sent to clients.
        changedAndSync();
    }

    public VendingContainer wants() {
        return wants;
    }

    /**
     * Builds a fresh list of just the non-empty wants, keeping their order; three empty wants give
     * an empty list.
     */
    public List<class_1799> wanted() {
        List<class_1799> wanted = new ArrayList<>(WANTS);
        for (int i = 0; i < WANTS; i++) {
            class_1799 want = wants.method_5438(i);
            if (!want.method_7960()) wanted.add(want);
        }
        return wanted;
    }

    public List<class_1799> payment() {
        // Returns a live view of slots 0 to 8, not a copy; writing through it changes items
        // without calling setChanged.
        return items.subList(0, RECEIVED_START);
    }

    public List<class_1799> received() {
        return items.subList(RECEIVED_START, SIZE);
    }

    public boolean canConfigure(class_3222 player) {
        return isOwner(player) || VendingProtection.isAdmin(player);
    }


    public boolean isWithinReach(class_1657 player) {
        // Valid only while the entity is not removed, the player is in the same level, this exact
        // entity is still at its position, and the player is within 8 blocks of the block centre
        // (64 is that distance squared).
        return !this.method_11015() && this.field_11863 == player.method_37908()
                && this.field_11863.method_8321(this.field_11867) == this
                && player.method_5707(class_243.method_24953(this.field_11867)) <= 64.0;
    }

    public boolean isOwnedBy(UUID player) {
        // False when owner is null or is an account that is not a player.
        return owner instanceof AccountId.Player p && p.uuid().equals(player);
    }

    private void onWantsChanged() {
        changedAndSync();
        refreshIndex();
    }

    /// keeps the shop snapshot stored in VendorsData up to date
    public void refreshIndex() {
        // Only on the server, for an owned entity not yet removed; unowned crates never get a
        // snapshot this way.
        if (field_11863 instanceof class_3218 serverLevel && this.owner != null && !method_11015())
            VendorsData.get(serverLevel.method_8503()).updateSnapshot(serverLevel, field_11867, ShopSnapshot.of(this));
    }

    /// ## Marks BE as dirty, triggers comparator update, syncs to client
    private void changedAndSync() {
        method_5431();
        // Flag 2 tells the level to send the block to clients, which then receive the update
        // packet built below.
        if (this.field_11863 != null && !this.field_11863.method_8608())
            this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 2);
    }

    /// Container and sided container implementation
    @Override
    public int method_5439() {
        return SIZE;
    }

    @Override
    public boolean method_5442() {
        for (class_1799 stack : items)
            if (!stack.method_7960()) return false;
        return true;
    }

    @Override
    public class_1799 method_5438(int slot) {
        // Out-of-range slots read as EMPTY instead of throwing.
        return slot >= 0 && slot < SIZE ? items.get(slot) : class_1799.field_8037;
    }

    @Override
    public class_1799 method_5434(int slot, int count) {
        class_1799 removed = class_1262.method_5430(items, slot, count);
        // The entity is marked changed only when something was actually taken.
        if (!removed.method_7960()) method_5431();
        return removed;
    }

    @Override
    public class_1799 method_5441(int slot) {
        // Takes the whole stack without calling setChanged, so no save mark or snapshot refresh
        // follows.
        return class_1262.method_5428(items, slot);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        // Out-of-range writes are ignored without error.
        if (slot < 0 || slot >= SIZE) return;
        items.set(slot, stack);
        // The count of the passed stack is clamped in place to the crate's stack limit for that
        // item.
        stack.method_58408(this.method_58350(stack));
        method_5431();
    }

    @Override
    public void method_5431() {
        super.method_5431();
        // Every change marks the entity for saving and rebuilds the snapshot, so each slot update
        // costs one snapshot refresh.
        this.refreshIndex();
    }

    @Override
    public boolean method_5443(class_1657 player) {
        return isWithinReach(player);
    }

    @Override
    public void method_5448() {
        // Only the eighteen slots are cleared; owner and wants stay as they are.
        items.clear();
        this.method_5431();
    }

    @Override
    public boolean method_5437(int slot, class_1799 stack) {
        // Only payment slots accept items placed by container logic; received slots refuse them.
        return slot < RECEIVED_START;
    }

    @Override
    public int[] method_5494(class_2350 side) {
        // The bottom face exposes the received slots; every other face, and a null side, exposes
        // the payment slots.
        return side == class_2350.field_11033 ? RECEIVED_SLOTS : PAYMENT_SLOTS;
    }

    @Override
    public boolean method_5492(int slot, class_1799 stack, @Nullable class_2350 side) {
        // Insertion needs a non-bottom face, a payment slot and hoppers enabled in the server
        // config.
        return side != class_2350.field_11033 && slot < RECEIVED_START && TraderyConfig.server().tradeCrates().hoppers();
    }

    @Override
    public boolean method_5493(int slot, class_1799 stack, class_2350 side) {
        // Extraction needs the bottom face, a received slot and hoppers enabled.
        return side == class_2350.field_11033 && slot >= RECEIVED_START && TraderyConfig.server().tradeCrates().hoppers();
    }

    @Override
    public void method_31662(class_1937 level) {
        super.method_31662(level);
        // When a saved, owned crate joins a server level it is registered again, with false as the
        // last argument where placement passes true, and its snapshot is rebuilt.
        if (level instanceof class_3218 serverLevel && this.owner != null) {
            VendorsData.get(serverLevel.method_8503()).add(serverLevel, field_11867, owner, false);
            this.refreshIndex();
        }
    }

    /// when this is broken, everything stored inside will drop, cached snapshot needs to be deleted
    void removedForGood() {
        // Menus close before the contents drop, so no open menu is left pointing at the dropped
        // stacks.
        class_2338 pos = this.field_11867;
        if (field_11863 instanceof class_3218 serverLevel) {
            VendingMenus.closeAllFor(serverLevel, pos);
            class_1264.method_5451(serverLevel, pos, this);
            // The slot list is cleared after dropping, then the position is removed from
            // VendorsData. Off the server none of this runs.
            items.clear();
            VendorsData.get(serverLevel.method_8503()).remove(serverLevel, pos);
        }
    }


    /// ## Data Storage
    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        // A missing owner entry loads as null, which leaves the crate unowned.
        owner = TagCodecs.read(tag, "owner", AccountId.CODEC, registries).orElse(null);
        ownerName = tag.method_10558("owner_name");
        List<class_1799> loaded = TagCodecs.read(tag, "wants", class_1799.field_49266.listOf(), registries)
                .orElse(List.of());
        // Fills exactly three wants: missing entries become EMPTY and any entries past the third
        // are ignored.
        for (int i = 0; i < WANTS; i++) wants.method_54454().set(i, i < loaded.size() ? loaded.get(i) : class_1799.field_8037);
        // All slots are reset first because slots absent from the stores tag are not written by
        // the loader and would otherwise keep stale stacks.
        items.replaceAll(stack -> class_1799.field_8037);
        if (tag.method_10545("stores")) class_1262.method_5429(tag.method_10562("stores"), items, registries);
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        writeShared(tag, registries);
        // The true argument writes the item list even when every slot is empty, so a stores tag is
        // always present after saving.
        tag.method_10566("stores", class_1262.method_5427(new class_2487(), items, true, registries));
    }

    private void writeShared(class_2487 tag, class_7225.class_7874 registries) {
        // Used by both the disk save and the client update tag, so owner, name and wants reach
        // clients while stored items do not.
        TagCodecs.putNullable(tag, "owner", AccountId.CODEC, owner, registries);
        tag.method_10582("owner_name", ownerName);
        TagCodecs.put(tag, "wants", class_1799.field_49266.listOf(), List.copyOf(wants.method_54454()), registries);
    }

    @Override
    public @Nullable class_2596<class_2602> method_38235() {
        // The packet is built from the update tag below.
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        class_2487 tag = new class_2487();
        writeShared(tag, registries);
        return tag;
    }
}
