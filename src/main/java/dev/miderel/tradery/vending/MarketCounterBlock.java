/*
 * Defines the market counter block: a horizontally facing block with a block entity, a two-part
 * shape, and rules for placing, using, mining and removing it. Placement is checked on the server
 * against the per-player shop limit and a cancellable event; after placement the placer becomes
 * the owner and the counter is registered in VendorsData. Clicks route by held item and role: the
 * vendor key opens the owner panel for admins, otherwise the owner's plain click opens it and
 * everyone else gets the buyer menu. Only a real block change drops the stock and unregisters the
 * shop.
 */
package dev.miderel.tradery.vending;

import com.mojang.serialization.MapCodec;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.api.event.VendingPlacedEvent;
import dev.miderel.tradery.command.Messages;
import dev.miderel.tradery.config.TraderyConfig;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2754;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_9062;

import org.jetbrains.annotations.Nullable;

/**
 * The market counter: a lower counter section with a raised back shelf. The owner's plain click
 * opens the stock/prices panel; everyone else (and the owner when SHIFT-clicking) gets the buyer
 * menu. Admins open the panel with the vendor key.
 */
public class MarketCounterBlock extends class_2237 {
    public static final class_2754<class_2350> FACING = class_2741.field_12481;

    public static final MapCodec<MarketCounterBlock> CODEC = method_54094(MarketCounterBlock::new);

    /** Shape dimensions in pixels: lower section height, back shelf top and shelf depth. */
    public static final int FRONT_HEIGHT = 10;
    public static final int BACK_HEIGHT = 14;
    public static final int FRONT_DEPTH = 8;

    /**
     * Filled once in the static block with one combined shape per horizontal facing, so shape
     * lookups do no geometry work.
     */
    private static final Map<class_2350, class_265> SHAPES = new EnumMap<>(class_2350.class);

    static {
        for (class_2350 facing : class_2350.class_2353.field_11062) {
            // Each shape is the full-width lower section 10px tall joined with a 4px-tall shelf
            // running from 10 to 14px.
            SHAPES.put(facing, class_259.method_1084(
                    class_2248.method_9541(0, 0, 0, 16, FRONT_HEIGHT, 16), // the lower counter section
                    backShelf(facing)));
        }
    }

    private static class_265 backShelf(class_2350 facing) {
        // The back shelf: an 8px-deep band above the lower section, on the side away from the front.
        return switch (facing) {
            // Worked example: facing south puts the shelf at z 0 to 8, the north half, leaving the
            // south half of the lower section open at the front.
            case field_11035 -> class_2248.method_9541(0, FRONT_HEIGHT, 0, 16, BACK_HEIGHT, FRONT_DEPTH);
            case field_11039 -> class_2248.method_9541(16 - FRONT_DEPTH, FRONT_HEIGHT, 0, 16, BACK_HEIGHT, 16);
            case field_11034 -> class_2248.method_9541(0, FRONT_HEIGHT, 0, FRONT_DEPTH, BACK_HEIGHT, 16);
            // North takes the default branch at z 8 to 16; only horizontal facings ever reach this
            // method.
            default -> class_2248.method_9541(0, FRONT_HEIGHT, 16 - FRONT_DEPTH, 16, BACK_HEIGHT, 16);
        };
    }

    public MarketCounterBlock(class_4970.class_2251 properties) {
        super(properties);
        // New states start facing north until placement sets the real facing.
        method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    // The block entity base class defaults to an invisible render shape; this block draws its model.
    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    // Drops the stock and unregisters the shop only when the block is really replaced.
    @Override
    protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean movedByPiston) {
        // Runs before super so the block entity can still be found; the same-block check keeps a
        // state change of this block, such as a new facing, from dropping the stock.
        if (!state.method_27852(newState.method_26204()) && level.method_8321(pos) instanceof MarketCounterBlockEntity counter) {
            counter.removedForGood();
        }
        super.method_9536(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return SHAPES.get(state.method_11654(FACING));
    }

    @Nullable
    @Override
    public class_2680 method_9605(class_1750 context) {
        // Players check limits/events here (server only); placement without a player skips both.
        if (context.method_8045() instanceof class_3218 level
                && context.method_8036() instanceof class_3222 player
                && !mayPlace(level, context.method_8037(), player)) {
            // A null state cancels the placement; mayPlace has already told the player why.
            return null;
        }
        // Faces opposite the placer's horizontal look direction so the front faces the player:
        // looking north gives a south-facing counter whose shelf sits on the far, north side.
        return method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    /** Per-player shop limit (admins exempt) and the cancellable {@code VendingPlacedEvent}. */
    private static boolean mayPlace(class_3218 level, class_2338 pos, class_3222 player) {
        int maxPerPlayer = TraderyConfig.server().vending().maxPerPlayer();
        // A limit of zero or less disables the check. Example: with a limit of 3 and 3 shops
        // already owned, 3 >= 3 refuses a fourth; the count does not yet include this one.
        if (maxPerPlayer > 0
                && !VendingProtection.isAdmin(player)
                && VendorsData.get(level.method_8503()).countOwnedBy(AccountId.player(player.method_5667())) >= maxPerPlayer) {
            // The true flag shows the message above the hotbar rather than in chat.
            player.method_7353(Messages.tr("tradery.counter.limit", "You already own %s shops", maxPerPlayer), true);
            return false;
        }
        // Posted only after the limit passes, so listeners never see placements the limit refused;
        // a cancel without its own message gets the default text.
        VendingPlacedEvent event = VendingPlacedEvent.EVENT.post(new VendingPlacedEvent(player, level, pos));
        if (event.isCancelled()) {
            player.method_7353(event.cancelMessage() != null
                    ? event.cancelMessage()
                    : Messages.tr("tradery.counter.place_denied", "You can't place a market counter here"), true);
            return false;
        }
        return true;
    }

    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state, @Nullable class_1309 by, class_1799 itemStack) {
        super.method_9567(level, pos, state, by, itemStack);
        if (level instanceof class_3218 serverLevel
                && by instanceof class_3222 player
                && level.method_8321(pos) instanceof MarketCounterBlockEntity counter) {
            // Skipped on the client and for non-player placers, so such counters stay unowned and
            // unindexed.
            AccountId owner = AccountId.player(player.method_5667());
            counter.setOwner(owner, player.method_7334().getName());
            VendorsData.get(serverLevel.method_8503()).add(serverLevel, pos, owner, true);
            // Must follow setOwner, because refreshIndex does nothing while the owner is null.
            counter.refreshIndex();
        }
    }

    @Override
    protected class_9062 method_55765(class_1799 itemStack, class_2680 state, class_1937 level, class_2338 pos,
                                      class_1657 player, class_1268 hand, class_3965 hitResult) {
        // Only the vendor key is handled here; any other item passes on to the empty-hand
        // interaction below.
        if (itemStack.method_7909() instanceof VendorKeyItem) {
            if (level instanceof class_3218 && player instanceof class_3222 serverPlayer
                    && level.method_8321(pos) instanceof MarketCounterBlockEntity counter) {
                if (VendingProtection.isAdmin(serverPlayer)) {
                    CounterMenus.openOwner(serverPlayer, counter, true);
                } else {
                    // Tell non-admins why the key did nothing.
                    serverPlayer.method_7353(Messages.tr("tradery.vending.not_admin",
                            "Only admins can use the vendor key"), true);
                }
            }
            // Reports success on both sides even for refused non-admins, so the key never falls
            // through to the buyer or owner menu.
            return class_9062.method_55644(level.method_8608());
        }
        return class_9062.field_47731;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hitResult) {
        if (level instanceof class_3218 && player instanceof class_3222 serverPlayer
                && level.method_8321(pos) instanceof MarketCounterBlockEntity counter) {
            // Sneaking lets an owner see the buyer menu of their own counter.
            if (counter.isOwner(serverPlayer) && !serverPlayer.method_5715()) {
                CounterMenus.openOwner(serverPlayer, counter, false);
            } else {
                CounterMenus.openBuyer(serverPlayer, counter);
            }
        }
        // Success is returned on both sides and even without a block entity; menus open only on
        // the server.
        return class_1269.field_5812;
    }

    @Override
    protected float method_9594(class_2680 state, class_1657 player, class_1922 level, class_2338 pos) {
        // Decided per player by VendingProtection; anyone refused keeps zero mining progress
        // however long they dig.
        if (level.method_8321(pos) instanceof MarketCounterBlockEntity counter
                && !VendingProtection.canBreak(player, counter)) {
            return 0F; // not yours: unbreakable
        }
        return super.method_9594(state, player, level, pos);
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new MarketCounterBlockEntity(pos, state);
    }

    @Override
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        // Rotating only turns FACING; the shape follows from the lookup in SHAPES.
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        // Mirroring turns the facing into a rotation and applies it to the whole state.
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }
}
