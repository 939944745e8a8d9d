/*
 * Server half of the vending hover: it streams the count from TooltipData.vendingStock for the
 * looked-at block. VendingJadeProvider decodes it on the client. Its codec is derived from the
 * same int codec Bell uses.
 */
package dev.miderel.tradery.compat.jade;

import dev.miderel.tradery.Tradery;
import dev.miderel.tradery.compat.TooltipData;
import dev.miderel.tradery.vending.VendingBlockEntity;

import net.minecraft.class_2960;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.StreamServerDataProvider;

/**
 * A vending block's remaining stock, gathered on the server and streamed to the client.
 */
enum VendingStockData implements StreamServerDataProvider<BlockAccessor, Integer> {
	INSTANCE;

	private static final class_2960 UID = Tradery.id("vending_stock");

	@Override
	public class_2960 getUid() {
		return UID;
	}

	@Override
	public Integer streamData(BlockAccessor accessor) {
		// A block entity that is not a vending block streams 0.
		return accessor.getBlockEntity() instanceof VendingBlockEntity vending ? TooltipData.vendingStock(vending) : 0;
	}

	@Override
	public class_9139<class_9129, Integer> streamCodec() {
		return class_9135.field_48550.method_56430();
	}
}
