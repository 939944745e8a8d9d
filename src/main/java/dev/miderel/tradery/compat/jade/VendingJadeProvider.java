/*
 * Builds the vending block hover on the client from the local block entity, the viewing player and
 * the stock count that VendingStockData sends from the server. All three are handed to
 * TooltipLines.vending, which adds the lines.
 */
package dev.miderel.tradery.compat.jade;

import dev.miderel.tradery.Tradery;
import dev.miderel.tradery.compat.TooltipLines;
import dev.miderel.tradery.vending.VendingBlockEntity;

import net.minecraft.class_2960;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

/**
 * A vending block's shop readout, with the remaining stock streamed by
 * {@link VendingStockData#streamData} ({@code -1} when none arrived).
 */
enum VendingJadeProvider implements IBlockComponentProvider {
	INSTANCE;

	private static final class_2960 UID = Tradery.id("vending_block");

	@Override
	public class_2960 getUid() {
		return UID;
	}

	@Override
	public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
		// Any other block entity gets no readout.
		if (!(accessor.getBlockEntity() instanceof VendingBlockEntity vending)) {
			return;
		}
		// -1 marks "no stock received" for TooltipLines, as distinct from a real 0.
		int stock = VendingStockData.INSTANCE.decodeFromData(accessor).orElse(-1);
		TooltipLines.vending(vending, accessor.getPlayer().method_5667(), stock, tooltip::add);
	}
}
