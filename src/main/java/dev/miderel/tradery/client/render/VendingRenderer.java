/*
 * Reads the vendor's settings each frame and draws their goods with their animation through
 * Shown.draw, centred and at half scale. An empty goods stack draws nothing, since Shown returns
 * early.
 */
package dev.miderel.tradery.client.render;

import dev.miderel.tradery.vending.VendingBlock;
import dev.miderel.tradery.vending.VendingBlockEntity;
import dev.miderel.tradery.vending.VendingSettings;

import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_827;
import net.minecraft.class_918;

/** A vending block's goods in the middle of its glass body, between the base slab and the top plate. */
public class VendingRenderer implements class_827<VendingBlockEntity> {
    private final class_918 items;

    public VendingRenderer(class_5614.class_5615 ctx) {
        this.items = ctx.method_43335();
    }

    @Override
    public void method_3569(VendingBlockEntity vendor, float tickDelta, class_4587 matrices, class_4597 consumers,
                            int light, int overlay) {
        VendingSettings settings = vendor.settings();
        // The height is halfway between BASE_HEIGHT/16 and 15/16 of a block; for example, a
        // 2-pixel base gives 17/32, about 0.53.
        Shown.draw(items, vendor, settings.goods(), settings.animation(), 0.5F, (VendingBlock.BASE_HEIGHT + 15) / 32F,
                0.5F, 0.5F, tickDelta, matrices, consumers, light, overlay);
    }
}
