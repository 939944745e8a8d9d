package dev.miderel.tradery.gametest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.gametest.v1.FabricGameTest;
import net.minecraft.class_4516;
import net.minecraft.class_4529;
import net.minecraft.class_6303;

/** Hands every game test list of the mod to the game test framework, each test in the empty structure. */
public final class TraderyGameTests {

    /** Long enough for villagers to walk up and for hoppers to move their items. */
    private static final int TICK_LIMIT = 600;

    /** One game test: its name and its body. */
    public record Entry(String name, Consumer<class_4516> test) {
    }

    @class_6303
    public Collection<class_4529> tests() {
        List<class_4529> functions = new ArrayList<>();
        for (List<Entry> tests : List.of(ShopLedgerGameTests.ALL, VendingGameTests.ALL, MarketCounterGameTests.ALL,
                RobustnessGameTests.ALL, VillageGameTests.ALL, VillageCouncilGameTests.ALL,
                VillageBuildingGameTests.ALL, SupplierGameTests.ALL, TradeCrateGameTests.ALL,
                VillageCommerceGameTests.ALL, VillagerGameTests.ALL, VillagerTradeGameTests.ALL,
                CompatGameTests.ALL, MarketGameTests.ALL, StockCoinRewardGameTests.ALL, VillageBoardGameTests.ALL,
                ClientGameTests.ALL, ScreenGameTests.ALL)) {
            for (Entry entry : tests) {
                functions.add(new class_4529("tradery", entry.name(), FabricGameTest.EMPTY_STRUCTURE,
                        TICK_LIMIT, 0L, true, entry.test()));
            }
        }
        return functions;
    }
}
