// Stand-in for Minecraft 1.21.1's MerchantEntity (class_3988): a mob that trades: its customer, its offers (filled on first use), a small inventory, and what happens after a trade.
package net.minecraft;

public abstract class class_3988 extends class_1308 implements class_6067, class_1915 {
    protected class_1916 field_17721;
    private class_1657 field_17722;
    private final class_1277 field_17723 = new class_1277(8);

    protected class_3988(class_1299<? extends class_3988> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public void method_8259(class_1657 customer) {
        this.field_17722 = customer;
    }

    @Override
    public class_1657 method_8257() {
        return field_17722;
    }

    public boolean method_18009() {
        return field_17722 != null;
    }

    @Override
    public class_1916 method_8264() {
        // The game also refuses to read offers on the client, which this stub does not check.
        if (field_17721 == null) {
            field_17721 = new class_1916();
            method_7237();
        }
        return field_17721;
    }

    @Override
    public void method_8262(class_1914 offer) {
        // Unlike the game, no trade advancement fires for the customer and the ambient sound delay
        // is not reset.
        offer.method_8244();
        method_18008(offer);
    }

    protected abstract void method_18008(class_1914 offer);

    protected abstract void method_7237();

    @Override
    public int method_19269() {
        return 0;
    }

    @Override
    public boolean method_19270() {
        return true;
    }

    @Override
    public class_3414 method_18010() {
        return class_3414.method_47908(class_2960.method_60656("entity.villager.yes"));
    }

    @Override
    public class_1277 method_35199() {
        return field_17723;
    }

    @Override
    public void method_31745(class_1297.class_5529 reason) {
        super.method_31745(reason);
        method_8259(null);
    }
}
