// Stand-in for Minecraft 1.21.1's Keyboard (class_309), and the mouse with it: the person at them is a line typed on standard input, each line one thing done (see the README's client section).
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;
import org.joml.Vector3f;

public class class_309 {
    private static final Map<String, Integer> KEYS = Map.of("escape", 256, "enter", 257, "tab", 258, "backspace", 259, "shift", 340);
    private final class_310 field_1678;
    private int mouseX;
    private int mouseY;

    public class_309(class_310 client) {
        this.field_1678 = client;
    }

    /** Does what the line says; returns the ticks to run after it. */
    public int act(String line) throws IOException {
        // Unlike the game's Keyboard, which reacts to GLFW key and character callbacks, this
        // parses one typed line and drives the player, the screen or the key bindings from it.
        String[] words = line.trim().split("\\s+");
        class_746 player = field_1678.field_1724;
        class_437 screen = field_1678.field_1755;
        switch (words[0]) {
            case "wait" -> {
                return Integer.parseInt(words[1]);
            }
            case "give" -> field_1678.method_1562().server().give(class_2960.method_60654(words[1]), words.length > 2 ? Integer.parseInt(words[2]) : 1);
            case "select" -> {
                player.method_31548().field_7545 = Integer.parseInt(words[1]);
                player.field_3944.server().select(Integer.parseInt(words[1]));
            }
            case "drop" -> player.method_7290(words.length > 1 && words[1].equals("all"));
            case "sneak" -> player.method_5660(words[1].equals("on"));
            case "use", "attack" -> {
                class_2338 pos = new class_2338(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                class_2350 face = class_2350.field_11036;
                for (class_2350 d : class_2350.values()) if (words.length > 4 && d.method_15434().equals(words[4])) face = d;
                class_3965 hit = new class_3965(class_243.method_24953(pos).method_1031(face.method_10148() / 2.0,
                        face.method_10164() / 2.0, face.method_10165() / 2.0), face, pos, false);
                field_1678.field_1765 = hit;
                if (words[0].equals("attack")) {
                    // The button is held until the block breaks: the ticks that its breaking delta takes.
                    float delta = field_1678.field_1687.method_8320(pos).method_26165(player, field_1678.field_1687, pos);
                    field_1678.attack(1);
                    return delta > 0 ? Math.max(1, (int) Math.ceil(1 / delta)) : 1;
                } else if (!field_1678.field_1761.method_2896(player, class_1268.field_5808, hit).method_23665()) {
                    field_1678.field_1761.method_2896(player, class_1268.field_5810, hit);
                }
            }
            case "hold", "release" -> {
                class_304 key = class_304.field_1657.get(words[1]);
                if (key == null) throw new IllegalArgumentException("no key mapping " + words[1]);
                key.method_23481(words[0].equals("hold"));
            }
            case "key" -> {
                int code = KEYS.getOrDefault(words[1].toLowerCase(Locale.ROOT), -1);
                for (int n = words.length > 2 ? Integer.parseInt(words[2]) : 1; n > 0 && field_1678.field_1755 != null; n--) {
                    field_1678.field_1755.method_25404(code, 0, 0);
                }
            }
            case "type" -> {
                for (char c : line.trim().substring(4).trim().toCharArray()) if (screen != null) screen.method_25400(c, 0);
            }
            case "click" -> click(Integer.parseInt(words[1]), Integer.parseInt(words[2]), words.length > 3 && words[3].equals("right") ? 1 : 0);
            case "slot" -> {
                if (!(screen instanceof class_465<?> handled)) throw new IllegalStateException("no menu screen is open");
                class_1735 slot = handled.field_2797.method_7611(Integer.parseInt(words[1]));
                boolean shift = words.length > 2 && words[2].equals("shift");
                if (shift) class_3675.HELD.add(340);
                click(handled.field_2776 + slot.field_7873 + 8, handled.field_2800 + slot.field_7872 + 8, words.length > 2 && words[2].equals("right") ? 1 : 0);
                class_3675.HELD.remove(340);
            }
            case "draw" -> {
                if (screen == null) throw new IllegalStateException("no screen is open");
                class_332 context = new class_332(class_310.WIDTH, class_310.HEIGHT, 2);
                screen.method_25394(context, mouseX, mouseY, 0.0F);
                ImageIO.write(context.image(), "png", new File(words[1]));
                System.out.println("[draw] " + words[1]);
            }
            case "look" -> {
                for (class_918.Draw d : field_1678.method_1480().drawn) {
                    Vector3f at = d.position();
                    System.out.printf(Locale.ROOT, "[look] %s x%d at %.2f %.2f %.2f facing %s%n", class_7923.field_41178.method_10221(d.stack().method_7909()),
                            d.stack().method_7947(), at.x, at.y, at.z, class_2350.method_10139(Math.round(d.facing() / 90F) % 4).method_15434());
                }
            }
            default -> throw new IllegalArgumentException("unknown action " + words[0]);
        }
        return 1;
    }

    private void click(int x, int y, int button) {
        if (field_1678.field_1755 == null) throw new IllegalStateException("no screen is open");
        mouseX = x;
        mouseY = y;
        // Press and release reach the screen at one point with no move between them, so no drag is
        // sent.
        field_1678.field_1755.method_25402(x, y, button);
        if (field_1678.field_1755 != null) field_1678.field_1755.method_25406(x, y, button);
    }
}
