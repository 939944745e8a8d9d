/*
 * Server half of the bell hover: Jade calls streamData for the looked-at bell and sends the
 * resulting Bell with its codec. BellJadeProvider decodes it on the client under the same
 * "bell_village" uid.
 */
package dev.miderel.tradery.compat.jade;

import dev.miderel.tradery.Tradery;
import dev.miderel.tradery.compat.TooltipData;

import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.StreamServerDataProvider;

/** A bell's village readout, gathered on the server. */
enum BellJadeData implements StreamServerDataProvider<BlockAccessor, TooltipData.Bell> {
	INSTANCE;

	private static final class_2960 UID = Tradery.id("bell_village");

	@Override
	public class_2960 getUid() {
		return UID;
	}

	@Override
	public TooltipData.Bell streamData(BlockAccessor accessor) {
		// Outside a server level nothing can be looked up, so NONE is sent.
		return accessor.getLevel() instanceof class_3218 level
				? TooltipData.bell(level, accessor.getPosition())
				: TooltipData.Bell.NONE;
	}

	@Override
	public class_9139<class_9129, TooltipData.Bell> streamCodec() {
		return TooltipData.Bell.STREAM_CODEC;
	}
}
