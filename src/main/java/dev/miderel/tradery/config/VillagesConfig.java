/*
 * Holds the village settings as one record of scalar values and nested sections, each with a
 * DEFAULT and a codec built by ConfigCodecs.field, so any key or section left out of the file
 * reads from the matching DEFAULT. ServerConfig embeds this record under villages through CODEC.
 * The five Levels lists are indexed by village level, with the first entry for level 1.
 */
package dev.miderel.tradery.config;

import static dev.miderel.tradery.config.ConfigCodecs.field;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.math.BigDecimal;
import java.util.List;

/**
 * How villages grow and spend; percents are 0..100, prosperity is unitless and money is in major
 * units. Lists in {@link Levels} hold one value per level, the first for level 1.
 */
public record VillagesConfig(int censusIntervalTicks, double prosperityDecayPerDay, double treasuryPerVillager,
        int treasuryDays, double tradeTaxPercent, int boardRadius, Levels levels, Orders orders, Suppliers suppliers,
        Caravans caravans, MarketDay marketDay, Rent rent, Threats threats, Buildings buildings, Festival festival,
        Council council) {

    /** {@code thresholds}: the prosperity each level starts at. */
    public record Levels(List<Double> thresholds, List<Double> wageMultiplier, List<Integer> marketDayEvery,
            List<BigDecimal> rentPerDay, List<Integer> ordersPerDay) {
        /**
         * With these thresholds a village at prosperity 250 is level 2, because level 2 starts at
         * 100 and level 3 at 300. Its row is then wageMultiplier 1.5, marketDayEvery 6, rentPerDay
         * 2.00 and ordersPerDay 2.
         */
        public static final Levels DEFAULT = new Levels(List.of(0.0, 100.0, 300.0, 600.0), List.of(1.0, 1.5, 2.0, 2.5),
                List.of(7, 6, 5, 4), List.of(new BigDecimal("1.00"), new BigDecimal("2.00"), new BigDecimal("3.00"),
                        new BigDecimal("5.00")), List.of(1, 2, 3, 4));
        /**
         * A list given in the file replaces the default list whole rather than merging with it, so
         * a file giving two thresholds keeps exactly those two. rentPerDay checks every entry with
         * NON_NEGATIVE, so one negative rent makes the whole list a decode error.
         */
        static final Codec<Levels> CODEC = RecordCodecBuilder.create(i -> i.group(
                field("thresholds", Codec.DOUBLE.listOf(), Levels::thresholds, DEFAULT),
                field("wageMultiplier", Codec.DOUBLE.listOf(), Levels::wageMultiplier, DEFAULT),
                field("marketDayEvery", Codec.INT.listOf(), Levels::marketDayEvery, DEFAULT),
                field("rentPerDay", ConfigCodecs.NON_NEGATIVE.listOf(), Levels::rentPerDay, DEFAULT),
                field("ordersPerDay", Codec.INT.listOf(), Levels::ordersPerDay, DEFAULT)
        ).apply(i, Levels::new));
    }

    public record Orders(int lifetimeDays, double rewardMarkup) {
        public static final Orders DEFAULT = new Orders(3, 1.5);
        static final Codec<Orders> CODEC = RecordCodecBuilder.create(i -> i.group(
                field("lifetimeDays", Codec.INT, Orders::lifetimeDays, DEFAULT),
                field("rewardMarkup", Codec.DOUBLE, Orders::rewardMarkup, DEFAULT)
        ).apply(i, Orders::new));
    }

    /** Villagers selling their produce to player shops that buy it. */
    public record Suppliers(boolean enabled, double minPriceRatio, int maxLotsPerVisit, int stockDays) {
        public static final Suppliers DEFAULT = new Suppliers(true, 0.6, 2, 3);
        /**
         * When the suppliers section is missing, it reads as enabled with minPriceRatio 0.6, 2
         * lots per visit and stockDays 3.
         */
        static final Codec<Suppliers> CODEC = RecordCodecBuilder.create(i -> i.group(
                field("enabled", Codec.BOOL, Suppliers::enabled, DEFAULT),
                field("minPriceRatio", Codec.DOUBLE, Suppliers::minPriceRatio, DEFAULT),
                field("maxLotsPerVisit", Codec.INT, Suppliers::maxLotsPerVisit, DEFAULT),
                field("stockDays", Codec.INT, Suppliers::stockDays, DEFAULT)
        ).apply(i, Suppliers::new));
    }

    public record Caravans(int minLevel, int stayTicks) {
        /**
         * 12000 ticks is 10 minutes at 20 ticks a second; minLevel 2 is reached at prosperity 100
         * under the default thresholds.
         */
        public static final Caravans DEFAULT = new Caravans(2, 12000);
        static final Codec<Caravans> CODEC = RecordCodecBuilder.create(i -> i.group(
                field("minLevel", Codec.INT, Caravans::minLevel, DEFAULT),
                field("stayTicks", Codec.INT, Caravans::stayTicks, DEFAULT)
        ).apply(i, Caravans::new));
    }

    public record MarketDay(double visitMultiplier) {
        public static final MarketDay DEFAULT = new MarketDay(2.0);
        /**
         * This is a single-field section; when left out, visitMultiplier reads as 2.0.
         */
        static final Codec<MarketDay> CODEC = RecordCodecBuilder.create(i -> i.group(
                field("visitMultiplier", Codec.DOUBLE, MarketDay::visitMultiplier, DEFAULT)
        ).apply(i, MarketDay::new));
    }

    public record Rent(int days, double visitMultiplier) {
        /**
         * Rent defaults to every 7 days, and this visitMultiplier is read separately from the one
         * in MarketDay.
         */
        public static final Rent DEFAULT = new Rent(7, 1.5);
        static final Codec<Rent> CODEC = RecordCodecBuilder.create(i -> i.group(
                field("days", Codec.INT, Rent::days, DEFAULT),
                field("visitMultiplier", Codec.DOUBLE, Rent::visitMultiplier, DEFAULT)
        ).apply(i, Rent::new));
    }

    public record Threats(double raidLossProsperity, double raidWinProsperity, double restorationMarkup) {
        /**
         * raidWinProsperity 50.0 is half the prosperity at which level 2 starts under the default
         * thresholds.
         */
        public static final Threats DEFAULT = new Threats(0.2, 50.0, 1.25);
        static final Codec<Threats> CODEC = RecordCodecBuilder.create(i -> i.group(
                field("raidLossProsperity", Codec.DOUBLE, Threats::raidLossProsperity, DEFAULT),
                field("raidWinProsperity", Codec.DOUBLE, Threats::raidWinProsperity, DEFAULT),
                field("restorationMarkup", Codec.DOUBLE, Threats::restorationMarkup, DEFAULT)
        ).apply(i, Threats::new));
    }

    /** {@code savingsShare}: the part of the income put aside for the next building. */
    public record Buildings(double savingsShare) {
        /**
         * Unlike the fields named Percent, this default is written as 0.25 rather than on the
         * 0..100 scale.
         */
        public static final Buildings DEFAULT = new Buildings(0.25);
        static final Codec<Buildings> CODEC = RecordCodecBuilder.create(i -> i.group(
                field("savingsShare", Codec.DOUBLE, Buildings::savingsShare, DEFAULT)
        ).apply(i, Buildings::new));
    }

    public record Festival(int minLevel, int walletBonusDays) {
        /**
         * minLevel 2 matches the Caravans default, which is prosperity 100 under the default
         * thresholds; walletBonusDays defaults to 1.
         */
        public static final Festival DEFAULT = new Festival(2, 1);
        static final Codec<Festival> CODEC = RecordCodecBuilder.create(i -> i.group(
                field("minLevel", Codec.INT, Festival::minLevel, DEFAULT),
                field("walletBonusDays", Codec.INT, Festival::walletBonusDays, DEFAULT)
        ).apply(i, Festival::new));
    }

    public record Council(double patronTaxSharePercent, int specializationMinLevel, double specializationBonus,
            int specializationChangeDays) {
        /**
         * patronTaxSharePercent 20.0 is on the 0..100 scale, so it means 20 percent;
         * specialization needs level 3, which the default thresholds reach at prosperity 300.
         */
        public static final Council DEFAULT = new Council(20.0, 3, 0.2, 7);
        static final Codec<Council> CODEC = RecordCodecBuilder.create(i -> i.group(
                field("patronTaxSharePercent", Codec.DOUBLE, Council::patronTaxSharePercent, DEFAULT),
                field("specializationMinLevel", Codec.INT, Council::specializationMinLevel, DEFAULT),
                field("specializationBonus", Codec.DOUBLE, Council::specializationBonus, DEFAULT),
                field("specializationChangeDays", Codec.INT, Council::specializationChangeDays, DEFAULT)
        ).apply(i, Council::new));
    }

    /**
     * Defaults: a census every 200 ticks (10 s), treasuryDays 30, a trade tax of 5 on the 0..100
     * scale and a board radius of 48. DEFAULT is declared before CODEC because field reads from it
     * while the codec is built.
     */
    public static final VillagesConfig DEFAULT = new VillagesConfig(200, 0.1, 1.0, 30, 5.0, 48, Levels.DEFAULT,
            Orders.DEFAULT, Suppliers.DEFAULT, Caravans.DEFAULT, MarketDay.DEFAULT, Rent.DEFAULT, Threats.DEFAULT,
            Buildings.DEFAULT, Festival.DEFAULT, Council.DEFAULT);

    /**
     * These sixteen fields are the most RecordCodecBuilder.group accepts. Each nested section
     * falls back to its own DEFAULT key by key, just as the sections of ServerConfig do.
     */
    static final Codec<VillagesConfig> CODEC = RecordCodecBuilder.create(i -> i.group(
            field("censusIntervalTicks", Codec.INT, VillagesConfig::censusIntervalTicks, DEFAULT),
            field("prosperityDecayPerDay", Codec.DOUBLE, VillagesConfig::prosperityDecayPerDay, DEFAULT),
            field("treasuryPerVillager", Codec.DOUBLE, VillagesConfig::treasuryPerVillager, DEFAULT),
            field("treasuryDays", Codec.INT, VillagesConfig::treasuryDays, DEFAULT),
            field("tradeTaxPercent", Codec.DOUBLE, VillagesConfig::tradeTaxPercent, DEFAULT),
            field("boardRadius", Codec.INT, VillagesConfig::boardRadius, DEFAULT),
            field("levels", Levels.CODEC, VillagesConfig::levels, DEFAULT),
            field("orders", Orders.CODEC, VillagesConfig::orders, DEFAULT),
            field("suppliers", Suppliers.CODEC, VillagesConfig::suppliers, DEFAULT),
            field("caravans", Caravans.CODEC, VillagesConfig::caravans, DEFAULT),
            field("marketDay", MarketDay.CODEC, VillagesConfig::marketDay, DEFAULT),
            field("rent", Rent.CODEC, VillagesConfig::rent, DEFAULT),
            field("threats", Threats.CODEC, VillagesConfig::threats, DEFAULT),
            field("buildings", Buildings.CODEC, VillagesConfig::buildings, DEFAULT),
            field("festival", Festival.CODEC, VillagesConfig::festival, DEFAULT),
            field("council", Council.CODEC, VillagesConfig::council, DEFAULT)
    ).apply(i, VillagesConfig::new));
}
