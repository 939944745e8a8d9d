package dev.miderel.tradery.client.screen;

import dev.miderel.tradery.client.ClientEconomy;
import dev.miderel.tradery.util.Money;
import dev.miderel.tradery.vending.DisplayAnimation;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_5481;

/** The plain drawing the screens share: window panels, sunken boxes, trimmed text, buttons and the result line. */
public final class Panels {
    /** The count steps, in the order of the owner menus' step actions. */
    public static final String[] STEPS = {"-8", "-1", "+1", "+8"};
    public static final int TEXT = 0xFF404040;
    public static final int MUTED = 0xFF707070;
    public static final int OK = 0xFF207020;
    public static final int ERROR = 0xFFA02020;

    private Panels() {
    }

    /** The raised window background. */
    public static void panel(class_332 g, int x, int y, int w, int h) {
        g.method_25294(x, y, x + w, y + h, 0xFFC6C6C6);
        g.method_25294(x, y, x + w - 1, y + 1, 0xFFFFFFFF);
        g.method_25294(x, y, x + 1, y + h - 1, 0xFFFFFFFF);
        g.method_25294(x + 1, y + h - 1, x + w, y + h, 0xFF555555);
        g.method_25294(x + w - 1, y + 1, x + w, y + h, 0xFF555555);
    }

    /** A sunken box, for lists and slots. */
    public static void inset(class_332 g, int x, int y, int w, int h) {
        g.method_25294(x, y, x + w, y + h, 0xFF8B8B8B);
        g.method_25294(x, y, x + w - 1, y + 1, 0xFF373737);
        g.method_25294(x, y, x + 1, y + h - 1, 0xFF373737);
        g.method_25294(x + 1, y + h - 1, x + w, y + h, 0xFFFFFFFF);
        g.method_25294(x + w - 1, y + 1, x + w, y + h, 0xFFFFFFFF);
    }

    /** A panel with a frame under every slot of the menu. */
    public static void window(class_332 g, class_1703 menu, int x, int y, int w, int h) {
        panel(g, x, y, w, h);
        for (class_1735 slot : menu.field_7761) {
            inset(g, x + slot.field_7873 - 1, y + slot.field_7872 - 1, 18, 18);
        }
    }

    /** The text, or as much of it as fits in maxWidth with an ellipsis. */
    public static class_2561 fit(class_327 font, class_2561 text, int maxWidth) {
        if (font.method_27525(text) <= maxWidth) {
            return text;
        }
        String cut = font.method_27523(text.getString(), maxWidth - font.method_1727("\u2026"));
        return class_2561.method_43470(cut + "\u2026").method_10862(text.method_10866());
    }

    /** One line of text, trimmed to the width. */
    public static void text(class_332 g, class_327 font, class_2561 text, int x, int y, int maxWidth, int color) {
        g.method_51439(font, fit(font, text, maxWidth), x, y, color, false);
    }

    /** An item with its count. */
    public static void item(class_332 g, class_327 font, class_1799 stack, int x, int y) {
        g.method_51427(stack, x, y);
        g.method_51431(font, stack, x, y);
    }

    /** The player's balance, once the server has sent the currency. */
    public static void balance(class_332 g, class_327 font, int x, int y, int maxWidth) {
        if (ClientEconomy.currency() != null) {
            text(g, font, tr("screen.balance", money(ClientEconomy.balance())), x, y, maxWidth, MUTED);
        }
    }

    public static class_5250 tr(String key, Object... args) {
        return class_2561.method_43469("tradery." + key, args);
    }

    public static class_5250 animation(DisplayAnimation animation) {
        return tr("animation." + animation.name().toLowerCase(Locale.ROOT));
    }

    public static class_4185 button(class_2561 text, int x, int y, int w, int h, Runnable onPress) {
        return class_4185.method_46430(text, b -> onPress.run()).method_46434(x, y, w, h).method_46431();
    }

    /** A text field of at most max characters, starting with text; the hint names it and shows while it is empty. */
    public static class_342 field(class_327 font, int x, int y, int w, int max, String text, class_2561 hint,
                                  Consumer<String> onChange) {
        class_342 field = new class_342(font, x, y, w, 16, hint);
        field.method_1880(max);
        field.method_1852(text);
        field.method_1863(onChange);
        field.method_47404(hint);
        return field;
    }

    /** Presses a menu button on the server. */
    public static void click(class_310 client, class_1703 menu, int id) {
        client.field_1761.method_2900(menu.field_7763, id);
    }

    /** Presses a draft button on this side as well, so the window shows the change at once. */
    public static void predict(class_310 client, class_1703 menu, int id) {
        menu.method_7604(client.field_1724, id);
        click(client, menu, id);
    }

    /** A focused text field takes every key but escape, so typing never closes the window. */
    public static boolean typing(class_437 screen, int keyCode, int scanCode, int modifiers) {
        if (keyCode != 256 && screen.method_25399() instanceof class_342 field) {
            field.method_25404(keyCode, scanCode, modifiers);
            return true;
        }
        return false;
    }

    /** An amount in the client's currency, or the bare number before one is known. */
    public static class_5250 money(long minor) {
        ClientEconomy.CurrencyView currency = ClientEconomy.currency();
        return currency != null ? currency.money(minor) : class_2561.method_43470(String.valueOf(minor));
    }

    /** Minor units as major ones, as the price fields take them. */
    public static String major(long minor) {
        return BigDecimal.valueOf(minor, decimals()).toPlainString();
    }

    /** A typed major amount in minor units: 0 when blank, -1 when not a number. */
    public static long minor(String text) {
        if (text.isBlank()) {
            return 0;
        }
        try {
            return Money.toMinor(new BigDecimal(text.trim()), decimals());
        } catch (ArithmeticException | NumberFormatException e) {
            return -1;
        }
    }

    private static int decimals() {
        ClientEconomy.CurrencyView currency = ClientEconomy.currency();
        return currency != null ? currency.currency().decimals() : 0;
    }

    /** The server's reply to a screen's last action, shown for six seconds in at most two lines. */
    public static final class Result {
        private class_2561 message = class_2561.method_43473();
        private boolean success;
        private long at;

        public void show(boolean success, class_2561 message) {
            this.success = success;
            this.message = message;
            this.at = System.currentTimeMillis();
        }

        public void draw(class_332 g, class_327 font, int x, int y, int width) {
            if (message.getString().isEmpty() || System.currentTimeMillis() - at >= 6000) {
                return;
            }
            List<class_5481> lines = font.method_1728(message, width);
            for (class_5481 line : lines.subList(0, Math.min(2, lines.size()))) {
                g.method_51430(font, line, x, y, success ? OK : ERROR, false);
                y += 10;
            }
        }
    }
}
