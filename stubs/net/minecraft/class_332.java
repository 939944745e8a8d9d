// Stand-in for Minecraft 1.21.1's DrawContext (class_332): paints the GUI onto an image: fills, text in a plain 5x7 bitmap font, items as a box with their name, sprites as plain boxes.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class class_332 {
    /** Five columns of eight bits a glyph, for ' ' to '~', then the ellipsis and the multiplication sign. */
    private static final String FONT = "000000000000005f00000003000300143c571e14004c4aff5207157f547000304f7951000003000000001e61000000611e0009060f060910107c10100000c000000000101000000040000040380e0100003e41493e00427f4000006271594e00224949361814127f10004f494931003e4b49310001613d030036494936004649693e00004400000000c400000018181824282828282800242418180001590503003e415d5e007e09097e007f494936003e634141007f41633e007f494949007f090909003e634979007f08087f00417f4100004041417f007f0c3641007f4040407f020c027f007f06187f003e41413e007f090906003e41c13e007f091976002649493a01017f0101003f40403f001f60601f7f2018207f00631c1c6303047804030061794d4300007f4000010e3840000000407f000201010002000000000000000100000074545478007f4444380038444444003844447f003854545800047e05050098a4a47c007f04047c00447d40000080847d00007f10284400417f40007c04780478007c04047c003844443800fc24241800182424fc007c080404004854542400043e4444007c40407c001c60601c3c4030403c006c10106c009ca0a07c0064745c4400047f40000000ff000000407f0400001808181040004000404428102844";
    private final BufferedImage image;
    private final Graphics2D graphics;
    private final int width;
    private final int height;
    private int dx;
    private int dy;
    private final float[] tint = {1, 1, 1, 1};

    /** A blank canvas of width x height GUI pixels, each painted as scale x scale image pixels. */
    public class_332(int width, int height, int scale) {
        this.width = width;
        this.height = height;
        image = new BufferedImage(width * scale, height * scale, BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
        graphics.scale(scale, scale);
    }

    public BufferedImage image() {
        return image;
    }

    void translate(int x, int y) {
        dx += x;
        dy += y;
    }

    private void rect(int x, int y, int w, int h, int argb) {
        int a = Math.round((argb >>> 24) * tint[3]);
        graphics.setColor(new Color(Math.round((argb >> 16 & 255) * tint[0]), Math.round((argb >> 8 & 255) * tint[1]),
                Math.round((argb & 255) * tint[2]), a));
        graphics.fillRect(x + dx, y + dy, w, h);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        rect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color);
    }

    public void method_49601(int x, int y, int width, int height, int color) {
        rect(x, y, width, 1, color);
        rect(x, y + height - 1, width, 1, color);
        rect(x, y + 1, 1, height - 2, color);
        rect(x + width - 1, y + 1, 1, height - 2, color);
    }

    public void method_51422(float red, float green, float blue, float alpha) {
        tint[0] = red;
        tint[1] = green;
        tint[2] = blue;
        tint[3] = alpha;
    }

    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51430(font, text.method_30937(), x, y, color, shadow);
    }

    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        return method_51430(font, class_327.line(text, class_2583.field_24360), x, y, color, shadow);
    }

    /** Returns the x after the text, as the game does; a colour with no alpha is drawn opaque. */
    public int method_51430(class_327 font, class_5481 text, int x, int y, int color, boolean shadow) {
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        if (shadow) {
            glyphs(text, x + 1, y + 1, (argb & 0xFCFCFC) >> 2 | argb & 0xFF000000);
        }
        return glyphs(text, x, y, argb) + (shadow ? 1 : 0);
    }

    private int glyphs(class_5481 text, int x, int y, int argb) {
        int[] pen = {x};
        text.accept((index, style, cp) -> {
            int glyph = cp >= 32 && cp < 127 ? cp - 32 : cp == 0x2026 ? 95 : cp == 0xD7 ? 96 : '?' - 32;
            for (int col = 0; col < 5; col++) {
                int bits = Integer.parseInt(FONT, glyph * 10 + col * 2, glyph * 10 + col * 2 + 2, 16);
                for (int row = 0; row < 8; row++) {
                    if ((bits >> row & 1) != 0) rect(pen[0] + col, y + row, 1, 1, argb);
                }
            }
            // Of the style, only underline is drawn; the game also draws bold, italic,
            // strikethrough and the style's own colour.
            if (style.method_10986()) rect(pen[0], y + 3, class_327.ADVANCE, 1, argb);
            pen[0] += class_327.ADVANCE;
            return true;
        });
        return pen[0];
    }

    public void method_51427(class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        String name = stack.method_7909().toString();
        name = name.substring(name.indexOf(':') + 1);
        int under = name.indexOf('_');
        String tag = (name.substring(0, 1) + (under >= 0 && under + 1 < name.length() ? name.charAt(under + 1)
                : name.length() > 1 ? name.charAt(1) : ' ')).toUpperCase(java.util.Locale.ROOT);
        rect(x, y, 16, 16, 0xFF000000 | name.hashCode() & 0x5F5F5F | 0x202020);
        method_49601(x, y, 16, 16, 0xFF202020);
        method_51433(new class_327(), tag.trim(), x + 2, y + 1, 0xFFFFFFFF, true);
    }

    public void method_51445(class_1799 stack, int x, int y) {
        method_51427(stack, x, y);
    }

    public void method_51431(class_327 font, class_1799 stack, int x, int y) {
        // Only the count is drawn; the game also draws the damage bar and the cooldown overlay
        // here.
        if (!stack.method_7960() && stack.method_7947() != 1) {
            String count = String.valueOf(stack.method_7947());
            method_51433(font, count, x + 17 - font.method_1727(count), y + 9, 0xFFFFFFFF, true);
        }
    }

    public void method_51438(class_327 font, class_2561 text, int x, int y) {
        int w = font.method_27525(text);
        // The game moves a tooltip that would pass the right edge to the left of the cursor; this
        // stub clamps it inside the canvas instead.
        int left = Math.max(4, Math.min(x + 12, width - w - 4));
        int top = Math.max(4, Math.min(y - 12, height - 14));
        rect(left - 3, top - 3, w + 6, 14, 0xF0100010);
        method_49601(left - 3, top - 3, w + 6, 14, 0xFF5000A0);
        method_51439(font, text, left, top, 0xFFFFFFFF, true);
    }

    public void method_51446(class_327 font, class_1799 stack, int x, int y) {
        // Only the name is shown; the game shows the stack's whole tooltip, such as lore and
        // enchantments.
        method_51438(font, stack.method_7964(), x, y);
    }

    public void method_52706(class_2960 sprite, int x, int y, int width, int height) {
        rect(x, y, width, height, 0xFF8B8B8B);
        method_49601(x, y, width, height, 0xFF373737);
    }

    public void method_52708(class_2960 sprite, int textureWidth, int textureHeight, int u, int v, int x, int y, int width, int height) {
        // The texture size and u, v are ignored, so the box is drawn as by method_52706.
        method_52706(sprite, x, y, width, height);
    }
}
