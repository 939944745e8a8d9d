/*
 * Stores one vending block's owner, offer, admin flags and two item stores, and keeps the block's
 * STOCKED state and the server's VendorsData snapshot in line with them. Setters and the
 * containers' change callbacks do that follow-up work; loading from a tag assigns fields directly
 * and does none of it. The full tag carries both stores, while the client update tag comes from
 * writeShared alone.
 */
package dev.miderel.tradery.vending;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.registry.TraderyBlocks;

import net.minecraft.class_1262;
import net.minecraft.class_1264;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

/**
 * A vending block: owner, offer, admin flags, a 27-slot stock and a 9-slot revenue for item
 * payments. Clients get everything but the two stores.
 */
public class VendingBlockEntity extends class_2586 implements OwnedBlockEntity {
    /**
     * Goods for sale, or goods taken in by a buyback block; each change runs onStockChanged.
     */
    private final VendingContainer stock = new VendingContainer(27, this::onStockChanged);
    /**
     * Item payments; onRevenueChanged skips updateStocked because tradesInStock never reads
     * revenue.
     */
    private final VendingContainer revenue = new VendingContainer(9, this::onRevenueChanged);
    @Nullable private AccountId owner;
    private String ownerName = "";
    private VendingSettings settings = VendingSettings.EMPTY;
    private AdminFlags admin = AdminFlags.NONE;

    public VendingBlockEntity(class_2338 pos, class_2680 state) {
        super(TraderyBlocks.VENDING_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    @Nullable
    public AccountId owner() {
        return owner;
    }

    public String ownerName() {
        return ownerName;
    }

    public void setOwner(@Nullable AccountId owner, String name) {
        this.owner = owner;
        this.ownerName = name;
        changedAndSync();
    }

    public VendingSettings settings() {
        return settings;
    }

    public void setSettings(VendingSettings settings) {
        this.settings = settings;
        changedAndSync();
        // The light and the snapshot both read the offer, so they are refreshed after it is
        // stored.
        updateStocked();
        refreshIndex();
    }

    public AdminFlags admin() {
        return admin;
    }

    public void setAdmin(AdminFlags admin) {
        this.admin = admin;
        changedAndSync();
        // Admin flags also change tradesInStock; for example, infinite stock gives 9999.
        updateStocked();
        refreshIndex();
    }

    public VendingContainer stock() {
        return stock;
    }

    public VendingContainer revenue() {
        return revenue;
    }

    /** Whole trades left: goods held for a sale, room for a buyback; 9999 at most, and for infinite stock. */
    public int tradesInStock() {
        if (!settings.isConfigured()) return 0;
        if (admin.infiniteStock()) return 9999;
        // Selling counts matching goods held, and buyback counts room left for them: 30 held at 8
        // per trade gives 30 / 8 = 3. perTrade is at least 1, so this never divides by zero.
        long items = settings.isBuyback() ? StackMath.space(stock.method_54454(), settings.goods())
                : StackMath.count(stock.method_54454(), settings.goods());
        return (int) Math.min(9999L, items / settings.perTrade());
    }

    public void refreshIndex() {
        // Ownerless shops, non-class_3218 levels and entities with method_11015() true never touch
        // VendorsData.
        if (field_11863 instanceof class_3218 serverLevel && owner != null && !method_11015()) {
            VendorsData.get(serverLevel.method_8503()).updateSnapshot(serverLevel, field_11867, ShopSnapshot.of(this));
        }
    }

    private void onStockChanged() {
        method_5431();
        updateStocked();
        refreshIndex();
    }

    private void onRevenueChanged() {
        method_5431();
        refreshIndex();
    }

    /** The green light follows live changes only, so a loaded or template-placed block keeps its state. */
    private void updateStocked() {
        if (!(field_11863 instanceof class_3218) || method_11015()) return;
        class_2680 state = field_11863.method_8320(field_11867);
        boolean stocked = tradesInStock() > 0;
        // Writes only when the state carries STOCKED and its value differs, so an unchanged light
        // causes no write.
        if (state.method_28498(VendingBlock.STOCKED) && state.method_11654(VendingBlock.STOCKED) != stocked) {
            field_11863.method_8652(field_11867, state.method_11657(VendingBlock.STOCKED, stocked), 3);
        }
    }

    private void changedAndSync() {
        method_5431();
        if (field_11863 != null && !field_11863.method_8608()) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 2);
        }
    }

    @Override
    public void method_31662(class_1937 level) {
        super.method_31662(level);
        // Each time the entity gets a class_3218 level, an owned shop is added to VendorsData and
        // its snapshot refreshed; an ownerless one stays out.
        if (level instanceof class_3218 serverLevel && owner != null) {
            VendorsData.get(serverLevel.method_8503()).add(serverLevel, field_11867, owner, false);
            refreshIndex();
        }
    }

    /** The block is really gone: close its menus, drop both stores once, leave the index. */
    void removedForGood() {
        if (field_11863 instanceof class_3218 serverLevel) {
            // Menus close before the drops, since open shop menus hold this entity and could still
            // move items in its stores.
            VendingMenus.closeAllFor(serverLevel, field_11867);
            class_1264.method_5451(serverLevel, field_11867, stock);
            class_1264.method_5451(serverLevel, field_11867, revenue);
            // These calls after the drops are what keep a repeated call from dropping the items
            // twice.
            stock.method_5448();
            revenue.method_5448();
            VendorsData.get(serverLevel.method_8503()).remove(serverLevel, field_11867);
        }
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        // Any field that fails to read falls back to null, EMPTY or NONE instead of aborting the
        // load.
        owner = TagCodecs.read(tag, "owner", AccountId.CODEC, registries).orElse(null);
        ownerName = tag.method_10558("owner_name");
        settings = TagCodecs.read(tag, "settings", VendingSettings.CODEC, registries).orElse(VendingSettings.EMPTY);
        admin = TagCodecs.read(tag, "admin", AdminFlags.CODEC, registries).orElse(AdminFlags.NONE);
        // Every slot is reset first, so the stores hold only what this tag lists and a tag without
        // the key leaves them empty.
        stock.method_54454().replaceAll(stack -> class_1799.field_8037);
        revenue.method_54454().replaceAll(stack -> class_1799.field_8037);
        if (tag.method_10545("stock")) class_1262.method_5429(tag.method_10562("stock"), stock.method_54454(), registries);
        if (tag.method_10545("revenue")) {
            class_1262.method_5429(tag.method_10562("revenue"), revenue.method_54454(), registries);
        }
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        writeShared(tag, registries);
        // Only the full tag gets the stores; method_16887 uses writeShared alone, which is why
        // clients never see stock or revenue.
        tag.method_10566("stock", class_1262.method_5427(new class_2487(), stock.method_54454(), true, registries));
        tag.method_10566("revenue", class_1262.method_5427(new class_2487(), revenue.method_54454(), true, registries));
    }

    private void writeShared(class_2487 tag, class_7225.class_7874 registries) {
        TagCodecs.putNullable(tag, "owner", AccountId.CODEC, owner, registries);
        tag.method_10582("owner_name", ownerName);
        TagCodecs.put(tag, "settings", VendingSettings.CODEC, settings, registries);
        TagCodecs.put(tag, "admin", AdminFlags.CODEC, admin, registries);
    }

    @Override
    @Nullable
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        class_2487 tag = new class_2487();
        writeShared(tag, registries);
        return tag;
    }
}
