/*
 * A structure processor for market stall templates, registered through
 * TraderyWorldgen.MARKET_STOCK. For each block that is the vending block and carries the marker,
 * method_15110 removes the marker. On a class_5425 level it also builds vendor settings from the
 * marker's role and table, encodes them into the block's settings tag and sets the STOCKED state.
 * offer chooses between an offer rolled from a table with a random seeded by position and the two
 * emerald changer roles, whose prices come from changerPrices.
 */
package dev.miderel.tradery.market;

import com.mojang.serialization.MapCodec;

import dev.miderel.tradery.Tradery;
import dev.miderel.tradery.api.vending.PriceMode;
import dev.miderel.tradery.config.ServerConfig;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.registry.TraderyBlocks;
import dev.miderel.tradery.registry.TraderyWorldgen;
import dev.miderel.tradery.util.Money;
import dev.miderel.tradery.vending.VendingBlock;
import dev.miderel.tradery.vending.VendingSettings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3233;
import net.minecraft.class_3486;
import net.minecraft.class_3491;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_3828;
import net.minecraft.class_4538;
import net.minecraft.class_5425;
import net.minecraft.class_5819;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Stocks the marked vending blocks of market stall templates as they are placed, and
 * drops stalls that would stand in water during world generation.
 */
public final class MarketStockProcessor extends class_3491 {

    /**
     * One instance is shared, and MAP_CODEC reads and writes no fields, always decoding to it.
     */
    public static final MarketStockProcessor INSTANCE = new MarketStockProcessor();
    public static final MapCodec<MarketStockProcessor> MAP_CODEC = MapCodec.unit(INSTANCE);

    /** The marker a stall template carries, naming its table and the vendor's role. */
    public static final String MARKER = "tradery_market";
    public static final String ROLE_OFFER = "offer";
    public static final String ROLE_EMERALD_SELL = "emerald_sell";
    public static final String ROLE_EMERALD_BUY = "emerald_buy";

    /**
     * The MarketSection last warned about in changerPrices. It is compared by identity, so a new
     * config instance with the same values warns once more.
     */
    private static volatile ServerConfig.@Nullable MarketSection warnedAbout;

    private MarketStockProcessor() {
    }

    @Override
    protected class_3828<?> method_16772() {
        return TraderyWorldgen.MARKET_STOCK.get();
    }

    @Override
    public class_3499.@Nullable class_3501 method_15110(
            class_4538 level,
            class_2338 offset,
            class_2338 pivot,
            class_3499.class_3501 original,
            class_3499.class_3501 info,
            class_3492 settings) {
        // A block without the marker tag, or whose state is not the vending block, passes through
        // unchanged.
        class_2487 nbt = info.comp_1343();
        if (nbt == null || !nbt.method_10545(MARKER)
                || !info.comp_1342().method_27852(TraderyBlocks.VENDING_BLOCK.get())) {
            return info;
        }
        class_2487 marker = nbt.method_10562(MARKER);
        // stocked is built from nbt.method_10553() with the marker removed, so the placed block's
        // tag lacks the marker even when no offer is made.
        class_2487 stocked = nbt.method_10553();
        stocked.method_10551(MARKER);

        // Only a server level can roll the offer; otherwise the vendor keeps its template settings.
        class_2680 state = info.comp_1342();
        // Outside a class_5425 level the marker is still removed, but the state stays unstocked.
        if (level instanceof class_5425 accessor) {
            class_3218 serverLevel = accessor.method_8410();
            Optional<VendingSettings> offer =
                    offer(serverLevel, info.comp_1341(), marker.method_10558("role"), marker.method_10558("table"));
            if (offer.isPresent()) {
                // getOrThrow throws if encoding the settings fails, which aborts this block's
                // processing.
                stocked.method_10566("settings", VendingSettings.CODEC
                        .encodeStart(level.method_30349().method_57093(class_2509.field_11560),
                                offer.get())
                        .getOrThrow());
                // STOCKED is set only when settings were written, so an unstocked vendor keeps its
                // template settings.
                state = state.method_11657(VendingBlock.STOCKED, true);
            }
        }
        return new class_3499.class_3501(info.comp_1341(), state, stocked);
    }

    /** During world generation a stall that would stand in water is not placed. */
    @Override
    public List<class_3499.class_3501> method_49887(
            class_5425 level,
            class_2338 offset,
            class_2338 pos,
            List<class_3499.class_3501> original,
            List<class_3499.class_3501> processed,
            class_3492 settings) {
        // The list is emptied only on a class_3233 level; placement on any other level keeps the
        // stall even in water.
        if (level instanceof class_3233 && underWater(level, processed)) {
            return new ArrayList<>();
        }
        return processed;
    }

    /**
     * Whether there is water one block above the lowest layer of the placed blocks,
     * anywhere within their footprint widened by one block on each side.
     */
    public static boolean underWater(class_4538 level, List<class_3499.class_3501> blocks) {
        // An empty list has no footprint and never counts as under water.
        if (blocks.isEmpty()) {
            return false;
        }
        // No maximum y is tracked, since only the layer one block above the lowest is checked.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (class_3499.class_3501 info : blocks) {
            class_2338 at = info.comp_1341();
            minX = Math.min(minX, at.method_10263());
            minY = Math.min(minY, at.method_10264());
            minZ = Math.min(minZ, at.method_10260());
            maxX = Math.max(maxX, at.method_10263());
            maxZ = Math.max(maxZ, at.method_10260());
        }
        class_2338.class_2339 cursor = new class_2338.class_2339();
        // For example, blocks spanning x 10..14 and z 20..22, with lowest y 64, are checked at x
        // 9..15 and z 19..23 at y 65, which is 35 positions.
        for (int x = minX - 1; x <= maxX + 1; x++) {
            for (int z = minZ - 1; z <= maxZ + 1; z++) {
                // The first water fluid found ends the scan.
                if (level.method_8316(cursor.method_10103(x, minY + 1, z)).method_15767(class_3486.field_15517)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The vendor settings for a stall role, or empty when none can be made. */
    static Optional<VendingSettings> offer(class_3218 level, class_2338 pos, String role, String table) {
        MinecraftServer server = level.method_8503();
        ServerConfig config = TraderyConfig.server();
        int decimals = decimals(server);
        VendingSettings base = VendingSettings.EMPTY
                .withPriceMode(PriceMode.CURRENCY)
                .withAnimation(config.vending().defaultAnimation());
        return switch (role) {
            case ROLE_OFFER -> {
                // The random source is built from method_8412() and pos, so the same position in
                // the same world gets the same random source on each placement.
                class_5819 random = class_5819.method_43049(level.method_8412()).method_38421().method_38419(pos);
                Optional<MarketTables.Table> found = MarketTables.get(server, table);
                // A missing table is only logged; the flatMap below then yields empty, and the
                // vendor stays unstocked.
                if (found.isEmpty()) {
                    Tradery.LOGGER.warn("No market table \"{}\" for the stall vendor at {}", table, pos);
                }
                // When t.roll returns empty, the result is also empty.
                yield found.flatMap(t -> t.roll(level, pos, random, decimals))
                        .map(rolled -> base.withGoods(rolled.goods()).withPrice(rolled.price()));
            }
            // Both changer roles trade one emerald each; only the buy role also sets buyback.
            case ROLE_EMERALD_SELL -> Optional.of(base.withGoods(new class_1799(class_1802.field_8687))
                    .withPrice(changerPrices(config.market(), decimals).sell()));
            case ROLE_EMERALD_BUY -> Optional.of(base.withGoods(new class_1799(class_1802.field_8687))
                    .withPrice(changerPrices(config.market(), decimals).buy()).withBuyback(true));
            default -> {
                Tradery.LOGGER.warn("Unknown market stall role \"{}\" at {}", role, pos);
                yield Optional.empty();
            }
        };
    }

    /** The minor-unit prices of the emerald changer. */
    public record ChangerPrices(long sell, long buy) {
    }

    /**
     * The changer prices in minor units at the given scale, buy capped at sell, warning
     * once per config instance when the buy price is above the sell price.
     */
    public static ChangerPrices changerPrices(ServerConfig.MarketSection market, int decimals) {
        // Any ArithmeticException from Money.toMinor makes the price Long.MAX_VALUE instead of
        // failing the placement.
        long sell = minorOrMax(market.emeraldSellPrice(), decimals);
        long buy = minorOrMax(market.emeraldBuyPrice(), decimals);
        // Capping buy at sell keeps the changer from paying more than it charges: a sell price of
        // 500 and a buy price of 700 minor units give a buy price of 500.
        if (buy > sell) {
            // Logs only when market is not the same instance as the last one warned about.
            if (warnedAbout != market) {
                warnedAbout = market;
                Tradery.LOGGER.warn("market.emeraldBuyPrice ({}) is above market.emeraldSellPrice"
                                + " ({}); the changer pays the sell price",
                        market.emeraldBuyPrice().toPlainString(), market.emeraldSellPrice().toPlainString());
            }
            buy = sell;
        }
        return new ChangerPrices(sell, buy);
    }

    /** The decimal places prices are counted in, from the economy service or else from the config. */
    public static int decimals(@Nullable MinecraftServer server) {
        // When server is null or method_3820() is false, the decimals come from the config
        // currency instead of EconomyService.
        return server != null && server.method_3820()
                ? EconomyService.INSTANCE.defaultCurrency().decimals()
                : TraderyConfig.server().currency().decimals();
    }

    private static long minorOrMax(BigDecimal major, int decimals) {
        try {
            return Money.toMinor(major, decimals);
        } catch (ArithmeticException e) {
            return Long.MAX_VALUE;
        }
    }
}
