package dev.miderel.tradery.village;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.miderel.tradery.api.AccountId;
import dev.miderel.tradery.config.TraderyConfig;
import dev.miderel.tradery.config.VillagesConfig;
import dev.miderel.tradery.economy.EconomyService;
import dev.miderel.tradery.util.Money;
import dev.miderel.tradery.vending.VendingBlockEntity;
import dev.miderel.tradery.vending.VendingSettings;
import dev.miderel.tradery.vending.VendingTrades;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_1646;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3852;
import net.minecraft.class_4139;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * Villagers as suppliers: each profession makes some produce a day, which piles up for a few days
 * and is sold to player shops that buy it back at a fair enough price.
 */
public final class VillagerSupplies {
    private VillagerSupplies() {
    }

    /** What a profession makes: an item or any item of a tag, {@code perDay} a day at the novice level. */
    public record Product(String key, @Nullable class_1792 item, @Nullable class_6862<class_1792> tag, int perDay) {
        boolean matches(class_1799 stack) {
            return item != null ? stack.method_31574(item) : stack.method_31573(tag);
        }
    }

    public enum Result { SOLD, NOT_SERVED, NOT_PRODUCED, TOO_CHEAP, NO_STOCK, FAILED }

    /** How a supplier's visit went; {@code earned} is what reached the wallet. */
    public record Visit(Result result, int lots, long earned) {
        public boolean sold() {
            return result == Result.SOLD;
        }
    }

    /** Profession id to its products; items this game doesn't know are left out. */
    private static final Map<String, List<Product>> PRODUCTS = VillagerMarket.read(VillagerMarket.json("professions"), e -> {
        List<Product> products = new ArrayList<>();
        JsonElement supplies = e.getAsJsonObject().get("supplies");
        if (supplies != null) {
            for (JsonElement s : supplies.getAsJsonArray()) {
                JsonObject o = s.getAsJsonObject();
                int perDay = o.get("per_day").getAsInt();
                if (o.has("tag")) {
                    String tag = o.get("tag").getAsString();
                    products.add(new Product("#" + tag, null, VillagerMarket.tag(tag), perDay));
                } else {
                    String id = o.get("item").getAsString();
                    class_7923.field_41178.method_17966(class_2960.method_60654(id))
                            .ifPresent(item -> products.add(new Product(id, item, null, perDay)));
                }
            }
        }
        return products;
    });

    public static List<Product> products(class_6880<class_3852> profession) {
        return PRODUCTS.getOrDefault(profession.method_40230().map(k -> k.method_29177().toString()).orElse(""), List.of());
    }

    /** The product a plain stack is; a stack with extra data is nothing a villager makes. */
    public static Optional<Product> product(class_6880<class_3852> profession, class_1799 stack) {
        if (!stack.method_57380().method_57848()) {
            return Optional.empty();
        }
        return products(profession).stream().filter(p -> p.matches(stack)).findFirst();
    }

    public static boolean anyoneProduces(class_1799 stack) {
        return PRODUCTS.values().stream().flatMap(List::stream).anyMatch(p -> p.matches(stack));
    }

    /** A day's produce: 25% more per level, twice as much at master. */
    public static int dailyAmount(Product product, int level) {
        return (int) Math.round(product.perDay() * (1 + 0.25 * (Math.clamp(level, 1, 5) - 1)));
    }

    /** The villager's produce on {@code day}: a day's worth a day, up to stockDays days' worth. */
    public static int stock(class_1646 villager, Product product, long day) {
        VillagerLedger ledger = VillagerLedger.get(villager.method_5682());
        UUID id = villager.method_5667();
        ledger.keepStock(id, products(VillagerCompat.profession(villager)).stream().map(Product::key).collect(Collectors.toSet()));
        return ledger.stock(id, product.key(), () -> dailyAmount(product, villager.method_7231().method_16925()),
                TraderyConfig.server().villages().suppliers().stockDays(), day);
    }

    /** The lowest lot price a villager accepts: the regional fair price times minPriceRatio, rounded up. */
    public static Optional<Long> minLotPrice(class_1799 goods, int perTrade, @Nullable VillageState village) {
        double factor = village == null ? 1 : VillageCommerce.priceFactor(village, goods);
        BigDecimal ratio = BigDecimal.valueOf(TraderyConfig.server().villages().suppliers().minPriceRatio());
        int decimals = EconomyService.INSTANCE.defaultCurrency().decimals();
        return VillagerMarket.fairPrice(goods).map(fair -> fair.multiply(BigDecimal.valueOf(factor))
                .multiply(BigDecimal.valueOf(perTrade)).multiply(ratio).movePointRight(decimals)
                .setScale(0, RoundingMode.CEILING).longValue());
    }

    /** Whether the villager would come to sell here: served, produced, fairly priced and in stock. */
    public static boolean canSupply(class_1646 villager, VendingBlockEntity vendor, long today) {
        VendingSettings s = vendor.settings();
        Optional<Product> product = product(VillagerCompat.profession(villager), s.goods());
        return VillagerPurchases.serves(vendor, true) && product.isPresent()
                && minLotPrice(s.goods(), s.perTrade(), Villages.of(villager)).filter(min -> s.price() >= min).isPresent()
                && stock(villager, product.get(), today) >= s.perTrade();
    }

    /** A supplier's visit to a buyback, as if it stood there. A refusal changes nothing. */
    public static Visit visit(class_1646 villager, VendingBlockEntity vendor) {
        if (!VillagerPurchases.serves(vendor, true)) {
            return new Visit(Result.NOT_SERVED, 0, 0);
        }
        VendingSettings s = vendor.settings();
        Optional<Product> product = product(VillagerCompat.profession(villager), s.goods());
        if (product.isEmpty()) {
            return new Visit(Result.NOT_PRODUCED, 0, 0);
        }
        VillageState village = Villages.of(villager);
        int perTrade = s.perTrade();
        if (minLotPrice(s.goods(), perTrade, village).filter(min -> s.price() >= min).isEmpty()) {
            return new Visit(Result.TOO_CHEAP, 0, 0);
        }
        long today = VillagerPurchases.today(villager.method_5682());
        int stock = stock(villager, product.get(), today);
        if (stock < perTrade) {
            return new Visit(Result.NO_STOCK, 0, 0);
        }
        VillagesConfig.Suppliers config = TraderyConfig.server().villages().suppliers();
        VendingTrades.Outcome sold = VendingTrades.buyFromVillager(vendor, VillagerPurchases.name(villager),
                Math.min(config.maxLotsPerVisit(), stock / perTrade));
        if (!sold.success()) {
            return new Visit(Result.FAILED, 0, 0);
        }
        long earned = sold.price() - Money.percentOf(sold.price(), TraderyConfig.server().vending().feePercent());
        VillagerLedger ledger = VillagerLedger.get(villager.method_5682());
        ledger.setStock(villager.method_5667(), product.get().key(), stock - sold.trades() * perTrade, today);
        VillagerPurchases.wallet(villager, today);
        ledger.receive(villager.method_5667(), earned, today);
        double factor = village == null ? 1 : VillageCommerce.priceFactor(village, s.goods());
        if (VillagerPurchases.fairLot(s.goods(), perTrade, factor).filter(fair -> s.price() >= fair).isPresent()) {
            villager.method_21651().method_19072(((AccountId.Player) vendor.owner()).uuid(), class_4139.field_18428, 2 * sold.trades());
        }
        if (village != null) {
            Villages.addProsperity(villager.method_5682(), village, Villages.major(sold.price()));
        }
        return new Visit(Result.SOLD, sold.trades(), earned);
    }
}
