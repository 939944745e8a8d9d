/*
 * Declares each custom packet the mod uses as a record with a type id and a stream codec, and
 * groups them into two lists by direction for registration. Clientbound payloads carry menu sync
 * data, action results, the balance and shop beams. Serverbound ones carry owner saves, ghost-slot
 * copies, board actions and quick trades. Most menu-bound payloads lead with an int container id,
 * while QuickTradePayload names a block position instead. BalancePayload.send is the only helper
 * here that builds and sends a payload itself, and clip trims text by char count.
 */
package dev.miderel.tradery.network;

import dev.miderel.tradery.Tradery;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.economy.SimpleCurrency;
import dev.miderel.tradery.menu.ShopLedgerMenu;
import dev.miderel.tradery.menu.VillageBoardMenu;
import dev.miderel.tradery.menu.VillagerTradeMenu;
import dev.miderel.tradery.platform.Platform;
import dev.miderel.tradery.vending.CounterSettings;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_4208;
import net.minecraft.class_8710;
import net.minecraft.class_8824;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/** The mod's packets: each payload with its id and stream codec. */
public final class TraderyPayloads {
    private TraderyPayloads() {}

    /** A payload type with the codec it is registered with. */
    public record Entry<T extends class_8710>(class_8710.class_9154<T> type, class_9139<? super class_9129, T> codec) {
    }

    /** What a line of an owner's notification feed is about; saved by name. */
    public enum NotificationKind { SOLD, EMPTY, SUPPLY }

    private static <T extends class_8710> class_8710.class_9154<T> id(String path) {
        // Each payload type id comes from its path through Tradery.id, so each path must be
        // distinct; the type parameter is inferred from the field the result is assigned to.
        return new class_8710.class_9154<>(Tradery.id(path));
    }

    /** Cut to at most {@code max} chars without splitting a surrogate pair; null gives "". */
    public static String clip(@Nullable String text, int max) {
        if (text == null) return "";
        if (text.length() <= max) return text;
        // Backs off one char when the cut would leave a lone high surrogate: with max 5 and char 4
        // a high surrogate, 4 chars remain. A max of 0 skips the check and yields an empty string.
        int end = max > 0 && Character.isHighSurrogate(text.charAt(max - 1)) ? max - 1 : max;
        return text.substring(0, end);
    }

    /** Points a beam at one of the player's shops. */
    public record ShopBeamPayload(class_4208 pos) implements class_8710 {
        public static final class_8710.class_9154<ShopBeamPayload> ID = id("shop_beam");
        /**
         * Reuses the position-with-dimension codec, maps it to and from the record, then widens
         * the buffer type to match the other codecs in the lists.
         */
        public static final class_9139<class_9129, ShopBeamPayload> STREAM_CODEC =
                class_4208.field_48451.method_56432(ShopBeamPayload::new, ShopBeamPayload::pos).method_56430();

        /**
         * Each payload returns its own ID here, which must match the one it is registered with in
         * the lists below.
         */
        @Override
        public class_8710.class_9154<ShopBeamPayload> method_56479() {
            return ID;
        }
    }

    /**
     * Carries ShopLedgerMenu.Data for the menu with this container id; what the data holds is set
     * by that record's codec.
     */
    public record ShopLedgerSyncPayload(int containerId, ShopLedgerMenu.Data data) implements class_8710 {
        public static final class_8710.class_9154<ShopLedgerSyncPayload> ID = id("shop_ledger_sync");
        /**
         * Two-field tuple: container id first, then the menu record, and decode follows the same
         * order.
         */
        public static final class_9139<class_9129, ShopLedgerSyncPayload> STREAM_CODEC = class_9139.method_56435(
                class_9135.field_48550, ShopLedgerSyncPayload::containerId,
                ShopLedgerMenu.Data.STREAM_CODEC, ShopLedgerSyncPayload::data,
                ShopLedgerSyncPayload::new);

        @Override
        public class_8710.class_9154<ShopLedgerSyncPayload> method_56479() {
            return ID;
        }
    }

    /**
     * Same shape as the ledger sync, for VillageBoardMenu.Data.
     */
    public record VillageBoardSyncPayload(int containerId, VillageBoardMenu.Data data) implements class_8710 {
        public static final class_8710.class_9154<VillageBoardSyncPayload> ID = id("village_board_sync");
        public static final class_9139<class_9129, VillageBoardSyncPayload> STREAM_CODEC = class_9139.method_56435(
                class_9135.field_48550, VillageBoardSyncPayload::containerId,
                VillageBoardMenu.Data.STREAM_CODEC, VillageBoardSyncPayload::data,
                VillageBoardSyncPayload::new);

        @Override
        public class_8710.class_9154<VillageBoardSyncPayload> method_56479() {
            return ID;
        }
    }

    /**
     * Same shape again, for VillagerTradeMenu.Data.
     */
    public record VillagerTradeSyncPayload(int containerId, VillagerTradeMenu.Data data) implements class_8710 {
        public static final class_8710.class_9154<VillagerTradeSyncPayload> ID = id("villager_trade_sync");
        public static final class_9139<class_9129, VillagerTradeSyncPayload> STREAM_CODEC = class_9139.method_56435(
                class_9135.field_48550, VillagerTradeSyncPayload::containerId,
                VillagerTradeMenu.Data.STREAM_CODEC, VillagerTradeSyncPayload::data,
                VillagerTradeSyncPayload::new);

        @Override
        public class_8710.class_9154<VillagerTradeSyncPayload> method_56479() {
            return ID;
        }
    }

    /** The answer to a menu action, shown by the open screen. */
    public record VendingResultPayload(int containerId, boolean success, class_2561 message) implements class_8710 {
        public static final class_8710.class_9154<VendingResultPayload> ID = id("vending_result");
        /**
         * The message travels as a full text component, so styling and translation keys survive
         * the trip.
         */
        public static final class_9139<class_9129, VendingResultPayload> STREAM_CODEC = class_9139.method_56436(
                class_9135.field_48550, VendingResultPayload::containerId,
                class_9135.field_48547, VendingResultPayload::success,
                class_8824.field_49666, VendingResultPayload::message,
                VendingResultPayload::new);

        @Override
        public class_8710.class_9154<VendingResultPayload> method_56479() {
            return ID;
        }
    }

    /** The owner's six prices for the counter's samples. */
    public record CounterSavePayload(int containerId, List<Long> prices) implements class_8710 {
        public static final class_8710.class_9154<CounterSavePayload> ID = id("counter_save");
        /**
         * Prices are collected into a list whose decoded length is capped at
         * CounterSettings.MAX_OFFERS.
         */
        public static final class_9139<class_9129, CounterSavePayload> STREAM_CODEC = class_9139.method_56435(
                class_9135.field_48550, CounterSavePayload::containerId,
                class_9135.field_48551.method_56433(class_9135.method_58000(CounterSettings.MAX_OFFERS)),
                CounterSavePayload::prices,
                CounterSavePayload::new);

        @Override
        public class_8710.class_9154<CounterSavePayload> method_56479() {
            return ID;
        }
    }

    /** The owner saves a vending block's draft with this price. */
    public record VendingSavePayload(int containerId, long price) implements class_8710 {
        public static final class_8710.class_9154<VendingSavePayload> ID = id("vending_save");
        /**
         * The codec accepts any long as the price and applies no range.
         */
        public static final class_9139<class_9129, VendingSavePayload> STREAM_CODEC = class_9139.method_56435(
                class_9135.field_48550, VendingSavePayload::containerId,
                class_9135.field_48551, VendingSavePayload::price,
                VendingSavePayload::new);

        @Override
        public class_8710.class_9154<VendingSavePayload> method_56479() {
            return ID;
        }
    }

    /** Copies a stack the client picked (e.g. from a recipe viewer) into a ghost slot. */
    public record GhostCopyPayload(int containerId, int slot, class_1799 stack) implements class_8710 {
        public static final class_8710.class_9154<GhostCopyPayload> ID = id("ghost_copy");
        /**
         * slot is an index into the slot list of the menu with this container id.
         */
        public static final class_9139<class_9129, GhostCopyPayload> STREAM_CODEC = class_9139.method_56436(
                class_9135.field_48550, GhostCopyPayload::containerId,
                class_9135.field_48550, GhostCopyPayload::slot,
                class_1799.field_49268, GhostCopyPayload::stack,
                GhostCopyPayload::new);

        @Override
        public class_8710.class_9154<GhostCopyPayload> method_56479() {
            return ID;
        }
    }

    /**
     * Pairs a container id with an amount, and the codec accepts any long amount, so zero or
     * negative values arrive as sent.
     */
    public record BoardDonatePayload(int containerId, long amount) implements class_8710 {
        public static final class_8710.class_9154<BoardDonatePayload> ID = id("board_donate");
        public static final class_9139<class_9129, BoardDonatePayload> STREAM_CODEC = class_9139.method_56435(
                class_9135.field_48550, BoardDonatePayload::containerId,
                class_9135.field_48551, BoardDonatePayload::amount,
                BoardDonatePayload::new);

        @Override
        public class_8710.class_9154<BoardDonatePayload> method_56479() {
            return ID;
        }
    }

    public record BoardRenamePayload(int containerId, String name) implements class_8710 {
        public static final class_8710.class_9154<BoardRenamePayload> ID = id("board_rename");
        /**
         * The string codec caps the name at 64 chars; clip(name, 64) gives a value within that
         * cap.
         */
        public static final class_9139<class_9129, BoardRenamePayload> STREAM_CODEC = class_9139.method_56435(
                class_9135.field_48550, BoardRenamePayload::containerId,
                class_9135.method_56364(64), BoardRenamePayload::name,
                BoardRenamePayload::new);

        @Override
        public class_8710.class_9154<BoardRenamePayload> method_56479() {
            return ID;
        }
    }

    /** The player's balance in the default currency, with what the client needs to write it. */
    public record BalancePayload(class_2960 currency, int decimals, String symbol, long balance) implements class_8710 {
        public static final class_8710.class_9154<BalancePayload> ID = id("balance");
        /**
         * Four-field tuple: the currency id, its decimal count, a symbol of at most 16 chars and
         * the balance as a long.
         */
        public static final class_9139<class_9129, BalancePayload> STREAM_CODEC = class_9139.method_56905(
                class_2960.field_48267, BalancePayload::currency,
                class_9135.field_48550, BalancePayload::decimals,
                class_9135.method_56364(16), BalancePayload::symbol,
                class_9135.field_48551, BalancePayload::balance,
                BalancePayload::new);

        /** Sends the player's current balance, if the player is online. */
        public static void send(MinecraftServer server, UUID id) {
            // Looks the player up by UUID in the server's player list.
            class_3222 player = server.method_3760().method_14602(id);
            // An offline player gets nothing, and no error is raised.
            if (player == null) return;
            // Only the default currency's balance is sent.
            SimpleCurrency currency = EconomyService.INSTANCE.defaultCurrency();
            Platform.get().sendToPlayer(player, new BalancePayload(currency.id(), currency.decimals(), currency.symbol(),
                    EconomyService.INSTANCE.account(id).balance(currency)));
        }

        @Override
        public class_8710.class_9154<BalancePayload> method_56479() {
            return ID;
        }
    }

    /** Trades lots at a vending block without its window. */
    public record QuickTradePayload(class_2338 pos, int lots) implements class_8710 {
        public static final class_8710.class_9154<QuickTradePayload> ID = id("quick_trade");
        /**
         * Names the block by position because no menu, and so no container id, is involved; the
         * codec does not bound lots.
         */
        public static final class_9139<class_9129, QuickTradePayload> STREAM_CODEC = class_9139.method_56435(
                class_2338.field_48404, QuickTradePayload::pos,
                class_9135.field_48550, QuickTradePayload::lots,
                QuickTradePayload::new);

        @Override
        public class_8710.class_9154<QuickTradePayload> method_56479() {
            return ID;
        }
    }

    /**
     * The six server-to-client types; a payload belongs in the list for the direction it travels
     * in.
     */
    public static final List<Entry<?>> CLIENTBOUND = List.of(
            new Entry<>(ShopBeamPayload.ID, ShopBeamPayload.STREAM_CODEC),
            new Entry<>(ShopLedgerSyncPayload.ID, ShopLedgerSyncPayload.STREAM_CODEC),
            new Entry<>(VillageBoardSyncPayload.ID, VillageBoardSyncPayload.STREAM_CODEC),
            new Entry<>(VillagerTradeSyncPayload.ID, VillagerTradeSyncPayload.STREAM_CODEC),
            new Entry<>(VendingResultPayload.ID, VendingResultPayload.STREAM_CODEC),
            new Entry<>(BalancePayload.ID, BalancePayload.STREAM_CODEC));

    /**
     * The six client-to-server types, each carrying a player action or edit.
     */
    public static final List<Entry<?>> SERVERBOUND = List.of(
            new Entry<>(CounterSavePayload.ID, CounterSavePayload.STREAM_CODEC),
            new Entry<>(VendingSavePayload.ID, VendingSavePayload.STREAM_CODEC),
            new Entry<>(GhostCopyPayload.ID, GhostCopyPayload.STREAM_CODEC),
            new Entry<>(BoardDonatePayload.ID, BoardDonatePayload.STREAM_CODEC),
            new Entry<>(BoardRenamePayload.ID, BoardRenamePayload.STREAM_CODEC),
            new Entry<>(QuickTradePayload.ID, QuickTradePayload.STREAM_CODEC));
}
