/*
 * Checks the away summary built from one owner's pending notifications, holding one supply
 * purchase and one sale.
 */
package dev.miderel.tradery.vending;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.miderel.tradery.network.TraderyPayloads.NotificationKind;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class CounterNotifierTest {

    @Test
    void summaryTellsWhatIsPendingLeavingOutZeroParts() {
        UUID owner = UUID.randomUUID();
        NotificationsData outbox = new NotificationsData();
        NotificationsData.Line line = new NotificationsData.Line(NotificationKind.SUPPLY, "tradery.notify.empty", List.of());
        // One supply costing 500 and one sale. The expected text counts the sale as one made to
        // villagers and shows 500 as the cost of the supplies.
        outbox.addSupply(owner, line, 500L);
        outbox.add(owner, line, true, 0L, true);
        // take(owner) and summary each return an Optional, and both must be present here.
        assertEquals("While you were away: 1 sales, 1 of them to villagers, 1 supplies bought for 500",
                CounterNotifier.summary(outbox.take(owner).orElseThrow()).orElseThrow().getString());
    }
}
