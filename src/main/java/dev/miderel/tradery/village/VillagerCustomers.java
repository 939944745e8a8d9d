/*
 * Sends villagers to players' shops and carries each visit to its end. The public invite methods
 * check eligibility and a condition for their kind, and start then records a Visit and points the
 * villager's brain at the shop. tick, run for each world, moves that world's visits from walking
 * to arrival, waits browseTicks, lets act dispatch on the Kind, and calls end to clear the
 * memories and start the ledger cooldown. Every checkIntervalTicks it also calls scan, which rolls
 * a chance for each nearby eligible villager around each loaded player shop.
 */
package dev.miderel.tradery.village;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.config.ServerConfig;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.vending.CounterTrades;
import dev.miderel.tradery.vending.MarketCounterBlockEntity;
import dev.miderel.tradery.vending.TradeCrateBlockEntity;
import dev.miderel.tradery.vending.VendingBlockEntity;
import dev.miderel.tradery.vending.VendorsData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_4099;
import net.minecraft.class_4140;
import net.minecraft.class_4142;
import net.minecraft.server.MinecraftServer;

/**
 * Villagers as customers: a villager invited to a player's shop walks up to it, browses, buys (or
 * sells its produce, or trades with a crate) and goes back to its day. One visit at a time, then
 * a cooldown. Visits in progress live in memory only.
 */
public final class VillagerCustomers {
    /**
     * Chooses which handler act calls once browsing is over.
     */
    private enum Kind { CUSTOMER, SUPPLIER, COUNTER, CRATE }

    /**
     * offer is -1 for customer and supplier visits. arrived stays -1 until the villager reaches
     * the shop, and start is the game time the walk timeout counts from.
     */
    private static final class Visit {
        final class_3218 level;
        final class_2338 shop;
        final Kind kind;
        final int offer;
        final long start;
        long arrived = -1;

        Visit(class_3218 level, class_2338 shop, Kind kind, int offer, long start) {
            this.level = level;
            this.shop = shop;
            this.kind = kind;
            this.offer = offer;
            this.start = start;
        }
    }

    /**
     * One map for all worlds, never saved and keyed by villager UUID, so a villager has at most
     * one visit; tick handles only the entries of its own level.
     */
    private static final Map<UUID, Visit> VISITS = new HashMap<>();

    private VillagerCustomers() {
    }

    /** Whether the villager may be invited now: an awake, grown villager at home in the day, not busy. */
    public static boolean isEligible(class_1646 villager) {
        ServerConfig.VillagersSection config = TraderyConfig.server().villagers();
        // A villager is also refused if it is already in VISITS or on the ledger's cooldown, or if
        // requireHomeAndJob is set and it lacks either of the brain memories field_18438 and
        // field_18439.
        return config.enabled() && EconomyService.INSTANCE.isReady() && villager.method_5805() && !villager.method_6109()
                && !villager.method_6113() && !villager.method_18009() && villager.method_37908() instanceof class_3218 level
                && level.method_8530() && !VISITS.containsKey(villager.method_5667())
                && (!config.requireHomeAndJob() || villager.method_18868().method_18896(class_4140.field_18438)
                && villager.method_18868().method_18896(class_4140.field_18439))
                && !VillagerLedger.get(level.method_8503()).onCooldown(villager.method_5667(), level.method_8510());
    }

    /** Invites the villager to buy at a vending block, or to sell its produce to a buyback. */
    public static boolean invite(class_1646 villager, VendingBlockEntity vendor) {
        if (!isEligible(villager)) {
            return false;
        }
        // A buyback vendor only gets supplier visits, and only when VillagerSupplies.canSupply
        // agrees for today.
        if (vendor.settings().buyback()) {
            MinecraftServer server = villager.method_5682();
            return VillagerSupplies.canSupply(villager, vendor, VillagerPurchases.today(server))
                    && start(villager, vendor, Kind.SUPPLIER, -1);
        }
        // Otherwise the vendor must serve customers, and the villager's profession must give the
        // goods a weight above zero.
        return VillagerPurchases.serves(vendor, false) && wants(villager, vendor.settings().goods())
                && start(villager, vendor, Kind.CUSTOMER, -1);
    }

    public static boolean invite(class_1646 villager, MarketCounterBlockEntity counter) {
        // An offer of -1, whether from ineligibility or from pickOffer finding nothing the
        // villager wants, starts no visit.
        int offer = isEligible(villager) ? CounterTrades.pickOffer(counter, goods -> wants(villager, goods)) : -1;
        return offer >= 0 && start(villager, counter, Kind.COUNTER, offer);
    }

    public static boolean invite(class_1646 villager, TradeCrateBlockEntity crate) {
        // Crates also need TradeCrates enabled and a player owner; the offer found is stored and
        // later passed back to TradeCrates.visit.
        int offer = isEligible(villager) && TradeCrates.enabled() && crate.owner() instanceof AccountId.Player
                ? TradeCrates.findOffer(villager, crate) : -1;
        return offer >= 0 && start(villager, crate, Kind.CRATE, offer);
    }

    private static boolean wants(class_1646 villager, class_1799 goods) {
        return VillagerMarket.weight(VillagerCompat.profession(villager), goods) > 0;
    }

    private static boolean start(class_1646 villager, class_2586 shop, Kind kind, int offer) {
        class_3218 level = (class_3218) villager.method_37908();
        // The shop is kept by position, not by block entity, so tick looks it up again every time
        // and notices when it is gone.
        VISITS.put(villager.method_5667(), new Visit(level, shop.method_11016(), kind, offer, level.method_8510()));
        walk(villager, shop.method_11016());
        return true;
    }

    private static void walk(class_1646 villager, class_2338 shop) {
        // Sets both memories toward the shop; tick calls this again every tick until arrival,
        // which keeps the target current.
        villager.method_18868().method_18878(class_4140.field_18445, new class_4142(shop, 0.5F, 1));
        villager.method_18868().method_18878(class_4140.field_18446, new class_4099(shop));
    }

    /** Whether the villager is on a visit of any kind. */
    public static boolean isCustomer(UUID villager) {
        return VISITS.containsKey(villager);
    }

    public static boolean isSupplier(UUID villager) {
        Visit visit = VISITS.get(villager);
        return visit != null && visit.kind == Kind.SUPPLIER;
    }

    /** Ends the visit; it still counts for the cooldown. */
    public static void cancel(class_1646 villager) {
        // This goes through end, so unlike forget it starts a cooldown.
        end(villager, villager.method_37908().method_8510());
    }

    private static void end(class_1646 villager, long now) {
        VISITS.remove(villager.method_5667());
        villager.method_18868().method_18875(class_4140.field_18445);
        villager.method_18868().method_18875(class_4140.field_18446);
        // The cooldown starts at the end time, whatever the visit achieved.
        VillagerLedger.get(villager.method_5682()).startCooldown(villager.method_5667(), now);
    }

    /** Forgets a villager that died. */
    public static void forget(class_1646 villager) {
        // Drops the visit without clearing brain memories or starting a cooldown, and removes the
        // villager from the ledger.
        VISITS.remove(villager.method_5667());
        VillagerLedger.get(villager.method_5682()).forget(villager.method_5667());
    }

    public static void clear() {
        VISITS.clear();
    }

    /** How much the village raises the chance that its villagers visit this owner's shops. */
    public static double visitFactor(MinecraftServer server, VillageState village, UUID owner, boolean supplier) {
        // The village's commerce factor, raised for customer visits by the projects' visit chance:
        // a factor of 1.2 with visitChance 0.25 gives 1.2 × 1.25 = 1.5 for a customer and 1.2 for
        // a supplier.
        return VillageCommerce.visitFactor(server, village, owner)
                * (supplier ? 1.0 : 1.0 + VillageProjects.effects(village).visitChance());
    }

    /** Drives the visits of this world every tick, and invites villagers every checkIntervalTicks. */
    public static void tick(class_3218 level) {
        long now = level.method_8510();
        int browse = TraderyConfig.server().villagers().browseTicks();
        // The loop runs over a copy because visits are removed inside it, which would break
        // iteration over the HashMap itself.
        for (Map.Entry<UUID, Visit> entry : List.copyOf(VISITS.entrySet())) {
            Visit visit = entry.getValue();
            if (visit.level != level) {
                continue;
            }
            class_2586 shop = level.method_8321(visit.shop);
            // If the UUID no longer finds a villager in this world, the visit is dropped without a
            // cooldown.
            if (!(level.method_14190(entry.getKey()) instanceof class_1646 villager)) {
                VISITS.remove(entry.getKey());
            } else if (!villager.method_5805() || villager.method_6113() || villager.method_18009() || shop == null
                    || visit.arrived < 0 && now > visit.start + TraderyConfig.server().villagers().walkTimeoutTicks()) {
                end(villager, now);
            } else if (visit.arrived < 0) {
                // Arrival means method_5707 to the shop point is at most 4.0. Only field_18445 is
                // then cleared, and field_18446 stays until end.
                if (villager.method_5707(class_243.method_24953(visit.shop)) <= 4.0) {
                    visit.arrived = now;
                    villager.method_18868().method_18875(class_4140.field_18445);
                } else {
                    walk(villager, visit.shop);
                }
            } else if (now >= visit.arrived + browse) {
                act(level, villager, shop, visit);
                end(villager, now);
            }
        }
        // Math.max keeps a zero interval from reaching the modulo, where it would throw. With an
        // interval of 200, the scan runs at ticks 0, 200, 400 and so on.
        if (TraderyConfig.server().villagers().enabled() && EconomyService.INSTANCE.isReady()
                && now % Math.max(1, TraderyConfig.server().villagers().checkIntervalTicks()) == 0) {
            scan(level);
        }
    }

    private static void act(class_3218 level, class_1646 villager, class_2586 shop, Visit visit) {
        // If the block entity is no longer of the kind's type, nothing happens here, but tick
        // still ends the visit with a cooldown.
        switch (visit.kind) {
            case CUSTOMER -> {
                if (shop instanceof VendingBlockEntity vendor) VillagerPurchases.visit(villager, vendor, level.field_9229.method_43058());
            }
            case SUPPLIER -> {
                if (shop instanceof VendingBlockEntity vendor) VillagerSupplies.visit(villager, vendor);
            }
            case COUNTER -> {
                if (shop instanceof MarketCounterBlockEntity counter) VillagerPurchases.visit(villager, counter, visit.offer, level.field_9229.method_43058());
            }
            case CRATE -> {
                if (shop instanceof TradeCrateBlockEntity crate) TradeCrates.visit(villager, crate, visit.offer);
            }
        }
    }

    /** Each player's shop in a loaded chunk may draw eligible villagers from around it. */
    private static void scan(class_3218 level) {
        MinecraftServer server = level.method_8503();
        ServerConfig.VillagersSection config = TraderyConfig.server().villagers();
        for (VendorsData.Entry entry : List.copyOf(VendorsData.get(server).all())) {
            class_2338 pos = entry.pos().comp_2208();
            // Skips shops in other dimensions, shops at positions that fail method_22340, and
            // shops not owned by a player.
            if (!entry.pos().comp_2207().equals(level.method_27983()) || !level.method_22340(pos)
                    || !(entry.owner() instanceof AccountId.Player owner)) {
                continue;
            }
            class_2586 shop = level.method_8321(pos);
            // Only buyback vending blocks count as supplier shops for visitFactor.
            boolean supplier = shop instanceof VendingBlockEntity vendor && vendor.settings().buyback();
            // Candidates come from a box grown by 1.5 × visitRadius, and each must fail
            // method_5987 and be eligible; the exact radius test follows.
            for (class_1646 villager : level.method_8390(class_1646.class, new class_238(pos).method_1014(config.visitRadius() * 1.5),
                    v -> !v.method_5987() && isEligible(v))) {
                VillageState village = Villages.of(villager);
                // Villagers outside any village use the plain radius. Otherwise it is scaled:
                // visitRadius 16 and radiusFactor 1.25 give 20, which is compared squared, as 400,
                // with method_5707.
                double radius = config.visitRadius() * (village == null ? 1 : VillageCommerce.radiusFactor(server, village, owner.uuid()));
                // The chance is config visitChance times the villager's reputation factor for the
                // owner, times visitFactor for village members: 0.1 × 1.0 × 1.5 gives 0.15 against
                // one random draw.
                double chance = config.visitChance() * VillagerPurchases.reputationFactor(villager, owner.uuid())
                        * (village == null ? 1 : visitFactor(server, village, owner.uuid(), supplier));
                if (villager.method_5707(class_243.method_24953(pos)) <= radius * radius
                        && level.field_9229.method_43058() < chance) {
                    // invite checks eligibility again, and once a visit starts the villager is in
                    // VISITS, so later shops in this scan pass it by.
                    invite(villager, shop);
                }
            }
        }
    }

    private static void invite(class_1646 villager, class_2586 shop) {
        // Passes the block entity to the matching invite; any other block entity draws no visit.
        switch (shop) {
            case VendingBlockEntity vendor -> invite(villager, vendor);
            case MarketCounterBlockEntity counter -> invite(villager, counter);
            case TradeCrateBlockEntity crate -> invite(villager, crate);
            default -> { }
        }
    }
}
