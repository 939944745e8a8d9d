package dev.miderel.tradery.client.render;

import dev.miderel.tradery.vending.DisplayAnimation;

import net.minecraft.class_1799;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_918;

/** Draws a shop's shown goods at a point of its block: turned to the block's front, or spinning and bobbing. */
final class Shown {
    private Shown() {}

    /** x, y, z in the block's own frame, front to the north; the frame is turned to the block's FACING. */
    static void draw(class_918 items, class_2586 shop, class_1799 stack, DisplayAnimation animation,
                     float x, float y, float z, float scale, float tickDelta,
                     class_4587 matrices, class_4597 consumers, int light, int overlay) {
        if (stack.method_7960()) return;
        matrices.method_22903();
        matrices.method_46416(0.5F, 0F, 0.5F);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-facing(shop).method_10144()));
        matrices.method_46416(0.5F - x, y, 0.5F - z);
        switch (animation) {
            case STATIC -> {
            }
            case SPIN_BOB -> {
                float time = (shop.method_10997() == null ? 0 : shop.method_10997().method_8510()) + tickDelta;
                matrices.method_46416(0F, 0.04F * (float) Math.sin(time / 10F), 0F);
                matrices.method_22907(class_7833.field_40716.rotationDegrees(time * 3F));
            }
        }
        matrices.method_22905(scale, scale, scale);
        items.method_23178(stack, class_811.field_4319, light, overlay, matrices, consumers, shop.method_10997(),
                (int) shop.method_11016().method_10063());
        matrices.method_22909();
    }

    private static class_2350 facing(class_2586 shop) {
        class_2680 state = shop.method_11010();
        return state.method_28498(class_2741.field_12481) ? state.method_11654(class_2741.field_12481) : class_2350.field_11043;
    }
}
