/*
 * Defines a display block facing one of the FACING directions, whose block entity takes the
 * placing player as owner. Using it opens the display menu only for that owner or for an admin who
 * also holds the key. VendingProtection decides who may break it, and everyone else makes no
 * mining progress. Rotation and mirroring map the FACING value, and a fixed three-box shape serves
 * every state.
 */
package dev.miderel.tradery.vending;

import com.mojang.serialization.MapCodec;

import dev.miderel.tradery.api.AccountId;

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

import org.jetbrains.annotations.Nullable;

/**
 * A player-owned product display.
 *
 * <p>Only its owner, or an admin holding the key, may open it, and breaking it
 * is gated by {@link VendingProtection}.
 */
public class DisplayBlock extends class_2237 {
	public static final MapCodec<DisplayBlock> CODEC = method_54094(DisplayBlock::new);

	public static final class_2754<class_2350> FACING = class_2741.field_12481;

	/** Height in pixels of the display's base slab. */
	public static final int BASE_HEIGHT = 2;

	/**
	 * The shape joins a full-width base BASE_HEIGHT pixels tall, a column inset by one pixel on
	 * each side up to height 15, and a full-width top one pixel thick.
	 */
	private static final class_265 SHAPE = class_259.method_17786(
			class_2248.method_9541(0, 0, 0, 16, BASE_HEIGHT, 16),
			class_2248.method_9541(1, BASE_HEIGHT, 1, 15, 15, 15),
			class_2248.method_9541(0, 15, 0, 16, 16, 16)
	);

	public DisplayBlock(class_4970.class_2251 properties) {
		super(properties);
		// Gives the default state a FACING value so every state carries one.
		method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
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
		builder.method_11667(FACING);
	}

	@Override
	protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
		return SHAPE;
	}

	@Override
	public class_2680 method_9605(class_1750 context) {
		// Placement uses the reverse of the direction the context reports.
		return method_9564().method_11657(FACING, context.method_8042().method_10153());
	}

	@Override
	public void method_9567(class_1937 level, class_2338 pos, class_2680 state, @Nullable class_1309 by, class_1799 itemStack) {
		// The parent runs first; ownership is set only server-side and only when a server player
		// placed it, so other placers leave the owner unset.
		super.method_9567(level, pos, state, by, itemStack);
		// Whoever places the display owns it.
		if (!level.method_8608() && by instanceof class_3222 player
				&& level.method_8321(pos) instanceof DisplayBlockEntity display) {
			display.setOwner(AccountId.player(player.method_5667()));
		}
	}

	@Override
	protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hitResult) {
		// When the level is not a server level, the user is not a server player or the block
		// entity is not a display, no menu opens.
		if (!(level instanceof class_3218) || !(player instanceof class_3222 serverPlayer)
				|| !(level.method_8321(pos) instanceof DisplayBlockEntity display)) {
			return class_1269.method_29236(level.method_8608());
		}

		// The admin path needs both the key and admin status; either alone is refused.
		if (!display.isOwner(serverPlayer)
				&& !(VendingProtection.holdsKey(serverPlayer) && VendingProtection.isAdmin(serverPlayer))) {
			return class_1269.field_5811;
		}
		VendingMenus.openDisplay(serverPlayer, display);
		return class_1269.method_29236(level.method_8608());
	}

	@Override
	protected float method_9594(class_2680 state, class_1657 player, class_1922 level, class_2338 pos) {
		// Players who may not break the display make no mining progress.
		if (level.method_8321(pos) instanceof DisplayBlockEntity display && !VendingProtection.canBreak(player, display)) {
			// A mining speed of zero means the block never breaks by mining for this player.
			return 0.0F;
		}
		return super.method_9594(state, player, level, pos);
	}

	@Override
	@Nullable
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new DisplayBlockEntity(pos, state);
	}

	@Override
	protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
		return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
	}

	@Override
	protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
		// Mirroring is done as a rotation taken from the current facing, so it goes through the
		// same FACING mapping.
		return method_9598(state, mirror.method_10345(state.method_11654(FACING)));
	}
}
