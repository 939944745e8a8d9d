// Stand-in for Minecraft 1.21.1's TradeOfferList (class_1916): a merchant's offers.
package net.minecraft;

import java.util.ArrayList;

public class class_1916 extends ArrayList<class_1914> {
    public class_1916() {
    }

    public class_1916(int size) {
        super(size);
    }

    public class_1916 method_53882() {
        class_1916 copy = new class_1916(size());
        forEach(offer -> copy.add(offer.method_53881()));
        return copy;
    }
}
