package dev.miderel.tradery.gametest;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.api.Reason;
import dev.miderel.tradery.api.Reasons;
import dev.miderel.tradery.api.vending.PriceMode;
import dev.miderel.tradery.config.ServerConfig;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.config.VillagesConfig;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.economy.HistoryData;
import dev.miderel.tradery.registry.TraderyBlocks;
import dev.miderel.tradery.util.Money;
import dev.miderel.tradery.vending.AdminFlags;
import dev.miderel.tradery.vending.DisplayAnimation;
import dev.miderel.tradery.vending.NotificationsData;
import dev.miderel.tradery.vending.TradePersistence;
import dev.miderel.tradery.vending.VendingBlock;
import dev.miderel.tradery.vending.VendingBlockEntity;
import dev.miderel.tradery.vending.VendingSettings;
import dev.miderel.tradery.vending.VendingTrades;
import dev.miderel.tradery.village.VillageState;
import dev.miderel.tradery.village.VillagerCompat;
import dev.miderel.tradery.village.VillagerCustomers;
import dev.miderel.tradery.village.VillagerLedger;
import dev.miderel.tradery.village.VillagerMarket;
import dev.miderel.tradery.village.VillagerPurchases;
import dev.miderel.tradery.village.VillagerSupplies;
import dev.miderel.tradery.village.Villages;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3852;
import net.minecraft.class_4140;
import net.minecraft.class_4168;
import net.minecraft.class_4208;
import net.minecraft.class_4516;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

/**
 * Villagers as walking suppliers: they visit a waiting buyback vending block, sell a per-trade
 * batch of what they make by their profession, and walk home. Every scenario names what MUST NOT
 * happen — a failed visit leaves the money, the produce and all inventories untouched — and
 * sometimes drives the same stock through the manual trade path, so the two can't drift apart.
 *
 * <p>Golden path: {@link #walksUpAndSells}.
 */
public final class SupplierGameTests {

	private SupplierGameTests() {}

	private static final class_2338 VENDOR = new class_2338(2, 1, 2);
	private static final class_1792 WHEAT = class_1802.field_8861;
	private static final String WHEAT_KEY = "minecraft:wheat";

	/** Lot size of the wheat buyback below. */
	private static final int PER_TRADE = 8;

	public static final List<TraderyGameTests.Entry> ALL = List.of(
			new TraderyGameTests.Entry("supplier_walks_up_and_sells", SupplierGameTests::walksUpAndSells),
			new TraderyGameTests.Entry("supplier_sale_atomic", SupplierGameTests::saleAtomic),
			new TraderyGameTests.Entry("supplier_price_threshold", SupplierGameTests::priceThreshold),
			new TraderyGameTests.Entry("supplier_stock_and_money_limits", SupplierGameTests::stockAndMoneyLimits),
			new TraderyGameTests.Entry("supplier_room_limit", SupplierGameTests::roomLimit),
			new TraderyGameTests.Entry("supplier_not_served", SupplierGameTests::notServed),
			new TraderyGameTests.Entry("supplier_production_piles_up", SupplierGameTests::productionPilesUp),
			new TraderyGameTests.Entry("supplier_default_supplies", SupplierGameTests::defaultSupplies)
	);

	private static MinecraftServer server(class_4516 helper) {
		return helper.method_35943().method_8503();
	}

	private static VendingBlockEntity vendor(class_4516 helper, AccountId owner, VendingSettings settings) {
		// Lays a 5x5 stone floor under the whole test area, which is where the villagers spawn and
		// walk.
		for (int x = 0; x < 5; x++)
			for (int z = 0; z < 5; z++)
				helper.method_35984(new class_2338(x, 0, z), class_2246.field_10340);
		helper.method_35986(VENDOR, TraderyBlocks.VENDING_BLOCK.get().method_9564()
				.method_11657(VendingBlock.FACING, class_2350.field_11043));
		var vendor = (VendingBlockEntity) helper.method_36014(VENDOR);
		vendor.setOwner(owner, "owner");
		vendor.setSettings(settings);
		return vendor;
	}

	/** Buy back wheat for {@code price} minor units (the test currency) per lot. */
	private static VendingSettings buyback(long price) {
		// The lot of 8 wheat must stay equal to PER_TRADE, because every expected stock and
		// produce count below is computed from PER_TRADE.
		return new VendingSettings(new class_1799(WHEAT, 8), PriceMode.CURRENCY, price, class_1799.field_8037, true,
				DisplayAnimation.STATIC);
	}

	/** A villager placed away from the vending block, with a home, a job site and a meeting point. */
	private static class_1646 villager(class_4516 helper, class_2338 at, boolean ai,
			class_3852 profession, int level) {
		// Only the ai variant can walk by itself; the others stay put and are driven by direct
		// visit calls.
		class_1646 villager = ai ? helper.method_35964(class_1299.field_6077, at)
				: helper.method_36009(class_1299.field_6077, at);
		villager.method_7195(villager.method_7231()
				.method_16921(profession)
				.method_16920(level));

		class_5321<class_1937> dim = helper.method_35943().method_27983();
		// The three positions are the home, job site and meeting point, all inside the stone
		// floor, so every route the villager can choose stays walkable.
		villager.method_18868().method_18878(class_4140.field_18438,
				class_4208.method_19443(dim, helper.method_36052(new class_2338(0, 1, 4))));
		villager.method_18868().method_18878(class_4140.field_18439,
				class_4208.method_19443(dim, helper.method_36052(new class_2338(4, 1, 4))));
		villager.method_18868().method_18878(class_4140.field_18440,
				class_4208.method_19443(dim, helper.method_36052(class_2338.field_10980)));
		villager.method_18868().method_24526(class_4168.field_18595);
		return villager;
	}

	private static class_1646 farmer(class_4516 helper, class_2338 at, boolean ai) {
		return villager(helper, at, ai, class_3852.field_17056, 2);
	}

	/** The lowest lot price that passes the fairness check, for the villager's village. */
	private static long minPrice(class_4516 helper, class_1646 villager) {
		// Throws if the villager has no village or wheat has no fair price, which fails the
		// scenario at setup instead of leaving it with a meaningless price.
		return VillagerSupplies.minLotPrice(new class_1799(WHEAT), PER_TRADE, Villages.of(villager)).orElseThrow();
	}

	private static VillagerLedger ledger(class_4516 helper) {
		return VillagerLedger.get(server(helper));
	}

	private static long today(class_4516 helper) {
		return VillagerPurchases.today(server(helper));
	}

	/** Empty wallet and the given wheat stock, both as of today. */
	private static void prepare(class_4516 helper, class_1646 villager, int wheat) {
		ledger(helper).setWallet(villager.method_5667(), 0, today(helper));
		ledger(helper).setStock(villager.method_5667(), WHEAT_KEY, wheat, today(helper));
	}

	private static int produce(class_4516 helper, class_1646 villager) {
		return ledger(helper).stock(villager.method_5667(), WHEAT_KEY);
	}

	private static long wallet(class_4516 helper, class_1646 villager) {
		return VillagerPurchases.wallet(villager, today(helper));
	}

	private static long balance(UUID player) {
		return EconomyService.INSTANCE.account(player).balance(EconomyService.INSTANCE.defaultCurrency());
	}

	private static void setBalance(UUID player, long amount) {
		EconomyService.INSTANCE.setBalance(EconomyService.INSTANCE.account(player), amount,
				Reason.of(Reasons.ADMIN_SET, "test"));
	}

	private static long supply() {
		return EconomyService.INSTANCE.ledger().total(EconomyService.INSTANCE.defaultCurrency().id());
	}

	private static long fee(long total) {
		return Money.percentOf(total, TraderyConfig.server().vending().feePercent());
	}

	private static int stock(VendingBlockEntity vendor, class_1792 item) {
		int total = 0;
		// Wheat is summed over every slot, so stock split across several stacks still counts as
		// one total.
		for (class_1799 stack : vendor.stock().method_54454())
			if (stack.method_31574(item))
				total += stack.method_7947();
		return total;
	}

	/**
	 * Everything a sale can touch: owner balance, money supply, the block's stock, the
	 * villager's produce and his wallet. A scenario snapshots this, runs the attempt, and
	 * requires equality.
	 */
	private record Snapshot(long ownerBalance, long moneySupply, int vendorWheat, int villagerWheat,
			long villagerWallet) {
		static Snapshot of(class_4516 helper, UUID owner, VendingBlockEntity vendor, class_1646 villager) {
			return new Snapshot(balance(owner), supply(), stock(vendor, WHEAT), produce(helper, villager),
					wallet(helper, villager));
		}
	}

	/**
	 * Snapshot is a record, so this one equality check compares all five values at once; a new
	 * field added to Snapshot is covered here without further changes.
	 */
	private static void assertUnchanged(class_4516 helper, Snapshot before, UUID owner, VendingBlockEntity vendor,
			class_1646 villager, String why) {
		helper.method_56606(Snapshot.of(helper, owner, vendor, villager), before, why + ": nothing changed");
	}

	/** A copy of the server config with other supplier settings, keeping the rest. */
	private static ServerConfig withSuppliers(ServerConfig config, VillagesConfig.Suppliers suppliers) {
		VillagesConfig v = config.villages();
		// Every other VillagesConfig field is copied through in constructor order; adding,
		// removing or reordering a field there means updating this call, or a setting will be
		// shifted or lost.
		VillagesConfig villages = new VillagesConfig(v.censusIntervalTicks(), v.prosperityDecayPerDay(),
				v.treasuryPerVillager(), v.treasuryDays(), v.tradeTaxPercent(), v.boardRadius(), v.levels(),
				v.orders(), suppliers, v.caravans(), v.marketDay(), v.rent(), v.threats(), v.buildings(), v.festival(), v.council());
		return new ServerConfig(config.currency(), config.economy(), config.pay(), config.vending(),
				config.ore(), config.history(), config.log(), config.villagers(), config.market(),
				config.villagerTrading(), villages, config.tradeCrates(), config.integrations());
	}

	/**
	 * THE golden path. A villager with a walkable route and a waiting buyback block walks up,
	 * sells a per-trade batch, pockets the proceeds minus the listed fee, and tells an offline
	 * owner about it in the login summary. The visit drives real navigation, so the test doesn't
	 * succeed until stock and wallet have both moved.
	 */
	public static void walksUpAndSells(class_4516 helper) {
		UUID ownerId = UUID.randomUUID();
		// The block goes down first because placing it also lays the stone floor the villager
		// spawns and walks on. The price of 1 is only a placeholder until the villager exists and
		// his threshold can be read.
		VendingBlockEntity vendor = vendor(helper, AccountId.player(ownerId), buyback(1L));
		class_1646 villager = farmer(helper, new class_2338(0, 1, 0), true);
		// Twice the threshold, so the walk-up path isn't also testing the fairness edge.
		long price = minPrice(helper, villager) * 2L;
		vendor.setSettings(buyback(price));
		int lots = TraderyConfig.server().villages().suppliers().maxLotsPerVisit();
		long total = price * lots;
		prepare(helper, villager, PER_TRADE * lots + 5);
		setBalance(ownerId, total * 3L);

		helper.method_46226(VillagerCustomers.isEligible(villager), "eligible");
		helper.method_46226(VillagerCustomers.invite(villager, vendor), "invited to the buyback");
		helper.method_46226(VillagerCustomers.isSupplier(villager.method_5667()), "on the way to sell");
		// A villager already on his way is refused a second invitation.
		helper.method_49994(VillagerCustomers.invite(villager, vendor), "one visit at a time");

		// The visit relies on real walking, so these checks are retried until all of them hold at
		// once. The owner goes from total * 3 to total * 2, and the produce goes from lots * 8 + 5
		// to the leftover 5.
		helper.method_36018(() -> {
			helper.method_49994(VillagerCustomers.isCustomer(villager.method_5667()), "the visit is over");
			helper.method_56606(stock(vendor, WHEAT), PER_TRADE * lots, "the block bought the lots");
			helper.method_56606(balance(ownerId), total * 2L, "the owner paid the price");
			helper.method_56606(produce(helper, villager), 5, "the villager's produce shrank by the goods sold");
			helper.method_56606(wallet(helper, villager), total - fee(total),
					"the villager got the price minus the fee");
			helper.method_46226(ledger(helper).onCooldown(villager.method_5667(),
					helper.method_35943().method_8510()), "cooldown after the visit");

			var pending = NotificationsData.get(server(helper)).take(ownerId).orElse(null);
			helper.method_46226(pending != null && pending.supplies() == 1 && pending.sales() == 0,
					"the offline owner's summary counts the supply");
			helper.method_56606(pending.supplySpent(), total, "the summary has the money spent");
		});
	}

	/**
	 * The deal is one transaction: the owner's balance, the currency supply, the block's stock
	 * and the villager's wallet and produce move together. The history entry carries the
	 * villager-supply reason, the persistence contract says the money saves with the chunk, the
	 * village gains prosperity, and one offline notification appears.
	 */
	public static void saleAtomic(class_4516 helper) {
		UUID ownerId = UUID.randomUUID();
		class_1646 villager = farmer(helper, new class_2338(2, 1, 1), false);
		long price = minPrice(helper, villager);
		VendingBlockEntity vendor = vendor(helper, AccountId.player(ownerId), buyback(price));
		int lots = TraderyConfig.server().villages().suppliers().maxLotsPerVisit();
		long total = price * lots;
		// A non-ai farmer next to the block, with 100 wheat, which is plenty for maxLotsPerVisit
		// lots. The owner starts with total * 5 and is expected to end with total * 4.
		prepare(helper, villager, 100);
		setBalance(ownerId, total * 5L);
		long supplyBefore = supply();
		VillageState village = Villages.of(villager);
		// Checked before prosperity is read, because the rest of the scenario dereferences the
		// village.
		helper.method_46226(village != null, "the farmer has a village");
		double prosperityBefore = village.prosperity();

		var visit = VillagerSupplies.visit(villager, vendor);
		helper.method_46226(visit.sold(), "sold: " + visit.result());
		helper.method_56606(visit.lots(), lots, "maxLotsPerVisit lots");
		helper.method_56606(visit.earned(), total - fee(total), "earned the price minus the fee");
		helper.method_56606(stock(vendor, WHEAT), PER_TRADE * lots, "the block got the goods");
		helper.method_56606(produce(helper, villager), 100 - PER_TRADE * lots,
				"made from the villager's produce: no more, no less");
		helper.method_56606(balance(ownerId), total * 4L, "the owner paid the price");
		helper.method_56606(wallet(helper, villager), total - fee(total), "the wallet got the price minus the fee");
		// The owner's money leaves the ledger: the price minus the fee goes to the wallet, the fee is burnt.
		helper.method_56606(supplyBefore - supply(), total,
				"the owner's money left the ledger (to the wallet, the fee burnt)");

		// The contract: money and the villager's produce travel in the same chunk save.
		helper.method_46226(TradePersistence.waitsForSave(helper.method_35943(), helper.method_36052(VENDOR)),
				"the money and the villager's produce are saved together with the chunk's stock");

		HistoryData.Entry last = EconomyService.INSTANCE.history(ownerId).getFirst();
		helper.method_56606(last.reason(), Reasons.VILLAGER_SUPPLY, "reason tradery:villager/supply");
		helper.method_56606(last.delta(), -total, "one transaction for the whole visit");

		helper.method_46226(village.prosperity() > prosperityBefore, "the village gained prosperity");

		var pending = NotificationsData.get(server(helper)).take(ownerId).orElse(null);
		// Checked before pending is used further down, so a missing notification fails with this
		// message.
		helper.method_46226(pending != null && pending.supplies() == 1, "one supply in the summary");
		helper.method_56606(pending.lines().getLast().key(), "tradery.notify.villager_supply",
				"\"Farmer sold 16 × Wheat for …\"");

		villager.method_31472();
		helper.method_36036();
	}

	/**
	 * The block's price is relative to fair: one minor unit below the threshold is too cheap and
	 * nothing moves (the scan never sends the villager either). Exactly at the threshold: sold.
	 * At a fair price: sold, plus TRADING gossip about the owner.
	 */
	public static void priceThreshold(class_4516 helper) {
		UUID ownerId = UUID.randomUUID();
		class_1646 villager = farmer(helper, new class_2338(1, 1, 1), false);
		long min = minPrice(helper, villager);
		// A threshold of 1 would make min - 1 a zero price, and zero is refused as "not a buyback"
		// rather than as too cheap.
		helper.method_46226(min > 1, "a threshold above one minor unit: " + min);
		VendingBlockEntity vendor = vendor(helper, AccountId.player(ownerId), buyback(min - 1));
		prepare(helper, villager, 100);
		setBalance(ownerId, min * 100L);

		Snapshot before = Snapshot.of(helper, ownerId, vendor, villager);
		helper.method_56606(VillagerSupplies.visit(villager, vendor).result(),
				VillagerSupplies.Result.TOO_CHEAP, "one unit below: too cheap");
		assertUnchanged(helper, before, ownerId, vendor, villager, "too cheap");
		helper.method_49994(VillagerSupplies.canSupply(villager, vendor, today(helper)),
				"the scan wouldn't send it either");

		vendor.setSettings(buyback(min));
		helper.method_46226(VillagerSupplies.visit(villager, vendor).sold(), "at the threshold: sold");
		helper.method_56606(villager.method_21651().method_19073(ownerId, type -> true), 0,
				"below the fair price: no TRADING gossip");

		// A second farmer with fresh produce, because the first one has already sold at the
		// threshold.
		class_1646 fairFarmer = farmer(helper, new class_2338(3, 1, 1), false);
		prepare(helper, fairFarmer, 100);
		double ratio = TraderyConfig.server().villages().suppliers().minPriceRatio();
		// Dividing the threshold by the ratio climbs back toward the fair price, and ceiling plus
		// one keeps the result above the threshold. For example, a min of 12 at ratio 0.6 gives
		// ceil(20) + 1 = 21.
		long fair = (long) Math.ceil(min / ratio) + 1;
		vendor.setSettings(buyback(fair));
		helper.method_46226(VillagerSupplies.visit(fairFarmer, vendor).sold(), "fair price: sold");
		helper.method_46226(fairFarmer.method_21651().method_19073(ownerId, type -> true) > 0,
				"a fair price: TRADING gossip about the owner");

		villager.method_31472();
		fairFarmer.method_31472();
		helper.method_36036();
	}

	/**
	 * The sale is limited by the villager's produce and by the owner's money: full lots while
	 * they last, no more than the owner can pay for. Direct trades say the same thing the visit
	 * decided, and the failures leave the world untouched.
	 */
	public static void stockAndMoneyLimits(class_4516 helper) {
		UUID ownerId = UUID.randomUUID();
		class_1646 villager = farmer(helper, new class_2338(1, 1, 1), false);
		long price = minPrice(helper, villager);
		VendingBlockEntity vendor = vendor(helper, AccountId.player(ownerId), buyback(price));

		// Produce for one lot and a bit: one lot sold, nothing's left for another lot.
		prepare(helper, villager, 11);
		setBalance(ownerId, price * 100L);
		var visit = VillagerSupplies.visit(villager, vendor);
		helper.method_56606(visit.lots(), 1, "produce for one trade: one lot (" + visit.result() + ")");
		helper.method_56606(produce(helper, villager), 3, "the rest stays with the villager");
		Snapshot before = Snapshot.of(helper, ownerId, vendor, villager);
		helper.method_56606(VillagerSupplies.visit(villager, vendor).result(),
				VillagerSupplies.Result.NO_STOCK, "not a trade's worth left");
		assertUnchanged(helper, before, ownerId, vendor, villager, "no produce");

		// Plenty of produce, money for one and a half lots: one lot, the change stays.
		class_1646 rich = farmer(helper, new class_2338(3, 1, 1), false);
		prepare(helper, rich, 100);
		// One and a half lots of money: one lot is paid, price / 2 stays with the owner, and that
		// is not enough for a second lot.
		setBalance(ownerId, price + price / 2);
		int vendorBefore = stock(vendor, WHEAT);
		visit = VillagerSupplies.visit(rich, vendor);
		helper.method_56606(visit.lots(), 1, "the owner pays for one lot only (" + visit.result() + ")");
		helper.method_56606(balance(ownerId), price / 2, "the change stays with the owner");
		helper.method_56606(stock(vendor, WHEAT), vendorBefore + PER_TRADE, "one lot in the block");
		helper.method_56606(produce(helper, rich), 100 - PER_TRADE, "one lot from the produce");
		before = Snapshot.of(helper, ownerId, vendor, rich);
		helper.method_56606(VillagerSupplies.visit(rich, vendor).result(),
				VillagerSupplies.Result.FAILED, "the owner can't pay");
		assertUnchanged(helper, before, ownerId, vendor, rich, "owner short of money");
		// Even driven directly, the trade refuses rather than move the money.
		helper.method_49994(VendingTrades.buyFromVillager(vendor, "test", 1).success(),
				"the trade itself refuses too");
		assertUnchanged(helper, before, ownerId, vendor, rich, "owner short of money (direct)");

		villager.method_31472();
		rich.method_31472();
		helper.method_36036();
	}

	/**
	 * A nearly full buyback limits the trade by room: only what fits leaves the villager, and
	 * only what fits is paid.
	 */
	public static void roomLimit(class_4516 helper) {
		UUID ownerId = UUID.randomUUID();
		class_1646 villager = farmer(helper, new class_2338(1, 1, 1), false);
		long price = minPrice(helper, villager);
		VendingBlockEntity vendor = vendor(helper, AccountId.player(ownerId), buyback(price));
		prepare(helper, villager, 100);
		setBalance(ownerId, price * 100L);

		List<class_1799> slots = vendor.stock().method_54454();
		// Every slot except the first is filled with full stacks of another item, so the only room
		// is in slot 0.
		for (int i = 1; i < slots.size(); i++)
			slots.set(i, new class_1799(class_1802.field_8831, 64));
		// 64 - 8 = 56 wheat leaves exactly one lot of room. After the sale the slot holds 64, and
		// the owner goes from price * 100 to price * 99.
		slots.set(0, new class_1799(WHEAT, 64 - PER_TRADE)); // room for one lot
		// The slot list was edited directly, so the inventory is notified of the change before the
		// visit reads it.
		vendor.stock().method_5431();

		var visit = VillagerSupplies.visit(villager, vendor);
		helper.method_56606(visit.lots(), 1, "room for one lot (" + visit.result() + ")");
		helper.method_56606(stock(vendor, WHEAT), 64, "the slot is full now");
		helper.method_56606(produce(helper, villager), 100 - PER_TRADE, "only what fitted left the produce");
		helper.method_56606(balance(ownerId), price * 99L, "only what fitted was paid");

		Snapshot before = Snapshot.of(helper, ownerId, vendor, villager);
		helper.method_56606(VillagerSupplies.visit(villager, vendor).result(),
				VillagerSupplies.Result.FAILED, "full: no sale");
		assertUnchanged(helper, before, ownerId, vendor, villager, "no room");
		helper.method_49994(VendingTrades.buyFromVillager(vendor, "test", 3).success(),
				"the trade itself refuses too");
		assertUnchanged(helper, before, ownerId, vendor, villager, "no room (direct)");

		villager.method_31472();
		helper.method_36036();
	}

	/**
	 * Everything that makes a block not a buyback must also make it invisible to villagers —
	 * each toggle separately, a server-owned block, admin infinite stock, suppliers turned off
	 * in the config, goods the villager doesn't make. Refusals are checked both by the visit and
	 * by the trade it would have been, and nothing moves. Then the ordinary block answers.
	 */
	public static void notServed(class_4516 helper) {
		UUID ownerId = UUID.randomUUID();
		class_1646 villager = farmer(helper, new class_2338(0, 1, 0), false);
		long price = minPrice(helper, villager);
		VendingSettings proper = buyback(price);
		VendingBlockEntity vendor = vendor(helper, AccountId.player(ownerId), proper);
		prepare(helper, villager, 100);
		setBalance(ownerId, price * 100L);
		Snapshot before = Snapshot.of(helper, ownerId, vendor, villager);

		// Each variant changes one setting of an otherwise valid buyback. Price 0 counts as not a
		// buyback at all, not as too cheap.
		List<VendingSettings> refused = List.of(
				proper.withVillagers(false),
				proper.withBuyback(false),
				proper.withPriceMode(PriceMode.ITEM).withPriceItem(new class_1799(class_1802.field_8687)),
				proper.withPrice(0L));
		for (VendingSettings settings : refused) {
			vendor.setSettings(settings);
			String what = "villagers " + settings.villagers() + ", buyback " + settings.buyback()
					+ ", " + settings.priceMode() + ", price " + settings.price();
			helper.method_56606(VillagerSupplies.visit(villager, vendor).result(),
					VillagerSupplies.Result.NOT_SERVED, what);
			// The trade refuses the same deal.
			helper.method_49994(VendingTrades.buyFromVillager(vendor, "test", 1).success(),
					what + ": the trade refuses too");
			// A refused block must not leave the villager marked as a supplier.
			helper.method_49994(VillagerCustomers.isSupplier(villager.method_5667()), what + ": not on the way to sell");
			assertUnchanged(helper, before, ownerId, vendor, villager, what);
		}

		// The invitation path has to refuse as well, not only the direct visit.
		vendor.setSettings(proper.withVillagers(false));
		helper.method_49994(VillagerCustomers.invite(villager, vendor), "toggle off: not invited");
		vendor.setSettings(proper);

		// A server-owned block: invisible too.
		vendor.setOwner(AccountId.system(EconomyService.SERVER_ACCOUNT), "Server");
		helper.method_56606(VillagerSupplies.visit(villager, vendor).result(),
				VillagerSupplies.Result.NOT_SERVED, "server-owned block");
		helper.method_49994(VillagerCustomers.invite(villager, vendor), "not invited to a server-owned block");
		// The player owner is put back, so the next refusal is caused only by its own flag.
		vendor.setOwner(AccountId.player(ownerId), "owner");

		// Admin infinite stock: not served either.
		vendor.setAdmin(new AdminFlags(true, false, false));
		helper.method_56606(VillagerSupplies.visit(villager, vendor).result(),
				VillagerSupplies.Result.NOT_SERVED, "admin infinite stock");
		vendor.setAdmin(AdminFlags.NONE);

		assertUnchanged(helper, before, ownerId, vendor, villager, "server-owned, infinite stock");

		// Suppliers off in the config: invisible to everyone.
		ServerConfig original = TraderyConfig.server();
		// The changed config is restored in finally, so a failed assertion here can't leave
		// suppliers switched off for the scenarios that run after this one.
		try {
			var s = original.villages().suppliers();
			TraderyConfig.setServerForTests(withSuppliers(original,
					new VillagesConfig.Suppliers(false, s.minPriceRatio(), s.maxLotsPerVisit(), s.stockDays())));
			helper.method_56606(VillagerSupplies.visit(villager, vendor).result(),
					VillagerSupplies.Result.NOT_SERVED, "suppliers turned off");
			helper.method_49994(VendingTrades.buyFromVillager(vendor, "test", 1).success(),
					"suppliers off: the trade refuses too");
			helper.method_49994(VillagerCustomers.invite(villager, vendor), "suppliers off: not invited");
		} finally {
			TraderyConfig.setServerForTests(original);
		}
		assertUnchanged(helper, before, ownerId, vendor, villager, "suppliers off");

		// A villager who doesn't make the goods isn't served by a proper block.
		class_1646 librarian = villager(helper, new class_2338(4, 1, 0), false, class_3852.field_17060, 5);
		helper.method_56606(VillagerSupplies.visit(librarian, vendor).result(),
				VillagerSupplies.Result.NOT_PRODUCED, "librarians make no wheat");

		// A configured item must match exactly: a renamed stack is nothing a farmer would make.
		class_1799 named = new class_1799(WHEAT, 8);
		named.method_57379(class_9334.field_49631, class_2561.method_43470("Golden harvest"));
		vendor.setSettings(new VendingSettings(named, PriceMode.CURRENCY, price, class_1799.field_8037, true,
				DisplayAnimation.STATIC));
		helper.method_56606(VillagerSupplies.visit(villager, vendor).result(),
				VillagerSupplies.Result.NOT_PRODUCED, "villagers make plain stacks only");

		assertUnchanged(helper, before, ownerId, vendor, villager, "not produced");
		// None of the refusals above may produce an offline notification for the owner.
		helper.method_46226(NotificationsData.get(server(helper)).take(ownerId).isEmpty(), "the owner heard of nothing");

		// And the proper block invites the villager again.
		vendor.setSettings(proper);
		helper.method_46226(VillagerCustomers.invite(villager, vendor),
				"a proper buyback: invited (the villager was eligible all along)");
		// Cancelled, so the villager isn't left on his way to a block the test is about to finish
		// with.
		VillagerCustomers.cancel(villager);

		villager.method_31472();
		librarian.method_31472();
		helper.method_36036();
	}

	/**
	 * Produce piles up by days and levels, then caps: a novice makes {@code per_day} a day, a
	 * master twice as much, and nobody accumulates beyond {@code stockDays} days' worth.
	 * Profession changes reset the stock, and a forgotten villager's ledger record is dropped.
	 */
	public static void productionPilesUp(class_4516 helper) {
		class_1646 villager = villager(helper, new class_2338(1, 1, 1), false, class_3852.field_17056, 1);
		var wheat = VillagerSupplies.product(VillagerCompat.profession(villager), new class_1799(WHEAT)).orElse(null);
		helper.method_46226(wheat != null && wheat.key().equals(WHEAT_KEY), "farmers make wheat");
		int stockDays = TraderyConfig.server().villages().suppliers().stockDays();
		// The level passed in is 1, the novice level, so this equals per_day.
		int daily = VillagerSupplies.dailyAmount(wheat, 1);
		helper.method_56606(daily, wheat.perDay(), "a novice makes per_day");

		long today = today(helper);
		helper.method_56606(VillagerSupplies.stock(villager, wheat, today), daily, "first count: one day's produce");
		helper.method_56606(VillagerSupplies.stock(villager, wheat, today), daily, "the same day: nothing more");
		// The min keeps this correct when stockDays is 1, where the cap is already reached after
		// one day.
		helper.method_56606(VillagerSupplies.stock(villager, wheat, today + 1),
				Math.min(2, stockDays) * daily, "a day later: a day's more");

		// The cap: stockDays days' worth, however long nobody buys.
		helper.method_56606(VillagerSupplies.stock(villager, wheat, today + 30), stockDays * daily,
				"piles up to stockDays days, no more");

		// After a sale the stock refills one day at a time.
		ledger(helper).setStock(villager.method_5667(), WHEAT_KEY, 3, today + 30);
		helper.method_56606(VillagerSupplies.stock(villager, wheat, today + 31),
				Math.min(stockDays * daily, 3 + daily), "sold some: refills a day at a time");

		// Levels speed pile-up up to 2x at master.
		villager.method_7195(villager.method_7231().method_16920(2));
		int apprentice = VillagerSupplies.dailyAmount(wheat, 2);
		// Rounded the same way as the expected value. For example, per_day 4 makes 5 a day at
		// apprentice level.
		helper.method_56606(apprentice, (int) Math.round(wheat.perDay() * 1.25), "an apprentice makes 25% more");
		helper.method_56606(VillagerSupplies.dailyAmount(wheat, 5), wheat.perDay() * 2, "a master makes twice as much");
		// The day-30 stock is far in the past by day 60, so this read hits the cap, which is now
		// based on the apprentice rate.
		helper.method_56606(VillagerSupplies.stock(villager, wheat, today + 60), stockDays * apprentice,
				"the cap grows with the level");

		// A new profession: the old stock is gone, the new one piles up.
		villager.method_7195(villager.method_7231().method_16921(class_3852.field_17060));
		var paper = VillagerSupplies.product(VillagerCompat.profession(villager), new class_1799(class_1802.field_8407)).orElseThrow();
		// Reading paper stock after the profession change is what drops the wheat record and
		// starts paper production.
		VillagerSupplies.stock(villager, paper, today + 61);
		helper.method_56606(ledger(helper).stock(villager.method_5667(), WHEAT_KEY), 0,
				"a new profession: the wheat is gone");
		helper.method_46226(ledger(helper).stock(villager.method_5667(), paper.key()) > 0, "and it makes paper now");

		ledger(helper).forget(villager.method_5667());
		helper.method_56606(ledger(helper).stock(villager.method_5667(), paper.key()), 0,
				"a dead villager's produce goes with it");
		villager.method_31472();
		helper.method_36036();
	}

	/**
	 * The shipped per-profession defaults: every working profession supplies something, every
	 * supplied item has a fair price (the threshold's input) and is found as someone's produce.
	 */
	public static void defaultSupplies(class_4516 helper) {
		// All professions that are expected to supply something; nitwits are checked separately
		// below.
		List<class_3852> working = List.of(
				class_3852.field_17052, class_3852.field_17053, class_3852.field_17054,
				class_3852.field_17055, class_3852.field_17056, class_3852.field_17057,
				class_3852.field_17058, class_3852.field_17059, class_3852.field_17060,
				class_3852.field_17061, class_3852.field_17063, class_3852.field_17064,
				class_3852.field_17065);
		for (var key : working) {
			class_6880<class_3852> profession = VillagerCompat.holder(key);
			List<VillagerSupplies.Product> products = VillagerSupplies.products(profession);
			helper.method_49994(products.isEmpty(), key.comp_818() + " supplies something");
			for (VillagerSupplies.Product product : products) {
				class_1799 sample = sample(product);
				// An empty sample means a tag with no members, which fails here instead of in the
				// price lookups.
				helper.method_49994(sample.method_7960(), product.key() + " has an item");
				helper.method_46226(VillagerMarket.fairPrice(sample).isPresent(), product.key() + " has a fair price");
				helper.method_46226(VillagerSupplies.anyoneProduces(sample), product.key() + " is found");
			}
		}
		// Nitwits supply nothing.
		helper.method_46226(VillagerSupplies.products(VillagerCompat.holder(class_3852.field_17062)).isEmpty(),
				"nitwits make nothing");

		// A tag product matches a member of the tag.
		helper.method_46226(VillagerSupplies.product(VillagerCompat.holder(class_3852.field_17063),
				new class_1799(class_1802.field_19049)).isPresent(), "a shepherd sells any wool (tag)");
		helper.method_36036();
	}

	/** A stack of the product: its exact item or its tag's first member. */
	private static class_1799 sample(VillagerSupplies.Product product) {
		if (product.item() != null)
			return new class_1799(product.item());
		Iterator<class_6880<class_1792>> member = class_7923.field_41178.method_40286(product.tag()).iterator();
		// Falls back to an empty stack when the tag has no members, so the caller's isEmpty check
		// reports it.
		return member.hasNext() ? new class_1799(member.next().comp_349()) : class_1799.field_8037;
	}
}
