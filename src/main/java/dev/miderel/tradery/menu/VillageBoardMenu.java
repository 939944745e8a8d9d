package dev.miderel.tradery.menu;

import dev.miderel.tradery.command.Messages;
import dev.miderel.tradery.network.PortCodecs;
import dev.miderel.tradery.network.TraderyPayloads;
import dev.miderel.tradery.platform.Platform;
import dev.miderel.tradery.registry.TraderyBlocks;
import dev.miderel.tradery.registry.TraderyMenus;
import dev.miderel.tradery.vending.VendingTrades;
import dev.miderel.tradery.village.VillageBoard;
import dev.miderel.tradery.village.VillageCouncil;
import dev.miderel.tradery.village.VillageFunding;
import dev.miderel.tradery.village.VillageOrders;
import dev.miderel.tradery.village.VillageSpecialization;
import dev.miderel.tradery.village.VillageState;
import dev.miderel.tradery.village.Villages;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3914;
import net.minecraft.class_8824;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

import org.jetbrains.annotations.Nullable;

/**
 * The village board screen.
 *
 * Lots of lists, which means lots of streams to sync. Every list codec gets an
 * explicit cap, and those caps are where the packet budget is spent.
 */
public class VillageBoardMenu extends class_1703 {

    /**
     * Each list codec below is built with one of these caps, so a list longer than its cap will
     * not go through the codec. The caps set how large one board sync can get.
     */
    public static final int MAX_ORDERS = 64;
    public static final int MAX_PROJECTS = 64;
    public static final int MAX_PROFESSIONS = 32;
    public static final int MAX_SHIFTS      = 64;
    public static final int MAX_NEWS        = 16;
    public static final int MAX_HISTORY     = 7;
    /**
     * Caps the length of every string sent as a resource id or specialization id, including the
     * tax share display text.
     */
    private static final int MAX_ID         = 256;   // resource ids and specialization ids
    private static final int MAX_NAME       = 64;    // patron and contributor names
    private static final int MAX_TOP        = 5;     // top contributors shown

    /**
     * Action lanes for buttonId. RENT takes no index, and any other value is refused by the bounds
     * check.
     */
    public static final int DELIVER = 0, FUND = 1, RENT = 2, SPECIALIZE = 3;
    // Each button id packs an action and an index into one int. A stride of 1000 keeps
    // them out of each other's way even at the ceiling of the lists above.
    private static final int STRIDE = 1000;

    // Null on the client. Everything that depends on it carries a guard rather than
    // assuming one side or the other.
    @Nullable private final class_3218 level;
    private final String villageKey;
    private final class_1657 viewer;
    private Data data;

    /** A workforce line: how many of one role. */
    public record Profession(String id, int count) {
        static final class_9139<class_9129, Profession> STREAM_CODEC =
            class_9139.method_56435(
                class_9135.method_56364(MAX_ID), Profession::id,
                class_9135.field_48550,          Profession::count,
                Profession::new);
    }

    /** Something the village is saving up for: what, and how far along. */
    public record Saving(class_2561 name, long have, long need) {
        /**
         * A Saving with a blank name counts as nothing being saved for (see pending).
         */
        public static final Saving NONE = new Saving(class_2561.method_43473(), 0, 0);
        static final class_9139<class_9129, Saving> STREAM_CODEC =
            class_9139.method_56436(
                class_8824.field_49666, Saving::name,
                class_9135.field_48551, Saving::have,
                class_9135.field_48551, Saving::need,
                Saving::new);

        /**
         * Only the name decides this. have and need are not looked at, so a named Saving with need
         * 0 still counts as pending.
         */
        public boolean pending() { return !name.getString().isEmpty(); }
    }

    /** Everything about the village itself: the header, upkeep, and who lives here. */
    public record Info(class_2561 name, int level, double prosperity,
                       // The prosperity needed for the next level.
                       double nextThreshold,
                       int population, int employed,
                       List<Profession> professions,
                       long treasury, long dailyIncome, int reputation,
                       List<VillageState.DayFlow> history,
                       Saving saving) {
        /**
         * The order of fields in a composite codec is the order on the wire. Encoder and decoder
         * share this one definition, so reordering changes both sides together.
         */
        static final class_9139<class_9129, Info> STREAM_CODEC =
            PortCodecs.composite(
                class_8824.field_49666,                              Info::name,
                class_9135.field_48550,                              Info::level,
                class_9135.field_48553,                              Info::prosperity,
                class_9135.field_48553,                              Info::nextThreshold,
                class_9135.field_48550,                              Info::population,
                class_9135.field_48550,                              Info::employed,
                Profession.STREAM_CODEC.method_56433(class_9135.method_58000(MAX_PROFESSIONS)), Info::professions,
                class_9135.field_48551,                              Info::treasury,
                class_9135.field_48551,                              Info::dailyIncome,
                class_9135.field_48550,                              Info::reputation,
                VillageState.DayFlow.STREAM_CODEC.method_56433(class_9135.method_58000(MAX_HISTORY)), Info::history,
                Saving.STREAM_CODEC,                                 Info::saving,
                Info::new);
    }

    /** One open commission as the board shows it: what's wanted, how much, and the cut. */
    public record OrderView(int id, class_1799 item, int count, int delivered,
                            long rewardPerItem, long expiresDay,
                            // Restoring a structure rather than fetching goods.
                            boolean restoration) {
        /**
         * The order's own id travels with each row, so a button press acts on that id rather than
         * on the row's position.
         */
        static final class_9139<class_9129, OrderView> STREAM_CODEC =
            PortCodecs.composite(
                class_9135.field_48550,  OrderView::id,
                class_1799.field_49268,  OrderView::item,
                class_9135.field_48550,  OrderView::count,
                class_9135.field_48550,  OrderView::delivered,
                class_9135.field_48551,  OrderView::rewardPerItem,
                class_9135.field_48551,  OrderView::expiresDay,
                class_9135.field_48547,  OrderView::restoration,
                OrderView::new);

        /**
         * Clamped so over-delivery never shows a negative amount: count 10, delivered 12 gives 0,
         * not -2.
         */
        public int remaining() { return Math.max(0, count - delivered); }
    }

    /** One project on the notice board: what it is, what it costs, and whether it's funded. */
    public record ProjectView(class_2960 id, class_1799 icon,
                              long cost, int level, boolean funded,
                              // The specialization this project needs, as a raw id.
                              String specialization) {
        static final class_9139<class_9129, ProjectView> STREAM_CODEC =
            class_9139.method_58025(
                class_2960.field_48267,           ProjectView::id,
                class_1799.field_49268,           ProjectView::icon,
                class_9135.field_48551,           ProjectView::cost,
                class_9135.field_48550,           ProjectView::level,
                class_9135.field_48547,           ProjectView::funded,
                class_9135.method_56364(MAX_ID),  ProjectView::specialization,
                ProjectView::new);

        /**
         * The specialization travels as a plain string capped at MAX_ID and is only turned into a
         * value here.
         */
        public Optional<VillageSpecialization> needs() { return VillageSpecialization.byId(specialization); }
    }

    /** A price shift in the village's market: which item, and by what factor. */
    public record ShiftView(class_1799 icon, double factor) {
        static final class_9139<class_9129, ShiftView> STREAM_CODEC =
            class_9139.method_56435(class_1799.field_49268, ShiftView::icon, class_9135.field_48553, ShiftView::factor, ShiftView::new);
    }

    /** The market side of the board: price shifts, market days, rent, licence and caravans. */
    public record Market(List<ShiftView> shifts, long nextMarketDay, boolean marketDay,
                         long rentPerDay, int rentDays,
                         // When the village's trade licence lapses.
                         long licenceUntil,
                         // The caravans at the village right now.
                         List<class_2561> caravans) {
        static final class_9139<class_9129, Market> STREAM_CODEC = PortCodecs.composite(
            ShiftView.STREAM_CODEC.method_56433(class_9135.method_58000(MAX_SHIFTS)), Market::shifts,
            class_9135.field_48551,             Market::nextMarketDay,
            class_9135.field_48547,             Market::marketDay,
            class_9135.field_48551,             Market::rentPerDay,
            class_9135.field_48550,             Market::rentDays,
            class_9135.field_48551,             Market::licenceUntil,
            class_8824.field_49666.method_56433(class_9135.method_58000(MAX_NEWS)), Market::caravans,
            Market::new);
    }

    public record Contributor(String name, long amount) {
        static final class_9139<class_9129, Contributor> STREAM_CODEC =
            class_9139.method_56435(
                class_9135.method_56364(MAX_NAME), Contributor::name,
                class_9135.field_48551,            Contributor::amount,
                Contributor::new);
    }

    /**
     * The council panel as one viewer sees it. The viewer fields are filled in for the player the
     * snapshot was taken for.
     */
    public record Council(
            String patron, boolean viewerIsPatron,
            long viewerContribution, long patronContribution, long minContribution,
            List<Contributor> top,
            // The chosen specialization, as a raw id.
            String specialization, boolean specializationActive,
            int specializationMinLevel,
            // Days until the specialization can be changed again.
            long changeInDays,
            // The specialization's bonus and the tax share, as display values.
            int bonusPercent, String taxSharePercent) {
        static final class_9139<class_9129, Council> STREAM_CODEC =
            PortCodecs.composite(
                class_9135.method_56364(MAX_NAME),               Council::patron,
                class_9135.field_48547,                          Council::viewerIsPatron,
                class_9135.field_48551,              Council::viewerContribution,
                class_9135.field_48551,              Council::patronContribution,
                class_9135.field_48551,              Council::minContribution,
                Contributor.STREAM_CODEC.method_56433(class_9135.method_58000(MAX_TOP)), Council::top,
                class_9135.method_56364(MAX_ID),                 Council::specialization,
                class_9135.field_48547,                          Council::specializationActive,
                class_9135.field_48550,             Council::specializationMinLevel,
                class_9135.field_48551,              Council::changeInDays,
                class_9135.field_48550,             Council::bonusPercent,
                class_9135.method_56364(MAX_ID),  Council::taxSharePercent,
                Council::new);

        public Optional<VillageSpecialization> picked() { return VillageSpecialization.byId(specialization); }
    }

    /**
     * One full board snapshot. board is the block position the menu checks reach against, and
     * every re-snapshot passes the same one on.
     */
    public record Data(
            class_2338 board,
            long today,
            Info info,
            List<OrderView> orders,
            List<ProjectView> projects,
            Market market,
            Council council
    ) {
        /**
         * The board position goes first, and each nested record's layout follows in the order
         * listed.
         */
        public static final class_9139<class_9129, Data> STREAM_CODEC =
            PortCodecs.composite(
                class_2338.field_48404,                                   Data::board,
                class_9135.field_48551,                                   Data::today,
                Info.STREAM_CODEC,                                        Data::info,
                OrderView.STREAM_CODEC.method_56433(class_9135.method_58000(MAX_ORDERS)),       Data::orders,
                ProjectView.STREAM_CODEC.method_56433(class_9135.method_58000(MAX_PROJECTS)),   Data::projects,
                Market.STREAM_CODEC,                                      Data::market,
                Council.STREAM_CODEC,                                     Data::council,
                Data::new);
    }

    /**
     * Client-side constructor: no level and an empty key, so every server-only path returns early.
     */
    public VillageBoardMenu(int id, class_1661 inventory, Data data) { this(id, inventory, data, null, ""); }
    public VillageBoardMenu(int id, class_1661 inventory, Data data,
                            @Nullable class_3218 level, String villageKey) {
        super(TraderyMenus.VILLAGE_BOARD.get(), id);
        this.level = level;
        this.villageKey = villageKey;
        this.viewer = inventory.field_7546;
        this.data = data;
    }

    public Data data() { return data; }
    /**
     * Replaces the whole snapshot. Nothing is merged with the previous one.
     */
    public void update(Data data) { this.data = data; }

    /** Stable button ids the screen and the server agree on, one per action lane. */
    public static int buttonId(int action, int index) { return action * STRIDE + index; }

    @Override
    public boolean method_7604(class_1657 player, int buttonId) {
        // The work happens on the server copy of the menu; the client's is a mirror that
        // gets overwritten when the refreshed snapshot arrives.
        if (!(player instanceof class_3222 sp) || level == null || buttonId < 0 || !method_7597(player)) return false;
        // Splits the id back apart: 1003 gives action 1 (FUND) and index 3. Negative ids were
        // refused above, so the remainder is never negative.
        int action = buttonId / STRIDE, index = buttonId % STRIDE;
        // Bound-check before anything is touched. The button id comes off the wire; an
        // out-of-range one handed to List.get would throw on the server thread. Unknown
        // actions are rejected outright, and RENT carries no index, so only 0 is valid.
        boolean known = switch (action) {
            // The index refers to this menu's current snapshot, which is the same one last synced
            // to the client.
            case DELIVER   -> index < data.orders().size();
            case FUND      -> index < data.projects().size();
            case RENT      -> index == 0;
            // SPECIALIZE indexes the enum itself rather than a synced list.
            case SPECIALIZE -> index < VillageSpecialization.values().length;
            default        -> false;
        };
        if (!known) return false;
        // Rate-limit every action at this single point, so none of them needs its own gate.
        if (!VendingTrades.allow(sp)) {
            reply(sp, false, Messages.tr("tradery.vending.too_fast", "Slow down"));
            // Returns true even when throttled, so the press counts as handled and the player gets
            // the refusal message.
            return true;
        }
        // Funding gets an extra limit of its own on top.
        if (action == FUND && !VillageBoard.allowFund(sp)) {
            reply(sp, false, Messages.tr("tradery.vending.too_fast", "Slow down"));
            return true;
        }

        // The village is looked up by key on every press rather than held, so one that no longer
        // exists produces a failure reply.
        VillageState village = Villages.byKey(level.method_8503(), villageKey);
        VillageBoard.Outcome out;
        // No re-snapshot or sync in this case. The old data stays as it was.
        if (village == null) {
            out = VillageBoard.Outcome.fail(Messages.tr("tradery.board.no_village", "There's no village here"));
        } else {
            out = switch (action) {
                // The order's id is passed, not the index, so the action targets the commission
                // that row showed.
                case DELIVER -> VillageOrders.deliver(sp, village, data.orders().get(index).id());
                case FUND    -> VillageFunding.fund(sp, village, data.projects().get(index).id());
                case SPECIALIZE -> VillageCouncil.specialize(sp, village, VillageSpecialization.values()[index]);
                // Only RENT can reach here, because the bounds check lets just the four known
                // actions through.
                default      -> VillageBoard.rent(sp, village);
            };
            // Re-snapshot under the menu's own key, so the follow-up sync and any later
            // button press describe the village the player walked up to.
            data = VillageBoard.snapshot(sp, village, data.board());
            // The fresh snapshot is sent before the result message, so the screen already shows
            // the new state when the reply arrives.
            Platform.get().sendToPlayer(sp, new TraderyPayloads.VillageBoardSyncPayload(field_7763, data));
        }
        reply(sp, out.success(), out.message());
        return true;
    }

    /** Pay into the treasury, arriving as a standalone packet rather than a button id. */
    public void donate(class_3222 player, long amount) {
        // Unlike a button press, a refused donation returns without any reply to the player.
        if (level == null || !method_7597(player)) return;
        // Same rate limit as the buttons.
        if (!VendingTrades.allow(player)) {
            reply(player, false, Messages.tr("tradery.vending.too_fast", "Slow down"));
            return;
        }

        VillageState village = Villages.byKey(level.method_8503(), villageKey);
        VillageBoard.Outcome out;
        if (village == null) {
            out = VillageBoard.Outcome.fail(Messages.tr("tradery.board.no_village", "There's no village here"));
        } else {
            out = VillageFunding.donate(player, village, amount);
            // Re-snapshot and sync, as after a button press, so the treasury shown stays current.
            data = VillageBoard.snapshot(player, village, data.board());
            Platform.get().sendToPlayer(player, new TraderyPayloads.VillageBoardSyncPayload(field_7763, data));
        }
        reply(player, out.success(), out.message());
    }

    /** Rename the village, arriving as a standalone packet rather than a button id. */
    public void rename(class_3222 player, String name) {
        if (level == null || !method_7597(player)) return;
        if (!VendingTrades.allow(player)) {
            reply(player, false, Messages.tr("tradery.vending.too_fast", "Slow down"));
            return;
        }

        VillageState village = Villages.byKey(level.method_8503(), villageKey);
        VillageBoard.Outcome out;
        if (village == null) {
            out = VillageBoard.Outcome.fail(Messages.tr("tradery.board.no_village", "There's no village here"));
        } else {
            out = VillageCouncil.rename(player, village, name);
            // Re-snapshot so the new name reaches the header.
            data = VillageBoard.snapshot(player, village, data.board());
            Platform.get().sendToPlayer(player, new TraderyPayloads.VillageBoardSyncPayload(field_7763, data));
        }
        reply(player, out.success(), out.message());
    }

    /**
     * Tagged with this menu's container id.
     */
    private void reply(class_3222 player, boolean ok, class_2561 message) {
        Platform.get().sendToPlayer(player, new TraderyPayloads.VendingResultPayload(field_7763, ok, message));
    }

    @Override
    public void method_7623() {
        // Only the server copy has a level, so only that side does this.
        super.method_7623();
        // On the server, keep the player's own inventory in sync while the board is open.
        if (level != null) viewer.field_7498.method_7623();
    }

    /**
     * This menu adds no slots, so there is never a stack to move and the empty stack is always
     * returned.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int index) { return class_1799.field_8037; }

    @Override
    public boolean method_7597(class_1657 player) {
        // The client copy never closes on its own account. On the server the check runs against
        // the snapshot's board position and the village board block.
        return level == null
            || class_1703.method_17695(
                   class_3914.method_17392(level, data.board()), player, TraderyBlocks.VILLAGE_BOARD.get());
    }
}
