// Stand-in for Minecraft 1.21.1's Registries (class_7923): the static registries, frozen by the host after init.
package net.minecraft;

import java.util.List;
import java.util.Map;

public final class class_7923 {
    public static final class_2378<class_2378<?>> field_41167 = new class_2370<>(class_5321.method_29180(class_2960.method_60656("root")));
    public static final class_7922<class_1792> field_41178 = add(new class_2348<>("air", class_7924.field_41197));
    public static final class_7922<class_2248> field_41175 = add(new class_2348<>("air", class_7924.field_41254));
    public static final class_2378<class_2591<?>> field_41181 = add(new class_2370<>(class_7924.field_41255));
    public static final class_7922<class_1299<?>> field_41177 = add(new class_2348<>("pig", class_7924.field_41266));
    public static final class_2378<class_3917<?>> field_41187 = add(new class_2370<>(class_7924.field_41207));
    public static final class_2378<class_3828<?>> field_41161 = add(new class_2370<>(class_7924.field_41230));
    public static final class_7922<class_3852> field_41195 = add(new class_2348<>("none", class_7924.field_41234));
    public static final class_7922<class_3854> field_41194 = add(new class_2348<>("plains", class_7924.field_41235));
    public static final class_2378<class_9331<?>> field_49658 =
            add(new class_2370<>(class_5321.method_29180(class_2960.method_60656("data_component_type"))));

    private class_7923() {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <R extends class_2378<?>> R add(R registry) {
        class_2378.method_39197((class_2378) field_41167, (class_5321) registry.method_30517(), registry);
        return registry;
    }

    /**
     * Tags bound here hold only the listed items, so logs has two and wool one, far fewer than
     * vanilla's data pack gives.
     */
    public static void method_47491() {
        field_41167.forEach(class_2378::method_40276);
        field_41167.method_40276();
        // Vanilla's item tags over the items registered here, as its data pack would bind them.
        field_41178.method_40257(Map.of(
                class_6862.method_40092(class_7924.field_41197, class_2960.method_60656("logs")),
                List.of(field_41178.method_47983(class_1802.field_8583), field_41178.method_47983(class_1802.field_8684)),
                class_6862.method_40092(class_7924.field_41197, class_2960.method_60656("wool")),
                List.of(field_41178.method_47983(class_1802.field_19049))));
    }
}
