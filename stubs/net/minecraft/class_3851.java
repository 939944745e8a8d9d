// Stand-in for Minecraft 1.21.1's VillagerDataContainer (class_3851): holds a villager's type, profession and level.
package net.minecraft;

public interface class_3851 {
    void method_7195(class_3850 data);

    class_3850 method_7231();
}
