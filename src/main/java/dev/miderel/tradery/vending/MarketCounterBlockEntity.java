package dev.miderel.tradery.vending;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.registry.TraderyBlocks;

import java.util.Arrays;
import java.util.UUID;

import net.minecraft.class_1262;
import net.minecraft.class_1264;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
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

/**
 * Persistent state for a {@link MarketCounterBlock}: owner, the six offers, and the 27-slot goods
 * stock. A bitmask of the offers the stock can cover rides the block-entity update tag to clients.
 */
public class MarketCounterBlockEntity extends class_2586 implements OwnedBlockEntity {
    private static final Logger LOGGER = LoggerFactory.getLogger("Tradery");
    public static final int STOCK_SIZE = 27;

    /**
     * Every stock change runs onStockChanged, which keeps the mask and the index current.
     */
    private final VendingContainer stock = new VendingContainer(STOCK_SIZE, this::onStockChanged);
    @Nullable private AccountId owner;
    private String ownerName = "";
    private CounterSettings settings = CounterSettings.EMPTY;
    /**
     * Bit i is set when offer i can cover at least one trade. Saved and synced, and recomputed
     * from the stock whenever a level is set.
     */
    private int stockedMask;
    /** Count-1 copies of the configured goods, rebuilt from the settings. Not persisted. */
    private final class_1799[] shown = new class_1799[CounterSettings.MAX_OFFERS];

    public MarketCounterBlockEntity(class_2338 pos, class_2680 state) {
        super(TraderyBlocks.MARKET_COUNTER_BLOCK_ENTITY.get(), pos, state);
        Arrays.fill(shown, class_1799.field_8037);
    }

    public VendingContainer stock() {
        return stock;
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

    public CounterSettings settings() {
        return settings;
    }

    /** Stores new offer settings and re-syncs the client (stocked mask, item cache, index). */
    public void setSettings(CounterSettings settings) {
        this.settings = settings;
        updateShown();
        stockedMask = computeStockedMask();
        changedAndSync();
        refreshIndex();
    }

    /** Whole trades the stock can cover for a slot (0 when unconfigured or empty). */
    public int tradesInStock(int index) {
        CounterOffer offer = settings.offer(index);
        if (!offer.isConfigured()) return 0;
        // Whole trades only, capped at 9999. Example: 130 goods at 16 per trade gives 8.
        return (int) Math.min(9999L, StackMath.count(stock.method_54454(), offer.goods()) / offer.perTrade());
    }

    /** True when the slot both has a configured price and can cover at least one trade. */
    public boolean isStocked(int index) {
        // Indexes outside 0 to 5 are never stocked, whatever the mask holds.
        return index >= 0 && index < CounterSettings.MAX_OFFERS && (stockedMask & (1 << index)) != 0;
    }

    public int stockedMask() {
        return stockedMask;
    }

    /** The configured good (count 1); empty stack when unconfigured. */
    public class_1799 shown(int index) {
        return shown[index];
    }

    /** Owner or admin. */
    public boolean canConfigure(class_3222 player) {
        return isOwner(player) || VendingProtection.isAdmin(player);
    }

    /** True when {@code player} is in the same dimension and within open-menu range of the counter. */
    public boolean isWithinReach(class_1657 player) {
        return !method_11015()
                && field_11863 == player.method_37908()
                && field_11863.method_8321(field_11867) == this
                && player.method_5707(class_243.method_24953(field_11867)) <= 64.0D;
    }

    public boolean isOwnedBy(UUID player) {
        return owner instanceof AccountId.Player p && p.uuid().equals(player);
    }

    private void onStockChanged() {
        // The stock is saved on every change, but clients are resynced only when the mask flips,
        // because clients never receive the stock itself.
        method_5431();
        if (field_11863 != null && !field_11863.method_8608()) {
            int mask = computeStockedMask();
            if (mask != stockedMask) {
                stockedMask = mask; // mask changed → resync clients
                changedAndSync();
            }
        }
        // Runs on every change, even when the mask stays the same.
        refreshIndex();
    }

    private int computeStockedMask() {
        int mask = 0;
        for (int i = 0; i < CounterSettings.MAX_OFFERS; i++) {
            if (tradesInStock(i) > 0) mask |= 1 << i;
        }
        return mask;
    }

    private void updateShown() {
        for (int i = 0; i < CounterSettings.MAX_OFFERS; i++) {
            CounterOffer offer = settings.offer(i);
            // Count 1: only the kind of good matters here.
            shown[i] = offer.isConfigured() ? offer.goods().method_46651(1) : class_1799.field_8037;
        }
    }

    /** Pushes this counter's current picture to the durable index (no-op while unowned). */
    public void refreshIndex() {
        // Client-side, unowned or removed counters are never written to the index.
        if (field_11863 instanceof class_3218 serverLevel && owner != null && !method_11015()) {
            VendorsData.get(serverLevel.method_8503()).updateSnapshot(serverLevel, field_11867, ShopSnapshot.of(this));
        }
    }

    private void changedAndSync() {
        method_5431();
        if (field_11863 != null && !field_11863.method_8608()) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 2);
        }
    }

    // ----- re-index on load ------------------------------------------------------------------

    @Override
    public void method_31662(class_1937 level) {
        super.method_31662(level);
        if (level instanceof class_3218 serverLevel) {
            // The stored mask may not match the stock that was loaded with it, so it is rebuilt
            // here.
            stockedMask = computeStockedMask(); // recompute from the loaded stock
            if (owner != null) {
                // Re-registers an existing counter. The placement path passes true here, and this
                // load path passes false.
                VendorsData.get(serverLevel.method_8503()).add(serverLevel, field_11867, owner, false);
                refreshIndex();
            }
        }
    }

    /**
     * The block is really gone: closes open menus, drops the stock and removes the shop from the index.
     */
    void removedForGood() {
        class_2338 pos = field_11867;
        if (field_11863 instanceof class_3218 serverLevel) {
            // Menus close before the stock is dropped, so no open menu can keep taking items from
            // it.
            VendingMenus.closeAllFor(serverLevel, pos);
            class_1264.method_5451(serverLevel, pos, stock);
            // Clearing after the drop means the stock cannot be dropped a second time.
            stock.method_5448();
            VendorsData.get(serverLevel.method_8503()).remove(serverLevel, pos);
        }
    }

    // ----- serialization ---------------------------------------------------------------------

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        owner = TagCodecs.read(tag, "owner", AccountId.CODEC, registries).orElse(null);
        // A missing name reads as an empty string, and a missing mask reads as 0.
        ownerName = tag.method_10558("owner_name");
        settings = TagCodecs.read(tag, "settings", CounterSettings.CODEC, registries).orElse(CounterSettings.EMPTY);
        stockedMask = tag.method_10550("stocked");
        // The item cache is not saved, so it is rebuilt from the loaded settings.
        updateShown();
        // Every slot is cleared first, because the read below fills only the slots present in the
        // tag. The update tag carries no stock, so a client-side copy always ends up empty.
        stock.method_54454().replaceAll(stack -> class_1799.field_8037);
        if (tag.method_10545("stock")) {
            class_1262.method_5429(tag.method_10562("stock"), stock.method_54454(), registries);
        }
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        writeShared(tag, registries);
        // The stock goes only into the saved data, never into the client update tag.
        tag.method_10566("stock", class_1262.method_5427(
                new class_2487(), stock.method_54454(), true, registries));
    }

    private void writeShared(class_2487 tag, class_7225.class_7874 registries) {
        TagCodecs.putNullable(tag, "owner", AccountId.CODEC, owner, registries);
        tag.method_10582("owner_name", ownerName);
        TagCodecs.put(tag, "settings", CounterSettings.CODEC, settings, registries);
        tag.method_10569("stocked", stockedMask);
    }

    // ----- client sync -----------------------------------------------------------------------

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
