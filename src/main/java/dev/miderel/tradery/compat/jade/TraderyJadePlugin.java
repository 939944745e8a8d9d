/*
 * Hooks Tradery into Jade's two registration steps. The common step adds data providers keyed on
 * block entity classes, and the client step adds tooltip components keyed on classes, one pair for
 * bells and one for vending blocks.
 */
package dev.miderel.tradery.compat.jade;

import dev.miderel.tradery.vending.VendingBlock;
import dev.miderel.tradery.vending.VendingBlockEntity;

import net.minecraft.class_3709;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;

/**
 * Jade's entrypoint, named only in fabric.mod.json, so the mod runs without Jade.
 */
public final class TraderyJadePlugin implements IWailaPlugin {

	@Override
	public void register(IWailaCommonRegistration registration) {
		registration.registerBlockDataProvider(BellJadeData.INSTANCE, class_3709.class);
		// Vending data is keyed on the block entity, while its tooltip component is keyed on
		// VendingBlock.
		registration.registerBlockDataProvider(VendingStockData.INSTANCE, VendingBlockEntity.class);
	}

	@Override
	public void registerClient(IWailaClientRegistration registration) {
		registration.registerBlockComponent(BellJadeProvider.INSTANCE, class_3709.class);
		registration.registerBlockComponent(VendingJadeProvider.INSTANCE, VendingBlock.class);
	}
}
