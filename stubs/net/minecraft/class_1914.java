// Stand-in for Minecraft 1.21.1's TradeOffer (class_1914): what a merchant asks and gives, with uses, demand and price adjustments.
package net.minecraft;

import java.util.Optional;

public class class_1914 {
    /**
     * Only the network codec is given; Minecraft's class also has a save codec and methods that
     * match and take the payment, which are absent here.
     */
    public static final class_9139<class_9129, class_1914> field_48371 = class_9139.method_56437(class_1914::method_56111, class_1914::method_56110);
    private final class_9306 field_9146;
    private final Optional<class_9306> field_9143;
    private final class_1799 field_9148;
    private int field_9147;
    private final int field_9144;
    private int field_18676;
    /**
     * Demand stays zero unless the packet reader sets it, since Minecraft's method that recomputes
     * demand from uses is absent here.
     */
    private int field_18677;
    private final float field_18678;
    private final int field_18679;

    public class_1914(class_9306 firstBuyItem, class_1799 sellItem, int maxUses, int merchantExperience, float priceMultiplier) {
        this(firstBuyItem, Optional.empty(), sellItem, maxUses, merchantExperience, priceMultiplier);
    }

    public class_1914(class_9306 firstBuyItem, Optional<class_9306> secondBuyItem, class_1799 sellItem, int maxUses, int merchantExperience, float priceMultiplier) {
        this(firstBuyItem, secondBuyItem, sellItem, 0, maxUses, merchantExperience, priceMultiplier);
    }

    public class_1914(class_9306 firstBuyItem, Optional<class_9306> secondBuyItem, class_1799 sellItem, int uses, int maxUses, int merchantExperience, float priceMultiplier) {
        this.field_9146 = firstBuyItem;
        this.field_9143 = secondBuyItem;
        this.field_9148 = sellItem;
        this.field_9147 = uses;
        this.field_9144 = maxUses;
        this.field_18678 = priceMultiplier;
        this.field_18679 = merchantExperience;
    }

    private class_1914(class_1914 offer) {
        this(offer.field_9146, offer.field_9143, offer.field_9148.method_7972(), offer.field_9147, offer.field_9144, offer.field_18679, offer.field_18678);
        this.field_18676 = offer.field_18676;
        this.field_18677 = offer.field_18677;
    }

    public class_1799 method_8246() {
        return field_9146.comp_2427();
    }

    public class_1799 method_19272() {
        return field_9146.comp_2427().method_46651(method_57555(field_9146));
    }

    private int method_57555(class_9306 firstBuyItem) {
        int count = firstBuyItem.comp_2425();
        int demand = Math.max(0, (int) Math.floor(count * field_18677 * field_18678));
        return Math.max(1, Math.min(count + demand + field_18676, firstBuyItem.comp_2427().method_7914()));
    }

    public class_1799 method_8247() {
        return field_9143.map(class_9306::comp_2427).orElse(class_1799.field_8037);
    }

    public class_9306 method_57556() {
        return field_9146;
    }

    public Optional<class_9306> method_57557() {
        return field_9143;
    }

    public class_1799 method_8250() {
        return field_9148;
    }

    public class_1799 method_18019() {
        return field_9148.method_7972();
    }

    public int method_8249() {
        return field_9147;
    }

    public void method_19275() {
        field_9147 = 0;
    }

    public int method_8248() {
        return field_9144;
    }

    public void method_8244() {
        field_9147++;
    }

    public void method_8245(int increment) {
        field_18676 += increment;
    }

    public void method_19276() {
        field_18676 = 0;
    }

    public int method_19277() {
        return field_18676;
    }

    public float method_19278() {
        return field_18678;
    }

    public int method_19279() {
        return field_18679;
    }

    public boolean method_8255() {
        return field_9147 >= field_9144;
    }

    public void method_8254() {
        field_9147 = field_9144;
    }

    public class_1914 method_53881() {
        return new class_1914(this);
    }

    public static void method_56111(class_9129 buf, class_1914 offer) {
        writeItem(buf, offer.field_9146);
        class_1799.field_48349.encode(buf, offer.field_9148);
        buf.writeBoolean(offer.field_9143.isPresent());
        offer.field_9143.ifPresent(item -> writeItem(buf, item));
        buf.writeBoolean(offer.method_8255());
        buf.writeInt(offer.field_9147);
        buf.writeInt(offer.field_9144);
        buf.writeInt(offer.field_18679);
        buf.writeInt(offer.field_18676);
        buf.writeFloat(offer.field_18678);
        buf.writeInt(offer.field_18677);
    }

    public static class_1914 method_56110(class_9129 buf) {
        class_9306 first = readItem(buf);
        class_1799 sell = class_1799.field_48349.decode(buf);
        Optional<class_9306> second = buf.readBoolean() ? Optional.of(readItem(buf)) : Optional.empty();
        boolean disabled = buf.readBoolean();
        int uses = buf.readInt();
        int maxUses = buf.readInt();
        int experience = buf.readInt();
        int specialPrice = buf.readInt();
        float multiplier = buf.readFloat();
        int demand = buf.readInt();
        class_1914 offer = new class_1914(first, second, sell, uses, maxUses, experience, multiplier);
        offer.field_18676 = specialPrice;
        offer.field_18677 = demand;
        if (disabled) offer.method_8254();
        return offer;
    }

    private static void writeItem(class_9129 buf, class_9306 item) {
        // Only the item id and count are written for a wanted item, unlike Minecraft, whose codec
        // also sends the components the item must match.
        class_2960.field_48267.encode(buf, item.comp_2424().method_40230().orElseThrow().method_29177());
        buf.method_10804(item.comp_2425());
    }

    private static class_9306 readItem(class_9129 buf) {
        return new class_9306(class_7923.field_41178.method_10223(class_2960.field_48267.decode(buf)), buf.method_10816());
    }
}
