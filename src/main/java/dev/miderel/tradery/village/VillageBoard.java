/*
 * Serves the village board window and the small actions behind it. open finds the village near a
 * board, catches that village up, builds one snapshot for the viewer and opens the menu, which
 * gets that snapshot both as its server-side data and through the menu codec to the client.
 * bellInfo reads the village of a bell without creating one. allowFund throttles funding per
 * player by game time, in one static map, and rent wraps the commerce result as an Outcome.
 */
package dev.miderel.tradery.village;

import dev.miderel.tradery.command.Messages;
import dev.miderel.tradery.config.VillagesConfig;
import dev.miderel.tradery.menu.VillageBoardMenu;
import dev.miderel.tradery.network.TraderyPayloads;
import dev.miderel.tradery.platform.Platform;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_747;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/** The village board: what its window shows, and the answers of its actions. */
public final class VillageBoard {
    /** Ticks between two fundings of one player. */
    private static final long FUND_TICKS = 20;
    /**
     * Player id to the game time of their last allowed funding; one static map, read and written
     * only by allowFund.
     */
    private static final Map<UUID, Long> LAST_FUND = new HashMap<>();

    private VillageBoard() {
    }

    /**
     * A success flag plus the message shown for it; rent copies a VillageCommerce.Result into one,
     * and the council actions build them through ok and fail.
     */
    public record Outcome(boolean success, class_2561 message) {
        public static Outcome ok(class_2561 message) {
            return new Outcome(true, message);
        }

        public static Outcome fail(class_2561 message) {
            return new Outcome(false, message);
        }
    }

    /** What a bell tells of its village. */
    public record BellInfo(int level, int prosperity) {
    }

    /** The village of a known bell; never founds one. */
    public static Optional<BellInfo> bellInfo(class_3218 level, class_2338 pos) {
        // Any other block at pos gives empty before any village lookup, so nothing is read or
        // founded for it.
        if (!level.method_8320(pos).method_27852(class_2246.field_16332)) return Optional.empty();
        // The key is made from the dimension and this exact position, so only a village keyed by
        // this bell is found. Prosperity is floored, so 12.7 shows as 12.
        return Optional.ofNullable(Villages.byKey(level.method_8503(), Villages.key(level.method_27983(), pos)))
                .map(v -> new BellInfo(Villages.level(v), (int) Math.floor(v.prosperity())));
    }

    /** One funding a second for each player, on top of the window's click limit. */
    public static boolean allowFund(class_3222 player) {
        long now = player.method_37908().method_8510();
        Long last = LAST_FUND.get(player.method_5667());
        // Refused when under 20 ticks have passed: with last 1000, now 1015 is refused and now
        // 1020 is allowed. The now >= last test lets a funding through when the clock reads
        // earlier than the stored time, instead of blocking until it catches up.
        if (last != null && now - last < FUND_TICKS && now >= last) return false;
        // Only an allowed funding moves the stamp, so refused clicks don't lengthen the wait.
        LAST_FUND.put(player.method_5667(), now);
        return true;
    }

    public static Outcome rent(class_3222 player, VillageState village) {
        VillageCommerce.Result result = VillageCommerce.rent(player, village);
        return new Outcome(result.success(), result.message());
    }

    /** Opens the board of the nearest bell's village, caught up to today. */
    public static void open(class_3222 player, class_3218 level, class_2338 pos) {
        VillageState village = Villages.near(level, pos);
        if (village == null) {
            // The true flag sends this as an action-bar message rather than a chat line.
            player.method_7353(Messages.tr("tradery.board.no_village", "There's no village here"), true);
            return;
        }
        // Catching up and refreshing orders must come before the snapshot, or the window would
        // show stale orders and figures.
        Villages.touch(level.method_8503(), village);
        VillageOrders.refresh(level.method_8503(), village);
        // Built once: the same object backs the server menu and is encoded for the client, so both
        // sides start from equal data.
        VillageBoardMenu.Data data = snapshot(player, village, pos);
        Platform.get().openMenu(player, new class_747((id, inventory, p) ->
                        new VillageBoardMenu(id, inventory, data, level, village.key()), Villages.displayName(village)),
                VillageBoardMenu.Data.STREAM_CODEC, data);
    }

    /** The window's data for one viewer, every list cut to what its codec carries. */
    public static VillageBoardMenu.Data snapshot(class_3222 viewer, VillageState village, class_2338 board) {
        MinecraftServer server = viewer.method_5682();
        VillagesConfig config = Villages.config();
        long today = VillagerPurchases.today(server);
        VillageBuildings.Building next = VillageBuildings.next(village);
        List<class_1646> villagers = Villages.villagers(server, village);
        // Integer average of each villager's reputation toward the viewer, truncated toward zero:
        // 10, 5 and -3 give 12 / 3 = 4. With no villagers it is 0, which avoids dividing by zero.
        int reputation = villagers.isEmpty() ? 0
                : villagers.stream().mapToInt(v -> v.method_20594(viewer)).sum() / villagers.size();
        VillageBoardMenu.Info info = new VillageBoardMenu.Info(Villages.displayName(village), Villages.level(village),
                village.prosperity(), Villages.nextThreshold(village), village.census().population(),
                village.census().employed(), village.census().professions().entrySet().stream()
                        .limit(VillageBoardMenu.MAX_PROFESSIONS)
                        .map(e -> new VillageBoardMenu.Profession(e.getKey(), e.getValue())).toList(),
                village.treasury(), Villages.dailyIncome(village), reputation, List.copyOf(village.history()),
                next == null ? VillageBoardMenu.Saving.NONE : new VillageBoardMenu.Saving(
                        VillageBuildings.name(next.id()), village.savings(), VillageBuildings.costMinor(next)));
        // Each order's item id is looked up in the item registry to make a one-item display stack.
        List<VillageBoardMenu.OrderView> orders = village.orders().stream().limit(VillageBoardMenu.MAX_ORDERS)
                .map(o -> new VillageBoardMenu.OrderView(o.id(), new class_1799(class_7923.field_41178.method_10223(o.item())),
                        o.count(), o.delivered(), o.rewardPerItem(), o.expiresDay(), o.restoration())).toList();
        // A project shows as done when its id string is in the village's project set; a project
        // without a specialization sends an empty id.
        List<VillageBoardMenu.ProjectView> projects = VillageProjects.all().stream()
                .limit(VillageBoardMenu.MAX_PROJECTS).map(p -> new VillageBoardMenu.ProjectView(p.id(),
                        new class_1799(p.icon()), VillagerPurchases.toMinor(p.cost()), p.level(),
                        village.projects().contains(p.id().toString()),
                        p.specialization() == null ? "" : p.specialization().id())).toList();
        VillageBoardMenu.Market market = new VillageBoardMenu.Market(VillageCommerce.priceShifts(village).stream()
                .limit(VillageBoardMenu.MAX_SHIFTS).map(s -> new VillageBoardMenu.ShiftView(s.icon(), s.factor())).toList(),
                VillageCommerce.nextMarketDay(server, village), VillageCommerce.isMarketDay(server, village),
                VillageCommerce.rentPerDay(village), config.rent().days(),
                VillageCommerce.licenceUntil(server, village, viewer.method_5667()).orElse(-1L),
                VillageCommerce.caravanNews(server, village).stream().limit(VillageBoardMenu.MAX_NEWS).toList());
        // With no patron this is null, so the viewer-is-patron test is false and the patron's
        // contribution is sent as 0.
        UUID patron = village.patron().orElse(null);
        // The bonus is sent as whole percent, 0.15 becoming 15. The tax share drops trailing zeros
        // in plain notation, 10.0 becoming "10" and 2.50 becoming "2.5".
        VillageBoardMenu.Council council = new VillageBoardMenu.Council(
                TraderyPayloads.clip(VillageCouncil.patronName(village), 64), viewer.method_5667().equals(patron),
                VillageCouncil.contribution(village, viewer.method_5667()),
                patron == null ? 0 : VillageCouncil.contribution(village, patron), VillageCouncil.minContribution(),
                VillageCouncil.top(village).stream().limit(5).map(c -> new VillageBoardMenu.Contributor(
                        TraderyPayloads.clip(c.name(), 64), c.amount())).toList(),
                village.specialization().map(VillageSpecialization::id).orElse(""),
                VillageCouncil.active(village).isPresent(), config.council().specializationMinLevel(),
                VillageCouncil.daysUntilChange(server, village),
                (int) Math.round(config.council().specializationBonus() * 100),
                BigDecimal.valueOf(config.council().patronTaxSharePercent()).stripTrailingZeros().toPlainString());
        return new VillageBoardMenu.Data(board, today, info, orders, projects, market, council);
    }
}
