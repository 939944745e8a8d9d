package dev.miderel.tradery.market;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import dev.miderel.tradery.Tradery;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3300;
import net.minecraft.class_5819;
import net.minecraft.server.MinecraftServer;

/**
 * The goods the market stalls stock, one table per name, read from the server's data at
 * {@code data/tradery/market_tables/<name>.json}: {@code {"offers": [MarketOffer...]}}.
 */
public final class MarketTables {
    private static final Codec<Table> CODEC = MarketOffer.CODEC.listOf().fieldOf("offers").codec()
            .xmap(Table::new, Table::offers);

    /** Read once per resource manager, so a reload of the server's data reads the tables again. */
    private static final Map<class_3300, Map<String, DataResult<Table>>> CACHE =
            Collections.synchronizedMap(new WeakHashMap<>());

    private MarketTables() {}

    /** The table of that name; empty when it is missing or can't be read. */
    public static Optional<Table> get(MinecraftServer server, String name) {
        return load(server, name).result();
    }

    /** What is wrong with the tables the village stalls name; empty when all load with offers. */
    public static List<String> problems(MinecraftServer server) {
        List<String> problems = new ArrayList<>();
        for (String type : MarketPools.VILLAGE_TYPES) {
            DataResult<Table> table = load(server, type);
            table.error().ifPresent(error -> problems.add(type + ": " + error.message()));
            if (table.result().filter(t -> t.offers().isEmpty()).isPresent()) {
                problems.add(type + ": no offers");
            }
        }
        return problems;
    }

    private static DataResult<Table> load(MinecraftServer server, String name) {
        class_3300 resources = server.method_34864();
        return CACHE.computeIfAbsent(resources, r -> new ConcurrentHashMap<>()).computeIfAbsent(name, n -> {
            var file = resources.method_14486(Tradery.id("market_tables/" + n + ".json"));
            if (file.isEmpty()) {
                return DataResult.error(() -> "no file market_tables/" + n + ".json");
            }
            try (Reader in = file.get().method_43039()) {
                return CODEC.parse(server.method_30611().method_57093(JsonOps.INSTANCE), JsonParser.parseReader(in));
            } catch (Exception e) {
                return DataResult.error(() -> "unreadable: " + e);
            }
        });
    }

    public record Table(List<MarketOffer> offers) {

        /** Picks an offer by weight and makes its goods and price; empty without offers or goods. */
        public Optional<Rolled> roll(class_3218 level, class_2338 pos, class_5819 random, int decimals) {
            int total = offers.stream().mapToInt(MarketOffer::weight).sum();
            int pick = total > 0 ? random.method_43048(total) : 0;
            for (MarketOffer offer : offers) {
                if ((pick -= offer.weight()) < 0) {
                    class_1799 goods = offer.createGoods(level, pos, random);
                    return goods.method_7960() ? Optional.empty()
                            : Optional.of(new Rolled(goods, offer.price().roll(random, decimals)));
                }
            }
            return Optional.empty();
        }
    }

    /** The goods and the price in minor units that a stall vendor is stocked with. */
    public record Rolled(class_1799 goods, long price) {}
}
