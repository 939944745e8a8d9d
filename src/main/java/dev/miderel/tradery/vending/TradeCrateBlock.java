/*
 * Implements the trade crate block: a horizontally facing block whose block entity holds the
 * owner, the wanted items and the stored goods. Placement runs in two steps: getStateForPlacement
 * refuses the crate on the server when the per-player limit or a VendingPlacedEvent listener says
 * no, and setPlacedBy then stamps the placing player as owner and registers the position with
 * VendorsData. Interactions route a vendor key to the admin menu and an empty hand to the owner
 * menu. Breaking is blocked for players VendingProtection rejects, and a real removal hands
 * cleanup to the block entity. Comparators read how full the received slots are.
 */
package dev.miderel.tradery.vending;

import com.mojang.serialization.MapCodec;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.api.event.VendingPlacedEvent;
import dev.miderel.tradery.command.Messages;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.menu.TradeCrateMenu;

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
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2754;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_9062;

import org.jetbrains.annotations.Nullable;

public class TradeCrateBlock extends class_2237 {
    public static final class_2754<class_2350> FACING = class_2741.field_12481;

    /**
     * Built from the block properties alone, with no extra fields; the codec accessor below
     * returns this instance.
     */
    public static final MapCodec<TradeCrateBlock> CODEC = method_54094(TradeCrateBlock::new);

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        // Renders through the block's normal model.
        return class_2464.field_11458;
    }

    public TradeCrateBlock(class_4970.class_2251 properties) {
        super(properties);
        // Facing north is only the default; placement replaces it with the direction toward the
        // placer.
        this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean movedByPiston) {
        // Cleanup runs only when the block type itself changes, so a change to FACING alone leaves
        // the stored items in place. It runs before super because super may remove the block
        // entity, after which getBlockEntity would no longer find the crate.
        if (!state.method_27852(newState.method_26204()) && level.method_8321(pos) instanceof TradeCrateBlockEntity crate) {
            crate.removedForGood();
        }
        super.method_9536(state, level, pos, newState, movedByPiston);
    }

    @Override
    public @Nullable class_2680 method_9605(class_1750 context) {
        // The checks need a server level and a server player, so a client predicting the placement
        // always gets a state; returning null on the server cancels the placement.
        if (context.method_8045() instanceof class_3218 level && context.method_8036() instanceof class_3222 player
                && !TradeCrateBlock.mayPlace(level, context.method_8037(), player)) return null;
        // Facing is the opposite of the player's horizontal look direction, so the crate's front
        // faces whoever placed it.
        return this.method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    private static boolean mayPlace(class_3218 level, class_2338 pos, class_3222 player) {
        // A limit of zero or less turns the cap off, and admins skip it; with a limit of 3, a
        // player already owning 3 registered shops is refused, while one owning 2 may place a
        // third.
        int limit = TraderyConfig.server().vending().maxPerPlayer();
        if (limit > 0 && !VendingProtection.isAdmin(player)
                && VendorsData.get(level.method_8503()).countOwnedBy(AccountId.player(player.method_5667())) >= limit) {
            player.method_7353(Messages.tr("tradery.counter.limit",
                    "You already own %s shops", limit), true);
            return false;
        }
        // The event is posted only once the limit check passes; a listener may cancel it and
        // supply its own message, with a generic one used otherwise.
        VendingPlacedEvent event = VendingPlacedEvent.EVENT.post(new VendingPlacedEvent(player, level, pos));
        if (event.isCancelled()) {
            player.method_7353(event.cancelMessage() != null ? event.cancelMessage()
                    : Messages.tr("tradery.crate.place_denied", "You can't place a trade crate here"), true);
            return false;
        }
        return true;
    }

    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state,
                            @Nullable class_1309 by, class_1799 itemStack) {
        super.method_9567(level, pos, state, by, itemStack);
        // Ownership is assigned only on the server and only when a server player did the placing;
        // if by is null or another kind of entity, the crate gets no owner and is not registered.
        if (!(level instanceof class_3218 serverLevel) || !(by instanceof class_3222 player)) return;
        if (level.method_8321(pos) instanceof TradeCrateBlockEntity crate) {
            AccountId owner = AccountId.player(player.method_5667());
            // The owner is set first because refreshIndex does nothing while owner is null;
            // refreshIndex runs again after add, once the position is registered.
            crate.setOwner(owner, player.method_7334().getName());
            VendorsData.get(serverLevel.method_8503()).add(serverLevel, pos, owner, true);
            crate.refreshIndex();
        }
    }

    /// ### Admin
    @Override
    protected class_9062 method_55765(class_1799 itemStack, class_2680 state, class_1937 level, class_2338 pos,
                                      class_1657 player, class_1268 hand, class_3965 hitResult) {
        // Any item other than the vendor key passes through to the empty-hand interaction below.
        if (!(itemStack.method_7909() instanceof VendorKeyItem)) return class_9062.field_47731;
        if (level instanceof class_3218 && player instanceof class_3222 serverPlayer &&
                level.method_8321(pos) instanceof TradeCrateBlockEntity crate) {
            // Admins open the menu with the third argument true; non-admins get an action-bar
            // message and no menu.
            if (VendingProtection.isAdmin(serverPlayer)) TradeCrateMenu.open(serverPlayer, crate, true);
            else serverPlayer.method_7353(Messages.tr("tradery.vending.not_admin",
                    "Only admins can use the vendor key"), true);
        }
        // Success is reported on whichever side is running, so the key interaction never falls
        // through to other handling.
        return class_9062.method_55644(level.method_8608());
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
                                      class_1657 player, class_3965 hitResult) {
        if (level instanceof class_3218 && player instanceof class_3222 serverPlayer
                && level.method_8321(pos) instanceof TradeCrateBlockEntity crate) {
            // Only a player isOwner accepts opens the owner menu (with the admin argument false);
            // anyone else sees who owns the crate, or a generic refusal when ownerName is empty.
            if (crate.isOwner(serverPlayer))
                TradeCrateMenu.open(serverPlayer, crate, false);
            else serverPlayer.method_7353(
                    crate.ownerName().isEmpty()
                            ? Messages.tr("tradery.crate.not_yours", "This trade crate isn't yours")
                            : Messages.tr("tradery.crate.owned_by", "%s's trade crate", crate.ownerName()), true
            );
        }
        // SUCCESS is returned on both sides even when access is denied, so the click is always
        // consumed here.
        return class_1269.field_5812;
    }

    /// ### Players who may not break the crate make no progress
    @Override
    protected float method_9594(class_2680 state, class_1657 player, class_1922 level, class_2338 pos) {
        // Returning 0 progress means the block never breaks for that player, however long they
        // mine; others get normal progress.
        return level.method_8321(pos) instanceof TradeCrateBlockEntity crate && !VendingProtection.canBreak(player, crate)
                ? 0f : super.method_9594(state, player, level, pos);
    }

    @Override
    protected boolean method_9498(class_2680 state) {
        // Enables comparator output, which the method below computes.
        return true;
    }

    /// signal proportional to average received stack fill
    @Override
    protected int method_9572(class_2680 state, class_1937 level, class_2338 pos) {
        // With no crate entity present there is nothing to measure, so the signal is 0.
        if (!(level.method_8321(pos) instanceof TradeCrateBlockEntity crate)) return 0;
        float fill = 0f;
        for (class_1799 stack : crate.received())
            if (!stack.method_7960())
                fill += (float) stack.method_7947() / crate.method_58350(stack);
        // Averaged over all nine received slots: one full stack gives 1/9, about 0.111.
        fill /= TradeCrateBlockEntity.STORE_SIZE;
        // Any content at all yields at least 1; the 0.111 example gives 1 + round(1.556) = 3, and
        // nine full slots give 1 + 14 = 15.
        return fill <= 0f ? 0 : 1 + Math.round(fill * 14f);
    }

    @Override
    public @Nullable class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new TradeCrateBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    @SuppressWarnings("deprecation")
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }
}
