// Stand-in for Minecraft 1.21.1's Merchant (class_1915): something that trades with a customer through offers.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public interface class_1915 {
    void method_8259(@Nullable class_1657 customer);

    @Nullable
    class_1657 method_8257();

    class_1916 method_8264();

    void method_8262(class_1914 offer);

    int method_19269();

    boolean method_19270();

    class_3414 method_18010();

    default void method_17449(class_1657 player, class_2561 name, int levelProgress) {
        player.method_17355(new class_747((id, inventory, p) -> new class_1728(id, inventory, this), name));
    }
}
