/*
 * Shows a village's state from the menu's synced data in one of five tabs, chosen on this side.
 * Each layout adds the tab buttons and then only the current tab's widgets; drawing reads the same
 * remembered data and calls the current tab's drawer. Delivering, funding, renting and picking a
 * specialization are menu button presses whose ids carry the action and a row or value index,
 * while donations and renames go in their own payloads. Typed text is kept in fields of the screen
 * so it survives every rebuild. The tick rebuilds on each new sync and keeps a focused text field
 * focused.
 */
package dev.miderel.tradery.client.screen;

import dev.miderel.tradery.menu.VillageBoardMenu;
import dev.miderel.tradery.network.TraderyPayloads;
import dev.miderel.tradery.village.VillageProjects;
import dev.miderel.tradery.village.VillageSpecialization;
import dev.miderel.tradery.village.VillageState;

import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_465;

/** The village board in five tabs: overview and donations, orders, projects, market, and council. */
public class VillageBoardScreen extends class_465<VillageBoardMenu> implements VendingResultView {
    /**
     * Tab numbers; they also form the label keys board.tab.0 to board.tab.4, so this order is the
     * order of the buttons.
     */
    private static final int OVERVIEW = 0, ORDERS = 1, PROJECTS = 2, MARKET = 3, COUNCIL = 4;
    /**
     * Eight list rows of 18 pixels fit in the 146-pixel inset that starts at y 32; the first row
     * sits at y 34.
     */
    private static final int ROWS = 8;
    private static final int ROW_H = 18;
    private final Panels.Result result = new Panels.Result();
    /**
     * The data the current widgets were built from, compared by identity in the tick.
     */
    private VillageBoardMenu.Data shown;
    private int tab;
    /**
     * First visible row of the orders or projects list; it goes back to 0 whenever the tab
     * changes.
     */
    private int scroll;
    /**
     * The typed donation and name are kept here, so rebuilding the widgets does not clear them.
     */
    private String donation = "";
    private String name = "";

    public VillageBoardScreen(VillageBoardMenu menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title);
        this.field_2792 = 320;
        this.field_2779 = 232;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Remembers the data the new widgets are built from, so the tick can tell when a sync
        // replaces it.
        VillageBoardMenu.Data data = shown = field_2797.data();
        int x = field_2776;
        int y = field_2800;
        for (int t = 0; t < 5; t++) {
            int target = t;
            // Five 59-pixel tab buttons, 61 pixels apart; the current tab's own button is
            // disabled, and choosing another tab starts its list at the top.
            method_37063(Panels.button(Panels.tr("board.tab." + t), x + 8 + t * 61, y + 16, 59, 14, () -> {
                tab = target;
                scroll = 0;
                method_41843();
            })).field_22763 = t != tab;
        }
        switch (tab) {
            case OVERVIEW -> {
                // The donation field is 80 pixels wide, takes at most 15 characters and has no
                // hint.
                method_37063(Panels.field(field_22793, x + 8, y + 180, 80, 15, donation, class_2561.method_43473(),
                        text -> donation = text));
                method_37063(Panels.button(Panels.tr("board.donate"), x + 92, y + 180, 60, 16, this::donate));
            }
            case ORDERS, PROJECTS -> {
                boolean orders = tab == ORDERS;
                int size = orders ? data.orders().size() : data.projects().size();
                // Clamps scroll to 0..size - 8: 10 orders allow up to 2, and a shorter list gives
                // 0.
                scroll = Math.max(0, Math.min(scroll, size - ROWS));
                for (int r = 0; r < ROWS && scroll + r < size; r++) {
                    int index = scroll + r;
                    // The id packs the action with the row's absolute index, so a delivery or
                    // funding names the right entry after scrolling.
                    int id = VillageBoardMenu.buttonId(orders ? VillageBoardMenu.DELIVER : VillageBoardMenu.FUND, index);
                    // Deliver buttons are always enabled; a fund button is enabled only while its
                    // project is unfunded.
                    method_37063(Panels.button(Panels.tr(orders ? "board.deliver" : "board.fund"), x + 262, y + 34 + r * ROW_H,
                            50, 16, () -> Panels.click(field_22787, field_2797, id))).field_22763 =
                            orders || !data.projects().get(index).funded();
                }
                method_37063(Panels.button(class_2561.method_43470("^"), x + 268, y + 180, 20, 16, () -> scroll(-1)))
                        .field_22763 = scroll > 0;
                method_37063(Panels.button(class_2561.method_43470("v"), x + 292, y + 180, 20, 16, () -> scroll(1)))
                        .field_22763 = scroll + ROWS < size;
            }
            // Renting has a single button, sent with index 0.
            case MARKET -> method_37063(Panels.button(Panels.tr("board.rent_button"), x + 8, y + 66, 80, 16,
                    () -> Panels.click(field_22787, field_2797, VillageBoardMenu.buttonId(VillageBoardMenu.RENT, 0))));
            default -> {
                // One button per specialization value, 70 pixels apart; the value's position in
                // the values array is the index in its id.
                VillageSpecialization[] all = VillageSpecialization.values();
                for (int i = 0; i < all.length; i++) {
                    int id = VillageBoardMenu.buttonId(VillageBoardMenu.SPECIALIZE, i);
                    method_37063(Panels.button(all[i].displayName(), x + 8 + i * 70, y + 132, 66, 16,
                            () -> Panels.click(field_22787, field_2797, id)));
                }
                // Only the patron gets the rename field, 150 pixels wide with at most 32
                // characters, and its button, which sends the typed name with the menu's sync id.
                if (data.council().viewerIsPatron()) {
                    method_37063(Panels.field(field_22793, x + 8, y + 156, 150, 32, name, class_2561.method_43473(),
                            text -> name = text));
                    method_37063(Panels.button(Panels.tr("board.rename"), x + 162, y + 156, 60, 16, () ->
                            ClientPlayNetworking.send(new TraderyPayloads.BoardRenamePayload(field_2797.field_7763, name))));
                }
            }
        }
    }

    private void donate() {
        long minor = Panels.minor(donation);
        // Both blank text, which gives 0, and text that does not convert, which gives -1, are
        // refused here before anything is sent.
        if (minor <= 0) {
            result.show(false, Panels.tr("screen.bad_price", donation));
            return;
        }
        ClientPlayNetworking.send(new TraderyPayloads.BoardDonatePayload(field_2797.field_7763, minor));
    }

    /**
     * Moves one row and rebuilds; the list tabs clamp the value during layout, and a tab change
     * resets it.
     */
    private void scroll(int step) {
        scroll += step;
        method_41843();
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // Only the sign of the wheel amount counts, so each event moves at most one row.
        scroll((int) -Math.signum(vertical));
        return true;
    }

    /** Each sync from the server lays the tab out again with the fresh data; a focused field keeps its focus. */
    @Override
    protected void method_37432() {
        if (field_2797.data() != shown) {
            // Remembers the focused text field by its position among the children, because the
            // rebuild creates new widgets. This finds the new field when the tab adds its widgets
            // in the same order; if the list has grown shorter, the focus is dropped.
            int focused = method_25399() instanceof class_342 ? method_25396().indexOf(method_25399()) : -1;
            method_41843();
            if (focused >= 0 && focused < method_25396().size()) method_25395(method_25396().get(focused));
        }
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return Panels.typing(this, keyCode, scanCode, modifiers) || super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void showResult(boolean success, class_2561 message) {
        result.show(success, message);
    }

    @Override
    protected void method_2389(class_332 g, float delta, int mouseX, int mouseY) {
        Panels.panel(g, field_2776, field_2800, field_2792, field_2779);
        Panels.inset(g, field_2776 + 6, field_2800 + 32, 308, 146);
    }

    @Override
    protected void method_2388(class_332 g, int mouseX, int mouseY) {
        VillageBoardMenu.Data data = shown;
        VillageBoardMenu.Info info = data.info();
        Panels.text(g, field_22793, info.name(), 8, 6, 200, Panels.TEXT);
        Panels.text(g, field_22793, Panels.tr("board.day", data.today()), 212, 6, 100, Panels.MUTED);
        switch (tab) {
            case OVERVIEW -> overview(g, info);
            case ORDERS -> {
                for (int r = 0; r < ROWS && scroll + r < data.orders().size(); r++) {
                    VillageBoardMenu.OrderView order = data.orders().get(scroll + r);
                    int y = 34 + r * ROW_H;
                    g.method_51427(order.item(), 8, y);
                    // Restoration orders use their own wording; both kinds show the remaining
                    // count and the item's name.
                    line(g, Panels.tr(order.restoration() ? "board.restore" : "board.order", order.remaining(),
                            order.item().method_7964()), 28, y + 4, 136);
                    line(g, Panels.tr("board.reward", Panels.money(order.rewardPerItem())), 168, y, 92);
                    // Days left is the expiry day minus today, both taken from the same synced
                    // data.
                    line(g, Panels.tr("board.days_left", order.expiresDay() - data.today()), 168, y + 9, 92);
                }
                empty(g, data.orders());
            }
            case PROJECTS -> {
                for (int r = 0; r < ROWS && scroll + r < data.projects().size(); r++) {
                    VillageBoardMenu.ProjectView project = data.projects().get(scroll + r);
                    int y = 34 + r * ROW_H;
                    g.method_51427(project.icon(), 8, y);
                    line(g, VillageProjects.name("project", project.id()), 28, y, 136);
                    line(g, project.funded() ? Panels.tr("board.funded") : Panels.money(project.cost()), 28, y + 9, 136);
                    line(g, Panels.tr("board.needs_level", project.level()), 168, y, 92);
                    // The second line on the right appears only when the project needs a
                    // specialization.
                    project.needs().ifPresent(s -> line(g, s.displayName(), 168, y + 9, 92));
                }
                empty(g, data.projects());
            }
            case MARKET -> market(g, data);
            default -> council(g, data.council());
        }
        // The result line sits at y 210, below the inset, which ends at 32 + 146 = 178.
        result.draw(g, field_22793, 8, 210, 304);
    }

    private void line(class_332 g, class_2561 text, int x, int y, int width) {
        Panels.text(g, field_22793, text, x, y, width, Panels.TEXT);
    }

    private void empty(class_332 g, List<?> list) {
        if (list.isEmpty()) {
            line(g, Panels.tr("board.none"), 10, 36, 300);
        }
    }

    private void overview(class_332 g, VillageBoardMenu.Info info) {
        // Prosperity and the next threshold are printed with one decimal under Locale.ROOT, so the
        // decimal separator is a dot.
        line(g, Panels.tr("board.level", info.level(), String.format(Locale.ROOT, "%.1f", info.prosperity()),
                String.format(Locale.ROOT, "%.1f", info.nextThreshold())), 10, 36, 300);
        line(g, Panels.tr("board.population", info.population(), info.employed()), 10, 46, 300);
        StringBuilder jobs = new StringBuilder();
        for (VillageBoardMenu.Profession p : info.professions()) {
            // Each profession shows the part of its id after the first colon, then its count,
            // joined by commas: minecraft:farmer with 3 gives farmer 3. An id without a colon
            // stays whole, because indexOf returns -1 and the cut starts at 0.
            jobs.append(jobs.isEmpty() ? "" : ", ").append(p.id().substring(p.id().indexOf(':') + 1)).append(' ').append(p.count());
        }
        line(g, class_2561.method_43470(jobs.toString()), 10, 56, 300);
        line(g, Panels.tr("board.treasury", Panels.money(info.treasury()), Panels.money(info.dailyIncome())), 10, 68, 300);
        line(g, Panels.tr("board.reputation", info.reputation()), 10, 78, 300);
        // The saving line appears only while a saving goal is pending.
        if (info.saving().pending()) {
            line(g, Panels.tr("board.saving", info.saving().name(), Panels.money(info.saving().have()),
                    Panels.money(info.saving().need())), 10, 88, 300);
        }
        List<VillageState.DayFlow> history = info.history();
        // History fills columns of four lines: entry i goes to column i / 4 at 152-pixel steps and
        // to row i % 4 at 10-pixel steps, so entry 5 lands at x 162, y 112.
        for (int i = 0; i < history.size(); i++) {
            VillageState.DayFlow day = history.get(i);
            line(g, Panels.tr("board.flow", day.day(), Panels.money(day.in()), Panels.money(day.out())),
                    10 + i / 4 * 152, 102 + i % 4 * 10, 148);
        }
        Panels.balance(g, field_22793, 160, 184, 150);
    }

    private void market(class_332 g, VillageBoardMenu.Data data) {
        VillageBoardMenu.Market market = data.market();
        line(g, market.marketDay() ? Panels.tr("board.market_today")
                : Panels.tr("board.next_market", market.nextMarketDay() - data.today()), 10, 36, 300);
        line(g, Panels.tr("board.rent", Panels.money(market.rentPerDay()), market.rentDays()), 10, 46, 300);
        // The licence still counts as held on its last day, because a value equal to today passes
        // the test.
        line(g, market.licenceUntil() >= data.today() ? Panels.tr("board.licence", market.licenceUntil())
                : Panels.tr("board.no_licence"), 10, 56, 300);
        // Shows at most 12 shifts, six per row at 50-pixel steps: shift 7 sits at x 60, y 106,
        // with its factor printed to two decimals after a times sign.
        for (int i = 0; i < Math.min(12, market.shifts().size()); i++) {
            VillageBoardMenu.ShiftView shift = market.shifts().get(i);
            int x = 10 + i % 6 * 50;
            int y = 88 + i / 6 * 18;
            g.method_51427(shift.icon(), x, y);
            line(g, class_2561.method_43470(String.format(Locale.ROOT, "\u00d7%.2f", shift.factor())), x + 18, y + 4, 30);
        }
        // At most three caravan lines are shown.
        for (int i = 0; i < Math.min(3, market.caravans().size()); i++) {
            line(g, market.caravans().get(i), 10, 128 + i * 10, 300);
        }
    }

    private void council(class_332 g, VillageBoardMenu.Council council) {
        line(g, council.patron().isEmpty() ? Panels.tr("board.no_patron")
                : Panels.tr("board.patron", council.patron(), Panels.money(council.patronContribution())), 10, 36, 300);
        line(g, Panels.tr("board.your_share", Panels.money(council.viewerContribution()),
                Panels.money(council.minContribution())), 10, 46, 300);
        // Top contributors are numbered from 1, each followed by its amount in the currency.
        for (int i = 0; i < council.top().size(); i++) {
            VillageBoardMenu.Contributor top = council.top().get(i);
            line(g, class_2561.method_43470((i + 1) + ". " + top.name() + " ").method_10852(Panels.money(top.amount())),
                    10, 58 + i * 10, 300);
        }
        // Without a picked specialization, the line names none.
        class_2561 picked = council.picked().map(VillageSpecialization::displayName).orElse(Panels.tr("board.none"));
        line(g, Panels.tr(council.specializationActive() ? "board.spec_active" : "board.spec_idle", picked,
                council.specializationMinLevel(), council.bonusPercent(), council.taxSharePercent()), 10, 110, 300);
        line(g, Panels.tr("board.spec_change", council.changeInDays()), 10, 120, 300);
    }
}
