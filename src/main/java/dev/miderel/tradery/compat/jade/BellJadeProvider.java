/*
 * Client half of the bell hover: it decodes the Bell that BellJadeData streamed under the same uid
 * and lets TooltipLines.bell add each line to the tooltip. When nothing decodes, no lines are
 * added.
 */
package dev.miderel.tradery.compat.jade;

import dev.miderel.tradery.Tradery;
import dev.miderel.tradery.compat.TooltipLines;

import net.minecraft.class_2960;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

/**
 * A bell's village, shown from the data {@link BellJadeData} streams from the server.
 */
enum BellJadeProvider implements IBlockComponentProvider {
	INSTANCE;

	private static final class_2960 UID = Tradery.id("bell_village");

	@Override
	public class_2960 getUid() {
		return UID;
	}

	@Override
	public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
		BellJadeData.INSTANCE.decodeFromData(accessor).ifPresent(info -> TooltipLines.bell(info, tooltip::add));
	}
}
