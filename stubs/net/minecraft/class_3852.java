// Stand-in for Minecraft 1.21.1's VillagerProfession (class_3852): a registered profession, named by its id (constant ids guessed where the table has none).
package net.minecraft;

/**
 * Only the id is kept; the game's profession also carries its workstation tests, the items it
 * gathers, secondary job sites and a work sound.
 */
public record class_3852(String comp_818) {
    public static final class_3852 field_17051 = register("none");
    public static final class_3852 field_17052 = register("armorer");
    public static final class_3852 field_17053 = register("butcher");
    public static final class_3852 field_17054 = register("cartographer");
    public static final class_3852 field_17055 = register("cleric");
    public static final class_3852 field_17056 = register("farmer");
    public static final class_3852 field_17057 = register("fisherman");
    public static final class_3852 field_17058 = register("fletcher");
    public static final class_3852 field_17059 = register("leatherworker");
    public static final class_3852 field_17060 = register("librarian");
    public static final class_3852 field_17061 = register("mason");
    public static final class_3852 field_17062 = register("nitwit");
    public static final class_3852 field_17063 = register("shepherd");
    public static final class_3852 field_17064 = register("toolsmith");
    public static final class_3852 field_17065 = register("weaponsmith");

    private static class_3852 register(String id) {
        return class_2378.method_10230(class_7923.field_41195, class_2960.method_60656(id), new class_3852(id));
    }

    @Override
    public String toString() {
        return comp_818;
    }
}
