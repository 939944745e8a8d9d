package dev.miderel.tradery.village;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3852;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Fair prices and what each profession wants, read from the mod's data
 * ({@code data/tradery/villagers/*.json}). Keys are item ids, or {@code #} and a tag id; an item
 * entry wins over a tag entry.
 */
public final class VillagerMarket {
    private static final Map<String, BigDecimal> PRICES = read(json("prices"), JsonElement::getAsBigDecimal);
    /** Profession id to goods to weight; {@code *} holds what every villager wants. */
    private static final Map<String, Map<String, Integer>> WANTS = read(json("professions"),
            e -> read(e.getAsJsonObject().getAsJsonObject("wants"), JsonElement::getAsInt));

    private VillagerMarket() {
    }

    /** The fair price of one item, in major units of the default currency; empty when not priced. */
    public static Optional<BigDecimal> fairPrice(class_1799 stack) {
        return Optional.ofNullable(find(PRICES, stack));
    }

    /** How much a profession wants the goods; 0 when not at all. */
    public static int weight(class_6880<class_3852> profession, class_1799 goods) {
        String id = profession.method_40230().map(key -> key.method_29177().toString()).orElse("");
        Integer own = find(WANTS.getOrDefault(id, Map.of()), goods);
        Integer everyone = find(WANTS.getOrDefault("*", Map.of()), goods);
        return own != null ? own : everyone != null ? everyone : 0;
    }

    static <V> V find(Map<String, V> map, class_1799 stack) {
        if (stack.method_7960()) {
            return null;
        }
        V value = map.get(class_7923.field_41178.method_10221(stack.method_7909()).toString());
        if (value != null) {
            return value;
        }
        for (Map.Entry<String, V> entry : map.entrySet()) {
            if (entry.getKey().startsWith("#") && stack.method_31573(tag(entry.getKey().substring(1)))) {
                return entry.getValue();
            }
        }
        return null;
    }

    static class_6862<class_1792> tag(String id) {
        return class_6862.method_40092(class_7924.field_41197, class_2960.method_60654(id));
    }

    /** A stack of the key's item, or of its tag's first member; empty when there is none. */
    static class_1799 icon(String key, int count) {
        if (key.startsWith("#")) {
            Iterator<class_6880<class_1792>> members = class_7923.field_41178.method_40286(tag(key.substring(1))).iterator();
            return members.hasNext() ? new class_1799(members.next().comp_349(), count) : class_1799.field_8037;
        }
        return class_7923.field_41178.method_17966(class_2960.method_60654(key))
                .map(item -> new class_1799(item, count)).orElse(class_1799.field_8037);
    }

    static JsonObject json(String name) {
        try (InputStream in = VillagerMarket.class.getResourceAsStream("/data/tradery/villagers/" + name + ".json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("Can't read the villager data " + name, e);
        }
    }

    static <V> Map<String, V> read(JsonObject object, Function<JsonElement, V> value) {
        Map<String, V> map = new HashMap<>();
        if (object != null) {
            object.entrySet().forEach(e -> map.put(e.getKey(), value.apply(e.getValue())));
        }
        return map;
    }
}
