/*
 * Each frame hands the display's shown stack and its chosen animation to Shown.draw, centred
 * across and in depth, at scale 0.6.
 */
package dev.miderel.tradery.client.render;

import dev.miderel.tradery.vending.DisplayBlock;
import dev.miderel.tradery.vending.DisplayBlockEntity;

import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_827;
import net.minecraft.class_918;

/** A display's shown item in the middle of its body, above the base. */
public class DisplayRenderer implements class_827<DisplayBlockEntity> {
    private final class_918 items;

    public DisplayRenderer(class_5614.class_5615 ctx) {
        this.items = ctx.method_43335();
    }

    @Override
    public void method_3569(DisplayBlockEntity display, float tickDelta, class_4587 matrices, class_4597 consumers,
                            int light, int overlay) {
        // The height is the midpoint between the base top, BASE_HEIGHT/16, and 15/16 of a block;
        // for example, a base of 1 pixel gives (1 + 15) / 32 = 0.5.
        Shown.draw(items, display, display.shown(), display.animation(), 0.5F, (DisplayBlock.BASE_HEIGHT + 15) / 32F,
                0.5F, 0.6F, tickDelta, matrices, consumers, light, overlay);
    }
}
