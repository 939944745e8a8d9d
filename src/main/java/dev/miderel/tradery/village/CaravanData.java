/*
 * Holds the world's caravans keyed by id, kept in insertion order, and turns them to and from a
 * saved list through CODEC. Caravans creates them with add, rewrites their purse, trader and
 * values fields directly, and drops them with remove. Since those fields are changed outside this
 * class, Caravans calls method_80 on this data itself after each change, as add and remove do
 * here.
 */
package dev.miderel.tradery.village;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.miderel.tradery.util.CodecSavedData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_4844;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/** The caravans on the road or at a market, saved with the world. */
public final class CaravanData extends class_18 {
    /**
     * The name passed with FACTORY to CodecSavedData.get, so it must stay the same for saved
     * caravans to load.
     */
    static final String NAME = "tradery_caravans";

    /** A caravan from one village to another, with the purse it trades from. */
    public static final class Caravan {
        /**
         * The trader is an optional field: a caravan saved before its trader came decodes with a
         * null trader and still counts as not arrived.
         */
        static final Codec<Caravan> CODEC = RecordCodecBuilder.create(i -> i.group(
                class_4844.field_41525.fieldOf("id").forGetter(Caravan::id),
                Codec.STRING.fieldOf("origin").forGetter(Caravan::origin),
                Codec.STRING.fieldOf("destination").forGetter(Caravan::destination),
                Codec.LONG.fieldOf("purse").forGetter(Caravan::purse),
                Codec.LONG.fieldOf("arrive_day").forGetter(Caravan::arriveDay),
                class_4844.field_41525.optionalFieldOf("trader").forGetter(c -> Optional.ofNullable(c.trader)),
                Codec.LONG.listOf().fieldOf("values").forGetter(Caravan::values)
        ).apply(i, (id, origin, destination, purse, arrive, trader, values) ->
                new Caravan(id, origin, destination, purse, arrive, trader.orElse(null), values)));

        private final UUID id;
        private final String origin;
        private final String destination;
        /**
         * Not final: Caravans.settle adds the price and subtracts the payout here, and
         * Caravans.close sends any positive remainder to the origin's treasury.
         */
        long purse;
        private final long arriveDay;
        /**
         * Null until Caravans.arrive sets it to the spawned trader's id; arrived() and Caravans.of
         * both depend on it.
         */
        @Nullable UUID trader;
        /** The money one emerald stands for in each of the trader's offers. */
        List<Long> values;

        Caravan(UUID id, String origin, String destination, long purse, long arriveDay, @Nullable UUID trader,
                List<Long> values) {
            this.id = id;
            this.origin = origin;
            this.destination = destination;
            this.purse = purse;
            this.arriveDay = arriveDay;
            this.trader = trader;
            // Stored as an immutable copy, so Caravans.arrive replaces the whole list rather than
            // editing it.
            this.values = List.copyOf(values);
        }

        public UUID id() { return id; }
        public String origin() { return origin; }
        public String destination() { return destination; }
        public long purse() { return purse; }
        public long arriveDay() { return arriveDay; }
        /** At the market: its trader has come. */
        public boolean arrived() { return trader != null; }
        @Nullable public UUID trader() { return trader; }
        public List<Long> values() { return values; }
    }

    /**
     * A missing "caravans" field decodes as no caravans; encoding writes the caravans in insertion
     * order.
     */
    static final Codec<CaravanData> CODEC = Caravan.CODEC.listOf().optionalFieldOf("caravans", List.of()).codec()
            .xmap(CaravanData::new, data -> new ArrayList<>(data.caravans.values()));

    public static final class_18.class_8645<CaravanData> FACTORY = CodecSavedData.factory(NAME, CODEC, CaravanData::new);

    private final Map<UUID, Caravan> caravans = new LinkedHashMap<>();

    public CaravanData() {
    }

    /**
     * Loading goes through add, so a repeated id keeps only the last caravan with it.
     */
    private CaravanData(List<Caravan> caravans) {
        caravans.forEach(this::add);
    }

    public static CaravanData get(MinecraftServer server) {
        return CodecSavedData.get(server, FACTORY, NAME);
    }

    public Collection<Caravan> all() {
        // The map's live view, not a copy: later adds and removes show through it.
        return caravans.values();
    }

    @Nullable
    public Caravan get(UUID id) {
        return caravans.get(id);
    }

    void add(Caravan caravan) {
        // Replaces any caravan already stored under the same id.
        caravans.put(caravan.id(), caravan);
        method_80();
    }

    void remove(Caravan caravan) {
        // Calls method_80 even when the id was not stored.
        caravans.remove(caravan.id());
        method_80();
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
        return CodecSavedData.save(CODEC, this, nbt, registries);
    }
}
