// Stand-in for Minecraft 1.21.1's StructureTemplate (intermediary class_3499): blocks of a saved structure (NBT), transformed and placed into a world.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.Nullable;

/**
 * Blocks read by method_15183 are rotated by method_15171 and offset by the placement position.
 * method_16446 runs each processor on each block and then on the whole list, and method_15172
 * rotates each remaining state and writes it, restoring block entity data where the world keeps
 * one.
 */
public class class_3499 {
    private final List<class_3501> field_15586 = new ArrayList<>();
    private class_2382 field_15587 = new class_2382(0, 0, 0);

    public record class_3501(class_2338 comp_1341, class_2680 comp_1342, @Nullable class_2487 comp_1343) {
    }

    /** Reads the template file layout: size, palette, and blocks as {pos, state, nbt}. */
    public void method_15183(class_2487 nbt) {
        field_15586.clear();
        class_2499 size = nbt.method_10554("size", 3);
        field_15587 = new class_2382(intAt(size, 0), intAt(size, 1), intAt(size, 2));
        class_2499 palette = nbt.method_10554("palette", 10);
        List<class_2680> states = new ArrayList<>();
        for (int i = 0; i < palette.size(); i++) states.add(method_16451(palette.method_10602(i)));
        class_2499 blocks = nbt.method_10554("blocks", 10);
        for (int i = 0; i < blocks.size(); i++) {
            class_2487 block = blocks.method_10602(i);
            class_2499 pos = block.method_10554("pos", 3);
            field_15586.add(new class_3501(new class_2338(intAt(pos, 0), intAt(pos, 1), intAt(pos, 2)),
                    states.get(block.method_10550("state")), block.method_10545("nbt") ? block.method_10562("nbt") : null));
        }
    }

    private static int intAt(class_2499 list, int i) { return ((class_2514) list.get(i)).method_10701(); }

    /** A block state from {Name, Properties}; unknown blocks read as air, unknown values keep the default. */
    public static class_2680 method_16451(class_2487 entry) {
        class_2960 id = class_2960.method_12829(entry.method_10558("Name"));
        class_2248 block = id == null ? null : class_7923.field_41175.method_17966(id).orElse(null);
        if (block == null) return class_2246.field_10124.method_9564();
        class_2680 state = block.method_9564();
        class_2487 props = entry.method_10562("Properties");
        for (String key : props.method_10541()) state = with(state, key, props.method_10558(key));
        return state;
    }

    /** A block state from text such as "minecraft:oak_planks" or "minecraft:lantern[hanging=true]". */
    static class_2680 parseState(String text) {
        int open = text.indexOf('[');
        class_2487 entry = new class_2487();
        entry.method_10582("Name", open < 0 ? text : text.substring(0, open));
        class_2487 props = new class_2487();
        if (open >= 0 && text.endsWith("]"))
            for (String pair : text.substring(open + 1, text.length() - 1).split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) props.method_10582(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        entry.method_10566("Properties", props);
        return method_16451(entry);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static class_2680 with(class_2680 state, String key, String value) {
        class_2769 property = state.method_26204().method_9595().method_11663(key);
        if (property == null) return state;
        java.util.Optional<Comparable> parsed = property.method_11900(value);
        return parsed.isPresent() ? (class_2680) state.method_11657(property, parsed.get()) : state;
    }

    private static class_2338 offset(class_2338 a, class_2338 b) { return a.method_10069(b.method_10263(), b.method_10264(), b.method_10260()); }

    /**
     * Rotation is about the template origin only; the pivot and mirror that Minecraft applies are
     * not used. Turning 90° clockwise maps (2,0,1) to (-1,0,2).
     */
    public static class_2338 method_15171(class_3492 data, class_2338 pos) {
        int x = pos.method_10263(), y = pos.method_10264(), z = pos.method_10260();
        return switch (data.method_15113()) {
            case field_11465 -> new class_2338(z, y, -x);
            case field_11463 -> new class_2338(-z, y, x);
            case field_11464 -> new class_2338(-x, y, -z);
            default -> pos;
        };
    }

    public class_3341 method_16187(class_3492 data, class_2338 pos) {
        class_2338 a = method_15171(data, class_2338.field_10980);
        class_2338 b = method_15171(data, new class_2338(field_15587.method_10263() - 1, field_15587.method_10264() - 1, field_15587.method_10260() - 1));
        return class_3341.method_34390(offset(a, pos), offset(b, pos));
    }

    public List<class_3501> method_16445(class_2338 pos, class_3492 data, class_2248 block) {
        List<class_3501> found = new ArrayList<>();
        class_3341 box = data.method_15124();
        for (class_3501 info : field_15586) {
            if (!info.comp_1342().method_27852(block)) continue;
            class_2338 at = offset(method_15171(data, info.comp_1341()), pos);
            if (box == null || box.method_14662(at))
                found.add(new class_3501(at, info.comp_1342().method_26186(data.method_15113()), info.comp_1343()));
        }
        return found;
    }

    public static List<class_3501> method_16446(class_5425 world, class_2338 pos, class_2338 pivot, class_3492 data, List<class_3501> infos) {
        List<class_3501> originals = new ArrayList<>();
        List<class_3501> processed = new ArrayList<>();
        for (class_3501 info : infos) {
            class_3501 current = new class_3501(offset(method_15171(data, info.comp_1341()), pos), info.comp_1342(),
                    info.comp_1343() == null ? null : info.comp_1343().method_10553());
            for (class_3491 p : data.method_16182()) {
                if (current == null) break;
                current = p.method_15110(world, pos, pivot, info, current, data);
            }
            if (current != null) {
                processed.add(current);
                originals.add(info);
            }
        }
        for (class_3491 p : data.method_16182()) processed = p.method_49887(world, pos, pivot, originals, processed, data);
        return processed;
    }

    /**
     * Minecraft's placement also spawns entities and waterlogs blocks that meet fluid; both are
     * skipped here, and method_15183 reads no entities list.
     */
    public boolean method_15172(class_5425 world, class_2338 pos, class_2338 pivot, class_3492 data, class_5819 random, int flags) {
        if (field_15586.isEmpty()) return false;
        class_3341 box = data.method_15124();
        for (class_3501 info : method_16446(world, pos, pivot, data, field_15586)) {
            class_2338 at = info.comp_1341();
            if (box != null && !box.method_14662(at)) continue;
            class_2680 state = info.comp_1342().method_26186(data.method_15113());
            if (info.comp_1343() != null) world.method_8652(at, class_2246.field_10499.method_9564(), 20);
            if (world.method_8652(at, state, flags) && info.comp_1343() != null) {
                class_2586 be = world.method_8321(at);
                if (be != null) be.method_58690(info.comp_1343(), world.method_30349());
            }
        }
        return true;
    }
}
