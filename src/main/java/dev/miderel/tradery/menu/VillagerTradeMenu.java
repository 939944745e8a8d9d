package dev.miderel.tradery.menu;

import dev.miderel.tradery.command.Messages;
import dev.miderel.tradery.network.PortCodecs;
import dev.miderel.tradery.network.TraderyPayloads;
import dev.miderel.tradery.platform.Platform;
import dev.miderel.tradery.registry.TraderyMenus;
import dev.miderel.tradery.village.VillagerTrading;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3988;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

import org.jetbrains.annotations.Nullable;

/**
 * The villager trade screen. Trades are carried out on the server by VillagerTrading,
 * and the client's copy of the offers is refreshed after every trade.
 */
public class VillagerTradeMenu extends class_1703 {

    /**
     * Caps both the offer list and the per-offer value list.
     */
    public static final int MAX_OFFERS = 256;

    /** Everything needed to paint the screen: the offers, the villager's progress and the emerald values. */
    public record Data(class_1916 offers, int level, int xp, boolean showProgress,
                       long emeraldValue, long wallet, List<Long> offerValues, boolean caravan) {
        /**
         * The size hint is ignored and an empty offer list is created before the decoded entries
         * are added.
         */
        private static final class_9139<class_9129, class_1916> OFFERS =
            class_9135.method_57991(size -> new class_1916(), class_1914.field_48371, MAX_OFFERS);
        private static final class_9139<ByteBuf, List<Long>> VALUES =
            class_9135.method_57991(ArrayList::new, class_9135.field_48551, MAX_OFFERS);

        public static final class_9139<class_9129, Data> STREAM_CODEC =
            PortCodecs.composite(
                OFFERS,                     Data::offers,
                class_9135.field_48550,     Data::level,
                class_9135.field_48550,     Data::xp,
                class_9135.field_48547,     Data::showProgress,
                class_9135.field_48551,     Data::emeraldValue,
                class_9135.field_48551,     Data::wallet,
                VALUES,                     Data::offerValues,
                class_9135.field_48547,     Data::caravan,
                Data::new);

        /**
         * The list is copied into an unmodifiable one, so later changes to the caller's list don't
         * show here. The list and its elements must not be null, or List.copyOf throws.
         */
        public Data { offerValues = List.copyOf(offerValues); }

        /** The emerald value for one offer, falling back to the general value when there is none. */
        public long emeraldValue(int index) {
            // Falls back when there is no value for that offer: with 3 values, index 5 gives the
            // general emeraldValue.
            return index >= 0 && index < offerValues.size() ? offerValues.get(index) : emeraldValue;
        }
    }

    @Nullable private final class_3988 villager;       // null on the client, same convention as VillageBoardMenu
    private final class_1657 viewer;
    private Data data;

    /**
     * Client-side constructor: there is no villager, so every server-only path is skipped.
     */
    public VillagerTradeMenu(int id, class_1661 inventory, Data data) { this(id, inventory, data, null); }

    public VillagerTradeMenu(int id, class_1661 inventory, Data data, @Nullable class_3988 villager) {
        super(TraderyMenus.VILLAGER_TRADE.get(), id);
        this.villager = villager;
        this.viewer = inventory.field_7546;
        this.data = data;
    }

    public Data data() { return data; }
    public void update(Data data) { this.data = data; }

    /**
     * Two ids per offer, with the low bit meaning "all": offer 3 with all gives 7, and 7 decodes
     * back to offer 3 (7 / 2) with all set (7 % 2 == 1).
     */
    public static int buttonId(int offer, boolean all) { return offer * 2 + (all ? 1 : 0); }

    @Override
    public boolean method_7604(class_1657 player, int buttonId) {
        // On the client copy the villager is null, so this always returns false there.
        if (!(player instanceof class_3222 sp) || villager == null
            || !method_7597(player) || buttonId < 0) return false;
        // Same rate limit as the board and the vending menu.
        if (!VillagerTrading.allow(sp)) {
            reply(sp, false, Messages.tr("tradery.vending.too_fast", "Slow down"));
            return true;
        }
        // The trade runs before the sync, so the snapshot sent below already reflects it.
        VillagerTrading.Outcome out = VillagerTrading.trade(sp, villager, buttonId / 2, buttonId % 2 == 1);
        // Send a fresh snapshot of the villager so the screen reflects the trade.
        Platform.get().sendToPlayer(sp,
            new TraderyPayloads.VillagerTradeSyncPayload(field_7763, VillagerTrading.snapshot(villager)));
        reply(sp, out.success(), out.message());
        return true;
    }

    private void reply(class_3222 player, boolean ok, class_2561 message) {
        Platform.get().sendToPlayer(player, new TraderyPayloads.VendingResultPayload(field_7763, ok, message));
    }

    @Override
    public void method_7623() {
        super.method_7623();
        // Only the server copy holds a villager, so only that side does this.
        if (villager != null) viewer.field_7498.method_7623();
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) { return class_1799.field_8037; }

    @Override
    public boolean method_7597(class_1657 player) {
        // Valid only while this player is still the villager's trading partner, the villager
        // is alive and it is within reach.
        return villager == null ||
            (villager.method_8257() == player && villager.method_5805() && player.method_56094(villager, 4.0));
    }

    @Override
    public void method_7595(class_1657 player) {
        // Cleared only while this player is still the partner, so another player's trading session
        // is never cut off.
        super.method_7595(player);
        // Release the villager so it can trade with others again.
        if (villager != null && villager.method_8257() == player) villager.method_8259(null);
    }
}
