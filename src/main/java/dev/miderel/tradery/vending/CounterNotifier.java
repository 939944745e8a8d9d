/*
 * Turns shop events into notices for the shop's player owner. sold, villagerBought, offerEmpty and
 * supplied each build a Line from a kind, a translation key and plain string arguments, then hand
 * it to tell. tell sends the Line as chat when the owner is online; otherwise its store callback
 * records it in NotificationsData with its sale or supply figures. deliver runs at login and sends
 * a summary of those figures, then the stored lines. Shops whose owner is not a player, or that
 * are not in a server world, produce no notice at all.
 */
package dev.miderel.tradery.vending;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.command.Messages;
import dev.miderel.tradery.network.TraderyPayloads.NotificationKind;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

/**
 * Tells a shop's player owner what happened at the shop: at once in chat when online, otherwise
 * in the saved outbox, delivered at the next login.
 */
public final class CounterNotifier {
    private CounterNotifier() {}

    /**
     * The arguments are the buyer's profile name, the count, the goods' display name and net as
     * coin text; the sale counts, net is earned, and it is not a villager sale.
     */
    public static <T extends class_2586 & OwnedBlockEntity> void sold(T shop, class_3222 buyer, class_1799 goods,
                                                                       int count, long net) {
        send(shop, NotificationKind.SOLD, "tradery.notify.sold", List.of(buyer.method_7334().getName(),
                String.valueOf(count), goods.method_7964().getString(), Messages.coins(net).getString()), true, net, false);
    }

    public static <T extends class_2586 & OwnedBlockEntity> void villagerBought(T shop, String customer,
                                                                                 class_1799 goods, int count, long net) {
        send(shop, NotificationKind.SOLD, "tradery.notify.villager_bought", List.of(customer, String.valueOf(count),
                goods.method_7964().getString(), Messages.coins(net).getString()), true, net, true);
    }

    /**
     * Not a sale and earns 0, so only the line is stored.
     */
    public static <T extends class_2586 & OwnedBlockEntity> void offerEmpty(T shop, class_1799 goods) {
        send(shop, NotificationKind.EMPTY, "tradery.notify.empty", List.of(goods.method_7964().getString()),
                false, 0L, false);
    }

    /** A villager sold produce to a buyback block, paid {@code spent} by the owner. */
    static void supplied(VendingBlockEntity shop, String customer, class_1799 goods, int count, long spent) {
        // Stored through addSupply with the amount spent, so a supply is summed apart from sales
        // and earnings.
        NotificationsData.Line line = new NotificationsData.Line(NotificationKind.SUPPLY, "tradery.notify.villager_supply",
                List.of(customer, String.valueOf(count), goods.method_7964().getString(), Messages.coins(spent).getString()));
        tell(shop, line, (outbox, owner) -> outbox.addSupply(owner, line, spent));
    }

    static <T extends class_2586 & OwnedBlockEntity> void send(T shop, NotificationKind kind, String key,
                                                                List<String> args, boolean sale, long earned,
                                                                boolean villager) {
        NotificationsData.Line line = new NotificationsData.Line(kind, key, args);
        tell(shop, line, (outbox, owner) -> outbox.add(owner, line, sale, earned, villager));
    }

    /** In chat to an online player owner; otherwise {@code store} puts it in the outbox. */
    private static <T extends class_2586 & OwnedBlockEntity> void tell(T shop, NotificationsData.Line line,
                                                                        BiConsumer<NotificationsData, UUID> store) {
        // Any other owner type, or a shop outside a server world, skips both chat and outbox.
        if (shop.owner() instanceof AccountId.Player owner && shop.method_10997() instanceof class_3218 level) {
            // Null when the owner is not online, which sends the line to the outbox instead.
            class_3222 online = level.method_8503().method_3760().method_14602(owner.uuid());
            // False puts the message in chat, not the action bar.
            if (online != null) online.method_7353(text(line), false);
            else store.accept(NotificationsData.get(level.method_8503()), owner.uuid());
        }
    }

    private static class_2561 text(NotificationsData.Line line) {
        // The key is translated on the client; the arguments were already turned into strings, so
        // a stored line needs only strings.
        return class_2561.method_43469(line.key(), line.args().toArray());
    }

    /** At login: what the owner missed, summed up, then the saved lines. */
    public static void deliver(class_3222 owner) {
        // When the owner has no pending entry, nothing is sent.
        NotificationsData.get(owner.method_5682()).take(owner.method_5667()).ifPresent(pending -> {
            summary(pending).ifPresent(summary -> owner.method_7353(summary, false));
            pending.lines().forEach(line -> owner.method_7353(text(line), false));
        });
    }

    /** Sales (of them to villagers), earnings, supplies and their cost, leaving out the parts that are zero. */
    static Optional<class_2561> summary(NotificationsData.Pending pending) {
        // Example: 3 sales, 1 to villagers, 0 earned and 2 supplies give "While you were away: 3
        // sales, 1 of them to villagers, 2 supplies bought for" plus the supply cost.
        List<class_2561> parts = new ArrayList<>();
        if (pending.sales() > 0) parts.add(Messages.tr("tradery.notify.summary.sales", "%s sales", pending.sales()));
        if (pending.villagerSales() > 0) parts.add(Messages.tr("tradery.notify.summary.villager_sales",
                "%s of them to villagers", pending.villagerSales()));
        if (pending.earned() > 0) parts.add(Messages.tr("tradery.notify.summary.earned", "%s earned",
                Messages.coins(pending.earned())));
        if (pending.supplies() > 0) parts.add(Messages.tr("tradery.notify.summary.supplies",
                "%s supplies bought for %s", pending.supplies(), Messages.coins(pending.supplySpent())));
        class_5250 summary = Messages.tr("tradery.notify.summary", "While you were away:");
        // The first part follows a space and each later part a comma; == compares against the same
        // first element object.
        parts.forEach(part -> summary.method_27693(part == parts.getFirst() ? " " : ", ").method_10852(part));
        // With every figure zero, the header is built but dropped, and deliver sends only the
        // lines.
        return parts.isEmpty() ? Optional.empty() : Optional.of(summary);
    }
}
