/*
 * Describes the server config file as nested records, each with a DEFAULT value and a codec, and
 * ServerConfig.CODEC joins the section codecs into the whole file. Every entry goes through
 * ConfigCodecs.field, so a key or a whole section missing from the file reads as the matching
 * DEFAULT value, and every key is written when encoding. TraderyConfig parses the file with CODEC
 * and writes DEFAULT through it when no file exists.
 */
package dev.miderel.tradery.config;

import static dev.miderel.tradery.config.ConfigCodecs.field;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.miderel.tradery.vending.DisplayAnimation;

import java.math.BigDecimal;

/** The server's settings, read from its config file; amounts of money are in major units. */
public record ServerConfig(CurrencySection currency, EconomySection economy, PaySection pay, VendingSection vending,
        OreSection ore, HistorySection history, LogSection log, VillagersSection villagers, MarketSection market,
        VillagerTradingSection villagerTrading, VillagesConfig villages, TradeCratesSection tradeCrates,
        IntegrationsSection integrations) {

    /**
     * Codec.intRange limits decimals to 0..18, so a value outside that range is a decode error
     * rather than being clamped.
     */
    public record CurrencySection(int decimals, String symbol) {
        public static final CurrencySection DEFAULT = new CurrencySection(2, "$");
        /**
         * Each DEFAULT is declared before its CODEC because field reads the fallback from DEFAULT
         * while the codec is built; in the other order, static initialisation would pass null to
         * the getter and fail.
         */
        static final Codec<CurrencySection> CODEC = RecordCodecBuilder.create(i -> i.group(
                field("decimals", Codec.intRange(0, 18), CurrencySection::decimals, DEFAULT),
                field("symbol", Codec.STRING, CurrencySection::symbol, DEFAULT)
        ).apply(i, CurrencySection::new));
    }

    /** {@code maxBalance}: the most an account may hold; 0 for no limit. */
    public record EconomySection(BigDecimal maxBalance) {
        /**
         * The default is one billion major units. NON_NEGATIVE keeps the digits as written and
         * rejects a negative limit, while 0 means no limit.
         */
        public static final EconomySection DEFAULT = new EconomySection(new BigDecimal("1000000000"));
        static final Codec<EconomySection> CODEC = RecordCodecBuilder.create(i -> i.group(
                field("maxBalance", ConfigCodecs.NON_NEGATIVE, EconomySection::maxBalance, DEFAULT)
        ).apply(i, EconomySection::new));
    }

    public record PaySection() {
        /**
         * MapCodec.unit makes an empty section: any object under pay reads as a fresh PaySection,
         * and it is saved as an empty object.
         */
        static final Codec<PaySection> CODEC = MapCodec.unit(new PaySection()).codec();
    }

    /** {@code maxPerPlayer}: shops one player may own, 0 for no limit. */
    public record VendingSection(double feePercent, int maxPerPlayer, DisplayAnimation defaultAnimation) {
        /**
         * Defaults: feePercent 2, no per-player shop limit, and SPIN_BOB as the default animation.
         * enumCodec saves it in lower case as spin_bob and reads it back in any case.
         */
        public static final VendingSection DEFAULT = new VendingSection(2, 0, DisplayAnimation.SPIN_BOB);
        static final Codec<VendingSection> CODEC = RecordCodecBuilder.create(i -> i.group(
                field("feePercent", Codec.DOUBLE, VendingSection::feePercent, DEFAULT),
                field("maxPerPlayer", Codec.INT, VendingSection::maxPerPlayer, DEFAULT),
                field("defaultAnimation", ConfigCodecs.enumCodec(DisplayAnimation.class),
                        VendingSection::defaultAnimation, DEFAULT)
        ).apply(i, VendingSection::new));
    }

    public record OreSection() {
        /**
         * This is another empty section: any object under ore reads as a fresh OreSection and is
         * saved as an empty object.
         */
        static final Codec<OreSection> CODEC = MapCodec.unit(new OreSection()).codec();
    }

    /** {@code maxEntries}: transactions kept per player. */
    public record HistorySection(int maxEntries) {
        public static final HistorySection DEFAULT = new HistorySection(100);
        /**
         * maxEntries is read with plain Codec.INT, so the codec takes any int exactly as written.
         */
        static final Codec<HistorySection> CODEC = RecordCodecBuilder.create(i -> i.group(
                field("maxEntries", Codec.INT, HistorySection::maxEntries, DEFAULT)
        ).apply(i, HistorySection::new));
    }

    public record LogSection() {
        /**
         * Like pay and ore, any object under log reads as a fresh LogSection and is saved as an
         * empty object.
         */
        static final Codec<LogSection> CODEC = MapCodec.unit(new LogSection()).codec();
    }

    /** Villagers walking to player shops and buying with their wages. */
    public record VillagersSection(boolean enabled, boolean requireHomeAndJob, int visitRadius, int checkIntervalTicks,
            double visitChance, int browseTicks, int walkTimeoutTicks, int customerCooldownTicks, int maxLotsPerVisit,
            BigDecimal wages, int walletDays, BigDecimal dailyCapPerVillage, double maxPriceRatio, double gougingRatio,
            double demandDropPerLot, double demandRecoveryPerDay) {
        /**
         * Tick defaults at 20 ticks a second: a check every 100 ticks (5 s), browsing 40 (2 s), a
         * walk timeout of 400 (20 s) and a customer cooldown of 2400 (2 min). Wages are 1.00 and
         * the village cap is 7.00 a day, both in major units.
         */
        public static final VillagersSection DEFAULT = new VillagersSection(true, true, 16, 100, 0.2, 40, 400, 2400,
                3, new BigDecimal("1.00"), 3, new BigDecimal("7.00"), 1.5, 1.2, 0.1, 0.2);
        /**
         * These sixteen fields fill RecordCodecBuilder.group to its limit of 16, so any further
         * setting here would need a nested section like the ones in VillagesConfig.
         */
        static final Codec<VillagersSection> CODEC = RecordCodecBuilder.create(i -> i.group(
                field("enabled", Codec.BOOL, VillagersSection::enabled, DEFAULT),
                field("requireHomeAndJob", Codec.BOOL, VillagersSection::requireHomeAndJob, DEFAULT),
                field("visitRadius", Codec.INT, VillagersSection::visitRadius, DEFAULT),
                field("checkIntervalTicks", Codec.INT, VillagersSection::checkIntervalTicks, DEFAULT),
                field("visitChance", Codec.DOUBLE, VillagersSection::visitChance, DEFAULT),
                field("browseTicks", Codec.INT, VillagersSection::browseTicks, DEFAULT),
                field("walkTimeoutTicks", Codec.INT, VillagersSection::walkTimeoutTicks, DEFAULT),
                field("customerCooldownTicks", Codec.INT, VillagersSection::customerCooldownTicks, DEFAULT),
                field("maxLotsPerVisit", Codec.INT, VillagersSection::maxLotsPerVisit, DEFAULT),
                field("wages", ConfigCodecs.NON_NEGATIVE, VillagersSection::wages, DEFAULT),
                field("walletDays", Codec.INT, VillagersSection::walletDays, DEFAULT),
                field("dailyCapPerVillage", ConfigCodecs.NON_NEGATIVE, VillagersSection::dailyCapPerVillage, DEFAULT),
                field("maxPriceRatio", Codec.DOUBLE, VillagersSection::maxPriceRatio, DEFAULT),
                field("gougingRatio", Codec.DOUBLE, VillagersSection::gougingRatio, DEFAULT),
                field("demandDropPerLot", Codec.DOUBLE, VillagersSection::demandDropPerLot, DEFAULT),
                field("demandRecoveryPerDay", Codec.DOUBLE, VillagersSection::demandRecoveryPerDay, DEFAULT)
        ).apply(i, VillagersSection::new));
    }

    /** Market stalls in villages; {@code weight}: entries per stall in each house pool. */
    public record MarketSection(boolean enabled, int weight, BigDecimal emeraldSellPrice, BigDecimal emeraldBuyPrice) {
        /**
         * The emerald prices are BigDecimal values built from strings, so 1.10 and 0.90 keep two
         * decimal places when written back to the file.
         */
        public static final MarketSection DEFAULT =
                new MarketSection(true, 2, new BigDecimal("1.10"), new BigDecimal("0.90"));
        static final Codec<MarketSection> CODEC = RecordCodecBuilder.create(i -> i.group(
                field("enabled", Codec.BOOL, MarketSection::enabled, DEFAULT),
                field("weight", Codec.INT, MarketSection::weight, DEFAULT),
                field("emeraldSellPrice", ConfigCodecs.NON_NEGATIVE, MarketSection::emeraldSellPrice, DEFAULT),
                field("emeraldBuyPrice", ConfigCodecs.NON_NEGATIVE, MarketSection::emeraldBuyPrice, DEFAULT)
        ).apply(i, MarketSection::new));
    }

    /** Trading with villagers for money; {@code emeraldValue}: what one emerald is worth. */
    public record VillagerTradingSection(boolean enabled, BigDecimal emeraldValue) {
        public static final VillagerTradingSection DEFAULT = new VillagerTradingSection(true, new BigDecimal("1.00"));
        /**
         * emeraldValue goes through NON_NEGATIVE, so a negative emerald worth is a decode error;
         * enabled defaults to true.
         */
        static final Codec<VillagerTradingSection> CODEC = RecordCodecBuilder.create(i -> i.group(
                field("enabled", Codec.BOOL, VillagerTradingSection::enabled, DEFAULT),
                field("emeraldValue", ConfigCodecs.NON_NEGATIVE, VillagerTradingSection::emeraldValue, DEFAULT)
        ).apply(i, VillagerTradingSection::new));
    }

    public record TradeCratesSection(boolean enabled, boolean hoppers, int maxTradesPerVisit) {
        public static final TradeCratesSection DEFAULT = new TradeCratesSection(true, true, 4);
        /**
         * By default crates are enabled, hoppers is true and there are up to 4 trades per visit;
         * maxTradesPerVisit uses plain Codec.INT.
         */
        static final Codec<TradeCratesSection> CODEC = RecordCodecBuilder.create(i -> i.group(
                field("enabled", Codec.BOOL, TradeCratesSection::enabled, DEFAULT),
                field("hoppers", Codec.BOOL, TradeCratesSection::hoppers, DEFAULT),
                field("maxTradesPerVisit", Codec.INT, TradeCratesSection::maxTradesPerVisit, DEFAULT)
        ).apply(i, TradeCratesSection::new));
    }

    public record IntegrationsSection(MapsSection maps) {
        /**
         * IntegrationsSection.DEFAULT wraps MapsSection.DEFAULT, so a file with no integrations
         * object, or with one that lacks maps, gets both village and shop pins turned on.
         */
        public static final IntegrationsSection DEFAULT = new IntegrationsSection(MapsSection.DEFAULT);
        static final Codec<IntegrationsSection> CODEC = RecordCodecBuilder.create(i -> i.group(
                field("maps", MapsSection.CODEC, IntegrationsSection::maps, DEFAULT)
        ).apply(i, IntegrationsSection::new));
    }

    /** Pins on web maps: villages and shops. */
    public record MapsSection(boolean villages, boolean shops) {
        public static final MapsSection DEFAULT = new MapsSection(true, true);
        /**
         * Each flag falls back on its own: a maps object holding only shops set to false keeps
         * village pins on and turns shop pins off.
         */
        static final Codec<MapsSection> CODEC = RecordCodecBuilder.create(i -> i.group(
                field("villages", Codec.BOOL, MapsSection::villages, DEFAULT),
                field("shops", Codec.BOOL, MapsSection::shops, DEFAULT)
        ).apply(i, MapsSection::new));
    }

    /**
     * DEFAULT must come before CODEC, because each field call below reads its section from DEFAULT
     * while the codec is built; TraderyConfig also encodes DEFAULT to write a missing file.
     */
    public static final ServerConfig DEFAULT = new ServerConfig(CurrencySection.DEFAULT, EconomySection.DEFAULT,
            new PaySection(), VendingSection.DEFAULT, new OreSection(), HistorySection.DEFAULT, new LogSection(),
            VillagersSection.DEFAULT, MarketSection.DEFAULT, VillagerTradingSection.DEFAULT, VillagesConfig.DEFAULT,
            TradeCratesSection.DEFAULT, IntegrationsSection.DEFAULT);

    /**
     * Sections are read independently, so a file holding only a vending object takes the other
     * twelve sections whole from DEFAULT, and any vending key it leaves out from
     * VendingSection.DEFAULT.
     */
    static final Codec<ServerConfig> CODEC = RecordCodecBuilder.create(i -> i.group(
            field("currency", CurrencySection.CODEC, ServerConfig::currency, DEFAULT),
            field("economy", EconomySection.CODEC, ServerConfig::economy, DEFAULT),
            field("pay", PaySection.CODEC, ServerConfig::pay, DEFAULT),
            field("vending", VendingSection.CODEC, ServerConfig::vending, DEFAULT),
            field("ore", OreSection.CODEC, ServerConfig::ore, DEFAULT),
            field("history", HistorySection.CODEC, ServerConfig::history, DEFAULT),
            field("log", LogSection.CODEC, ServerConfig::log, DEFAULT),
            field("villagers", VillagersSection.CODEC, ServerConfig::villagers, DEFAULT),
            field("market", MarketSection.CODEC, ServerConfig::market, DEFAULT),
            field("villagerTrading", VillagerTradingSection.CODEC, ServerConfig::villagerTrading, DEFAULT),
            field("villages", VillagesConfig.CODEC, ServerConfig::villages, DEFAULT),
            field("tradeCrates", TradeCratesSection.CODEC, ServerConfig::tradeCrates, DEFAULT),
            field("integrations", IntegrationsSection.CODEC, ServerConfig::integrations, DEFAULT)
    ).apply(i, ServerConfig::new));
}
