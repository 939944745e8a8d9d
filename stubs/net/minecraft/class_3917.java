// Stand-in for Minecraft 1.21.1's ScreenHandlerType (class_3917): a registered kind of menu and its client-side factory.
package net.minecraft;

public class class_3917<T extends class_1703> {
    public static final class_3917<class_1728> field_17340 = method_17435("merchant", class_1728::new);
    private final class_3918<T> field_17344;

    /**
     * The required features are dropped here, while the game keeps them to decide whether the menu
     * type is enabled.
     */
    public class_3917(class_3918<T> factory, class_7699 requiredFeatures) {
        this.field_17344 = factory;
    }

    private static <T extends class_1703> class_3917<T> method_17435(String id, class_3918<T> factory) {
        return class_2378.method_10226(class_7923.field_41187, id, new class_3917<>(factory, class_7701.field_40182));
    }

    public T method_17434(int syncId, class_1661 playerInventory) {
        return field_17344.create(syncId, playerInventory);
    }

    public interface class_3918<T extends class_1703> {
        T create(int syncId, class_1661 playerInventory);
    }
}
