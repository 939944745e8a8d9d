// Stand-in for Minecraft 1.21.1's LootTable (intermediary class_52): rolls weighted entries and runs loot functions on the result; the tables of the data on the class path are read as the game loads them.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Pair;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import org.jetbrains.annotations.Nullable;

public class class_52 {
    private final int rolls;
    private final List<Pair<class_1799, Integer>> entries;
    private final List<class_117> functions;

    public class_52(int rolls, List<Pair<class_1799, Integer>> entries, List<class_117> functions) {
        this.rolls = rolls;
        this.entries = entries;
        this.functions = functions;
    }

    /** The loot table data/NAMESPACE/loot_table/PATH.json on the class path, a table per pool of item entries (the entry kind the data here holds); null without that file. */
    @Nullable
    public static List<class_52> load(class_2960 id) {
        try (InputStream in = class_52.class.getClassLoader().getResourceAsStream("data/" + id.method_12836() + "/loot_table/" + id.method_12832() + ".json")) {
            if (in == null) return null;
            List<class_52> pools = new ArrayList<>();
            for (JsonElement pool : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("pools")) {
                List<Pair<class_1799, Integer>> entries = new ArrayList<>();
                for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                    entries.add(Pair.of(new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(entry.getAsJsonObject().get("name").getAsString()))), 1));
                }
                pools.add(new class_52(pool.getAsJsonObject().get("rolls").getAsInt(), entries, List.of()));
            }
            return pools;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ObjectArrayList<class_1799> method_51878(class_8567 parameters) {
        return method_319(new class_47.class_48(parameters).method_309(Optional.empty()));
    }

    public ObjectArrayList<class_1799> method_319(class_47 context) {
        ObjectArrayList<class_1799> loot = new ObjectArrayList<>();
        int total = entries.stream().mapToInt(Pair::getSecond).sum();
        for (int r = 0; r < rolls && total > 0; r++) {
            int pick = (int) (context.method_294().method_43057() * total);
            for (Pair<class_1799, Integer> e : entries) {
                if ((pick -= e.getSecond()) >= 0) continue;
                class_1799 stack = e.getFirst().method_7972();
                for (class_117 f : functions) stack = f.apply(stack, context);
                if (!stack.method_7960()) loot.add(stack);
                break;
            }
        }
        return loot;
    }
}
