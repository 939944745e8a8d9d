/*
 * A board block that faces one of the horizontal directions and opens the village window when used
 * on the server. Its boolean market property marks a market stall board. For anyone but a
 * server-side admin, such a board has zero break progress, so it never breaks.
 */
package dev.miderel.tradery.village;

import com.mojang.serialization.MapCodec;

import dev.miderel.tradery.vending.VendingProtection;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/** The village board; a market stall's board ({@link #MARKET}) only an admin may break. */
public class VillageBoardBlock extends class_2383 {
    /**
     * The codec the block type must return from its codec method, built from the settings
     * constructor.
     */
    public static final MapCodec<VillageBoardBlock> CODEC = method_54094(VillageBoardBlock::new);
    public static final class_2746 MARKET = class_2746.method_11825("market");

    public VillageBoardBlock(class_4970.class_2251 settings) {
        super(settings);
        // A fresh board faces north and is not a market board.
        method_9590(field_10647.method_11664().method_11657(field_11177, class_2350.field_11043).method_11657(MARKET, false));
    }

    @Override
    protected MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // Both properties must be registered here, or setting them on a state fails.
        builder.method_11667(field_11177, MARKET);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // The board faces opposite the placer's horizontal facing, so its front turns to them. A
        // placed board always starts as a non-market board.
        return method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player,
            class_3965 hit) {
        // Only a server level with a server player opens the window; the client returns early with
        // the side-dependent result.
        if (level instanceof class_3218 serverLevel && player instanceof class_3222 serverPlayer) {
            VillageBoard.open(serverPlayer, serverLevel, pos);
        }
        return class_1269.method_29236(level.method_8608());
    }

    @Override
    protected float method_9594(class_2680 state, class_1657 player, class_1922 level, class_2338 pos) {
        // Zero progress stops the break entirely. When the view isn't a full level, the usual
        // speed applies.
        return level instanceof class_1937 world && !mayBreak(player, world, pos)
                ? 0f : super.method_9594(state, player, level, pos);
    }

    /**
     * Reads the state now at pos: any other block, or a board with market false, may be broken. A
     * market board may be broken only by a server player who passes the admin check.
     */
    public static boolean mayBreak(class_1657 player, class_1937 level, class_2338 pos) {
        class_2680 state = level.method_8320(pos);
        return !(state.method_26204() instanceof VillageBoardBlock) || !state.method_11654(MARKET)
                || player instanceof class_3222 sp && VendingProtection.isAdmin(sp);
    }
}
