/*
 * Adds market stall templates to village house pools at server start. inject checks the market
 * config and resolves the market_stock processor list. For each VILLAGE_TYPES entry whose houses
 * pool exists, it adds the market_stall and market_changer templates whose structures exist, each
 * wrapped with that processor list and given the configured weight. A second pass does the same
 * for pools in the ctov namespace, mapping each kind through CTOV_TYPES to a type's templates. add
 * edits a pool through mixin accessors, keeping its weighted list and its expanded list in step,
 * and skips a template the pool already places.
 */
package dev.miderel.tradery.market;

import com.mojang.datafixers.util.Pair;

import dev.miderel.tradery.Tradery;
import dev.miderel.tradery.config.ServerConfig;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.mixin.SinglePoolElementAccessor;
import dev.miderel.tradery.mixin.StructureTemplatePoolAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3781;
import net.minecraft.class_3784;
import net.minecraft.class_3785;
import net.minecraft.class_5321;
import net.minecraft.class_5497;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public final class MarketPools {

    /**
     * Each type names both a houses pool and a folder of stall templates; in inject a type that
     * lacks either is skipped with a warning.
     */
    public static final List<String> VILLAGE_TYPES = List.of("plains", "desert", "savanna", "taiga", "snowy");
    public static final String STALL = "market_stall";
    public static final String CHANGER = "market_changer";
    public static final List<String> STALLS = List.of(STALL, CHANGER);

    /**
     * Resolved in inject; when the registry lacks this key, no stall is added anywhere.
     */
    public static final class_5321<class_5497> PROCESSORS = class_5321.method_29179(
            class_7924.field_41247, Tradery.id("market_stock"));

    private MarketPools() {
    }

    /** Maps each Overhauled Village kind to the village type whose stall templates it uses. */
    public static final Map<String, String> CTOV_TYPES = Map.ofEntries(
            Map.entry("plains", "plains"),
            Map.entry("plains_fortified", "plains"),
            Map.entry("beach", "plains"),
            Map.entry("mushroom", "plains"),
            Map.entry("jungle", "plains"),
            Map.entry("jungle_tree", "plains"),
            Map.entry("desert", "desert"),
            Map.entry("desert_oasis", "desert"),
            Map.entry("savanna", "savanna"),
            Map.entry("savanna_na", "savanna"),
            Map.entry("mesa", "savanna"),
            Map.entry("mesa_fortified", "savanna"),
            Map.entry("taiga", "taiga"),
            Map.entry("taiga_fortified", "taiga"),
            Map.entry("mountain", "taiga"),
            Map.entry("swamp", "taiga"),
            Map.entry("swamp_fortified", "taiga"),
            Map.entry("halloween", "taiga"),
            Map.entry("snowy_igloo", "snowy"),
            Map.entry("mountain_alpine", "snowy"),
            Map.entry("christmas", "snowy"));

    /**
     * Pools in the ctov namespace are named village/<kind>/house, in the singular, while
     * housesPool builds village/<type>/houses through method_60656 with no namespace argument.
     */
    public static class_2960 ctovHousesPool(String kind) {
        return class_2960.method_60655("ctov", "village/" + kind + "/house");
    }

    public static class_2960 housesPool(String villageType) {
        return class_2960.method_60656("village/" + villageType + "/houses");
    }

    public static class_2960 template(String villageType, String stall) {
        return Tradery.id("village/" + villageType + "/" + stall);
    }

    /**
     * The element is made from template.toString(); add and isTemplate later read that template
     * back through the accessor's left side.
     */
    public static class_3784 element(class_2960 template, class_6880<class_5497> processors) {
        return class_3784.method_30426(template.toString(), processors)
                .apply(class_3785.class_3786.field_16687);
    }

    public static void onServerStarting(MinecraftServer server) {
        inject(server, TraderyConfig.loadServer().market());
    }

    /** Returns the number of stall templates added to the village house pools. */
    public static int inject(MinecraftServer server, ServerConfig.MarketSection market) {
        // A weight of zero or less counts as disabled, since add would then put the element into
        // the expanded list no times at all.
        if (!market.enabled() || market.weight() <= 0) {
            Tradery.LOGGER.info("Village markets are off (market.enabled = {}, market.weight = {})",
                    market.enabled(), market.weight());
            return 0;
        }

        // The processor list is resolved before any pool is touched, so a missing list leaves
        // every pool unchanged.
        Optional<class_6880.class_6883<class_5497>> processors =
                server.method_30611().method_46762(class_7924.field_41247).method_46746(PROCESSORS);
        if (processors.isEmpty()) {
            Tradery.LOGGER.warn("Processor list {} is missing; no village markets", PROCESSORS.method_29177());
            return 0;
        }

        class_2378<class_3785> pools =
                server.method_30611().method_30530(class_7924.field_41249);
        // added counts only real insertions; templates with a missing structure, or already in the
        // pool, are not counted.
        int added = 0;
        for (String type : VILLAGE_TYPES) {
            Optional<class_3785> pool = pools.method_17966(housesPool(type));
            if (pool.isEmpty()) {
                Tradery.LOGGER.warn("Template pool {} is missing; no market there", housesPool(type));
                continue;
            }
            for (String stall : STALLS) {
                class_2960 template = template(type, stall);
                // A template without a structure is skipped, so no pool points at a structure that
                // does not exist.
                if (server.method_27727().method_15094(template).isEmpty()) {
                    Tradery.LOGGER.warn("Structure {} is missing; not added to {}", template, housesPool(type));
                    continue;
                }
                if (add(pool.get(), element(template, processors.get()), market.weight())) {
                    added++;
                }
            }
        }
        Tradery.LOGGER.info("Village markets: {} stall templates added to the village house pools with weight {}",
                added, market.weight());

        // ChoiceTheorem's Overhauled Village keeps its houses in its own pools.
        int ctov = 0;
        // A TreeMap copy iterates the kinds in sorted key order, so insertion and logging follow a
        // fixed order, which Map.ofEntries does not promise.
        for (Map.Entry<String, String> kind : new TreeMap<>(CTOV_TYPES).entrySet()) {
            Optional<class_3785> pool = pools.method_17966(ctovHousesPool(kind.getKey()));
            // A ctov pool that is absent is skipped without a warning, unlike the pools in the
            // first pass.
            if (pool.isEmpty()) {
                continue;
            }
            for (String stall : STALLS) {
                class_2960 template = template(kind.getValue(), stall);
                // Several kinds map to the same type, so one template can go into many ctov pools;
                // because of the &&, add runs only for templates whose structure exists.
                if (server.method_27727().method_15094(template).isPresent()
                        && add(pool.get(), element(template, processors.get()), market.weight())) {
                    ctov++;
                }
            }
        }
        if (ctov > 0) {
            Tradery.LOGGER.info("Village markets: {} stall templates added to ChoiceTheorem's"
                    + " Overhauled Village house pools", ctov);
        }
        // The total counts each pool insertion, not distinct templates.
        return added + ctov;
    }

    /** How many templates in the pool place the given template, its weight there. */
    public static int weightOf(class_3785 pool, class_2960 template) {
        int count = 0;
        for (class_3784 element : ((StructureTemplatePoolAccessor) pool).tradery$templates()) {
            if (isTemplate(element, template)) {
                count++;
            }
        }
        return count;
    }

    /** Adds a stall to a house pool unless that pool already places its template. */
    private static boolean add(class_3785 pool, class_3784 element, int weight) {
        // orElseThrow throws if the element's template is not held on the left side.
        class_2960 template = ((SinglePoolElementAccessor) element).tradery$template()
                .left().orElseThrow();
        var accessor = (StructureTemplatePoolAccessor) pool;
        // The duplicate check reads the weighted list, so calling inject a second time on the same
        // pools adds nothing and returns 0.
        for (var entry : accessor.tradery$rawTemplates()) {
            if (isTemplate(entry.getFirst(), template)) {
                return false;
            }
        }
        // The extra pair is added to a new list that is handed to the setter, instead of changing
        // the list the accessor returns.
        var raw = new ArrayList<>(accessor.tradery$rawTemplates());
        raw.add(Pair.of(element, weight));
        accessor.tradery$setRawTemplates(raw);
        // The expanded list gets the element weight times; weightOf relies on this list agreeing
        // with the weighted one.
        for (int i = 0; i < weight; i++) {
            accessor.tradery$templates().add(element);
        }
        return true;
    }

    /**
     * Only class_3781 elements whose template sits on the left side can match; every other element
     * gives false.
     */
    private static boolean isTemplate(class_3784 element, class_2960 template) {
        return element instanceof class_3781 single
                && ((SinglePoolElementAccessor) single).tradery$template()
                        .left().map(template::equals).orElse(false);
    }
}
