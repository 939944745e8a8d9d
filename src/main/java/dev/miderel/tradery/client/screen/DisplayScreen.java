/*
 * Opens with the display's current animation and one button that both asks the menu to step it
 * with NEXT_ANIMATION and steps its own copy, so the label changes without waiting for the server.
 * The shown item is set through the menu's sample slot, and server answers arrive through
 * showResult.
 */
package dev.miderel.tradery.client.screen;

import dev.miderel.tradery.menu.DisplayMenu;
import dev.miderel.tradery.vending.DisplayAnimation;

import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;

/** A display's settings: the shown item in its sample slot, and the animation. */
public class DisplayScreen extends class_465<DisplayMenu> implements VendingResultView {
    private final Panels.Result result = new Panels.Result();
    /** The server steps the display's own animation; this follows it from the one the window opened with. */
    private DisplayAnimation animation;
    /**
     * Kept so that the click handler can relabel the same button.
     */
    private class_4185 animationButton;

    public DisplayScreen(DisplayMenu menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title);
        // Read once from the data the window opened with; after that, only the button's click
        // changes this copy.
        this.animation = menu.data().animation();
        this.field_2792 = 176;
        this.field_2779 = 154;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        animationButton = method_37063(Panels.button(label(), field_2776 + 104, field_2800 + 18, 64, 20, () -> {
            Panels.click(field_22787, field_2797, DisplayMenu.NEXT_ANIMATION);
            // Wraps back to the first value after the last; with two animations, ordinal 1 becomes
            // (1 + 1) % 2 = 0.
            animation = DisplayAnimation.values()[(animation.ordinal() + 1) % DisplayAnimation.values().length];
            animationButton.method_25355(label());
        }));
    }

    private class_2561 label() {
        return Panels.animation(animation);
    }

    @Override
    public void showResult(boolean success, class_2561 message) {
        result.show(success, message);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        super.method_25394(g, mouseX, mouseY, delta);
        method_2380(g, mouseX, mouseY);
    }

    @Override
    protected void method_2389(class_332 g, float delta, int mouseX, int mouseY) {
        Panels.window(g, field_2797, field_2776, field_2800, field_2792, field_2779);
    }

    @Override
    protected void method_2388(class_332 g, int mouseX, int mouseY) {
        Panels.text(g, field_22793, field_22785, 8, 6, 160, Panels.TEXT);
        Panels.text(g, field_22793, Panels.tr("display.shown"), 8, 24, 70, Panels.TEXT);
        Panels.text(g, field_22793, Panels.tr("screen.inventory"), 8, 41, 160, Panels.TEXT);
        // The result line sits at the bottom of the panel, under the inventory.
        result.draw(g, field_22793, 8, 132, 160);
    }
}
