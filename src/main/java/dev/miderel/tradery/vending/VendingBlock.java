/*
 * Implements the vending block: a horizontally facing block with STOCKED and FACADE flags, a
 * custom collision outline, and a block entity that holds the owner and settings. The per-player
 * cap and the VendingPlacedEvent veto are checked during placement, using the same limit setting
 * and VendorsData count as trade crates. After placement the placer becomes owner, the entity gets
 * the configured default animation, and the position is registered. A vendor key opens the owner
 * menu for admins, and an empty-hand click opens the owner menu or the buyer menu. Break
 * protection and cleanup on real removal match the trade crate.
 */
package dev.miderel.tradery.vending;

import com.mojang.serialization.MapCodec;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.api.event.VendingPlacedEvent;
import dev.miderel.tradery.command.Messages;
import dev.miderel.tradery.config.TraderyConfig;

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
import net.minecraft.class_2746;
import net.minecraft.class_2754;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_9062;

import org.jetbrains.annotations.Nullable;

/// Block states: FACING, STOCKED, FACADE
public class VendingBlock extends class_2237 {
    public static final MapCodec<VendingBlock> CODEC = method_54094(VendingBlock::new);
    public static final class_2754<class_2350> FACING = class_2741.field_12481;
    /**
     * STOCKED and FACADE start false and nothing in this class changes them.
     */
    public static final class_2746 STOCKED = class_2746.method_11825("stocked");
    public static final class_2746 FACADE = class_2746.method_11825("facade");
    /**
     * Public so other code can use the height of the base slab.
     */
    public static final int BASE_HEIGHT = 3;
    // Base slab, inset body and top plate
    private static final class_265 SHAPE = class_259.method_17786(
            class_2248.method_9541(0, 0, 0, 16, BASE_HEIGHT, 16),
            class_2248.method_9541(1, BASE_HEIGHT, 1, 15, 15, 15),
            class_2248.method_9541(0, 15, 0, 16, 16, 16));

    public VendingBlock(class_4970.class_2251 properties) {
        super(properties);
        // Facing north is only the default; placement sets it toward the placer.
        this.method_9590(this.field_10647.method_11664()
                .method_11657(FACING, class_2350.field_11043)
                .method_11657(STOCKED, false)
                .method_11657(FACADE, false));
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, STOCKED, FACADE);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    @Override
    public @Nullable class_2680 method_9605(class_1750 context) {
        // Only the server has a server player to check, so the client always predicts the
        // placement; returning null on the server cancels it.
        if (context.method_8045() instanceof class_3218 level && context.method_8036() instanceof class_3222 player
                && !VendingBlock.mayPlace(level, context.method_8037(), player)) return null;
        // The front faces the placer because facing is the opposite of their horizontal look
        // direction.
        return this.method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    private static boolean mayPlace(class_3218 level, class_2338 pos, class_3222 player) {
        // A limit of zero or less disables the cap and admins skip it; with a limit of 2, a player
        // whose registered count is already 2 is refused.
        int limit = TraderyConfig.server().vending().maxPerPlayer();
        if (limit > 0 && !VendingProtection.isAdmin(player)
                && VendorsData.get(level.method_8503()).countOwnedBy(AccountId.player(player.method_5667())) >= limit) {
            player.method_7353(Messages.tr("tradery.vending.limit",
                    "You already own %s vending blocks", limit), true);
            return false;
        }
        // Listeners only hear about placements that passed the limit check; a cancel with no
        // message falls back to the generic one.
        VendingPlacedEvent event = VendingPlacedEvent.EVENT.post(new VendingPlacedEvent(player, level, pos));
        if (event.isCancelled()) {
            player.method_7353(event.cancelMessage() != null ? event.cancelMessage()
                    : Messages.tr("tradery.vending.place_denied", "You can't place a vending block here"), true);
            return false;
        }
        return true;
    }

    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state,
                            @Nullable class_1309 by, class_1799 itemStack) {
        super.method_9567(level, pos, state, by, itemStack);
        // Nothing is assigned unless a server player placed the block; with no such placer the
        // vendor stays unowned and unregistered.
        if (!(level instanceof class_3218 serverLevel) || !(by instanceof class_3222 player)) return;
        if (level.method_8321(pos) instanceof VendingBlockEntity vendor) {
            AccountId owner = AccountId.player(player.method_5667());
            vendor.setOwner(owner, player.method_7334().getName());
            // New vendors start with empty settings plus the server's configured default
            // animation.
            vendor.setSettings(VendingSettings.EMPTY.withAnimation(TraderyConfig.server().vending().defaultAnimation()));
            // refreshIndex is called after add so it runs once the position is registered.
            VendorsData.get(serverLevel.method_8503()).add(serverLevel, pos, owner, true);
            vendor.refreshIndex();
        }
    }

    /// ### Admin
    @Override
    protected class_9062 method_55765(class_1799 itemStack, class_2680 state, class_1937 level,
                                       class_2338 pos, class_1657 player, class_1268 hand, class_3965 hitResult) {
        // Non-key items fall through to the empty-hand interaction below.
        if (!(itemStack.method_7909() instanceof VendorKeyItem)) return class_9062.field_47731;
        if (level instanceof class_3218 && player instanceof class_3222 serverPlayer &&
                level.method_8321(pos) instanceof VendingBlockEntity vendor) {
            // Admins open the owner menu with the admin argument true; other players only get a
            // message.
            if (VendingProtection.isAdmin(serverPlayer)) VendingMenus.openOwner(serverPlayer, vendor, true);
            else serverPlayer.method_7353(Messages.tr("tradery.vending.not_admin",
                    "Only admins can use the vendor key"), true);
        }
        return class_9062.method_55644(level.method_8608());
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
                                      class_1657 player, class_3965 hitResult) {
        if (level instanceof class_3218 && player instanceof class_3222 serverPlayer &&
                level.method_8321(pos) instanceof VendingBlockEntity vendor) {
            // An owner who is sneaking gets the buyer menu, so owners can test their own shop;
            // everyone else always gets the buyer menu.
            if (vendor.isOwner(serverPlayer) && !serverPlayer.method_5715())
                VendingMenus.openOwner(serverPlayer, vendor, false);
            else VendingMenus.openBuyer(serverPlayer, vendor);
        }
        // Unlike the crate, this returns a sided result instead of plain SUCCESS on both sides.
        return class_1269.method_29236(level.method_8608());
    }

    /// ### Players who may not break the vendor make no progress
    @Override
    protected float method_9594(class_2680 state, class_1657 player, class_1922 level, class_2338 pos) {
        // Zero progress keeps the block intact for players VendingProtection rejects.
        return level.method_8321(pos) instanceof VendingBlockEntity vendor && !VendingProtection.canBreak(player, vendor)
                ? 0f : super.method_9594(state, player, level, pos);
    }

    /// lets the block entity clean up once the block is really replaced
    @Override
    protected void method_9536(class_2680 state, class_1937 level, class_2338 pos,
                               class_2680 newState, boolean movedByPiston) {
        // A change of the state flags alone keeps the same block, so only a different block
        // triggers cleanup; it runs before super so the block entity can still be looked up.
        if (!state.method_27852(newState.method_26204())
                && level.method_8321(pos) instanceof VendingBlockEntity vendor) {
            vendor.removedForGood();
        }
        super.method_9536(state, level, pos, newState, movedByPiston);
    }

    @Override
    public @Nullable class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new VendingBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        // Only FACING turns; STOCKED and FACADE are kept.
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    @SuppressWarnings("deprecation")
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        // Mirroring is done by the rotation that maps the current facing to its mirrored
        // direction, applied through the rotate method above.
        return method_9598(state, mirror.method_10345(state.method_11654(FACING)));
    }
}
