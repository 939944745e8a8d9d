// Stand-in for Minecraft 1.21.1's Enchantments (class_1893): keys of the enchantments the callers name.
package net.minecraft;

public interface class_1893 {
    class_5321<class_1887> field_9118 = method_60183("sharpness");

    private static class_5321<class_1887> method_60183(String id) {
        return class_5321.method_29179(class_7924.field_41265, class_2960.method_60656(id));
    }

    /** The enchantment registry of a server's dynamic registries, holding the enchantments named above. */
    static class_2378<class_1887> createRegistry() {
        class_2370<class_1887> registry = new class_2370<>(class_7924.field_41265);
        class_2378.method_39197(registry, field_9118, new class_1887(5));
        return registry;
    }
}
