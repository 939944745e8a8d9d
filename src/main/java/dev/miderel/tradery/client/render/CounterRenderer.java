/*
 * Draws, each frame, the shown stack of every stocked offer through Shown.draw, always with the
 * STATIC animation and at scale 0.3. The index picks both the column, by i % 3, and the section,
 * front top or back shelf, so a point is fixed per offer.
 */
package dev.miderel.tradery.client.render;

import dev.miderel.tradery.vending.CounterSettings;
import dev.miderel.tradery.vending.DisplayAnimation;
import dev.miderel.tradery.vending.MarketCounterBlock;
import dev.miderel.tradery.vending.MarketCounterBlockEntity;

import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_827;
import net.minecraft.class_918;

/**
 * A market counter's six offers, facing its front: 0-2 across the front section's top, 3-5 on the
 * back shelf. Sold-out offers are not shown.
 */
public class CounterRenderer implements class_827<MarketCounterBlockEntity> {
    /**
     * Column centres across the block, in sixteenths: 3, 8 and 13.
     */
    private static final float[] ACROSS = {3 / 16F, 8 / 16F, 13 / 16F};
    private final class_918 items;

    public CounterRenderer(class_5614.class_5615 ctx) {
        this.items = ctx.method_43335();
    }

    @Override
    public void method_3569(MarketCounterBlockEntity counter, float tickDelta, class_4587 matrices, class_4597 consumers,
                            int light, int overlay) {
        for (int i = 0; i < CounterSettings.MAX_OFFERS; i++) {
            if (!counter.isStocked(i)) continue;
            boolean shelf = i >= 3;
            // Front offers sit halfway into the front section, at FRONT_DEPTH/32 of a block; shelf
            // offers sit a quarter block behind that section's back edge, at FRONT_DEPTH/16 +
            // 0.25.
            float depth = shelf ? MarketCounterBlock.FRONT_DEPTH / 16F + 0.25F : MarketCounterBlock.FRONT_DEPTH / 32F;
            // Heights are in pixels, so dividing by 16 gives block units; the 0.1 added below
            // lifts the item above that surface.
            float top = (shelf ? MarketCounterBlock.BACK_HEIGHT : MarketCounterBlock.FRONT_HEIGHT) / 16F;
            Shown.draw(items, counter, counter.shown(i), DisplayAnimation.STATIC, ACROSS[i % 3], top + 0.1F, depth,
                    0.3F, tickDelta, matrices, consumers, light, overlay);
        }
    }
}
