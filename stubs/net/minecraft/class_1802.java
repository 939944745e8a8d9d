// Stand-in for Minecraft 1.21.1's Items (class_1802): the items the callers name, registered under their vanilla ids.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = method_7989(class_2246.field_10124);
    public static final class_1792 field_20391 = method_7989(class_2246.field_10340);
    public static final class_1792 field_20412 = method_7989(class_2246.field_10445);
    public static final class_1792 field_8118 = method_7989(class_2246.field_10161);
    public static final class_1792 field_8280 = method_7989(class_2246.field_10033);
    public static final class_1792 field_8536 = method_7989(class_2246.field_10504);
    public static final class_1792 field_8542 = method_7989(class_2246.field_9987);
    public static final class_1792 field_8583 = method_7989(class_2246.field_10431);
    public static final class_1792 field_16315 = method_7989(class_2246.field_16332);
    public static final class_1792 field_8684 = method_7989(class_2246.field_10037);
    public static final class_1792 field_8810 = method_7989(class_2246.field_10336);
    public static final class_1792 field_8831 = method_7989(class_2246.field_10566);
    public static final class_1792 field_8858 = method_7989(class_2246.field_10102);
    public static final class_1792 field_19049 = method_7989(class_2246.field_10210);
    public static final class_1792 field_8239 = method_7989(class_2246.field_10312);
    public static final class_1792 field_16539 = method_7989(class_2246.field_16541);
    public static final class_1792 field_17528 = method_7989(class_2246.field_10359);
    public static final class_1792 field_17519 = method_7989(class_2246.field_10147);
    public static final class_1792 field_16313 = method_7989(class_2246.field_16336);
    public static final class_1792 field_8687 = method_7990("emerald");
    /**
     * Food items such as bread, apple, carrot, cod, golden apple and cooked beef are plain items
     * here with no food component, unlike Minecraft, where they can be eaten; carrot and redstone
     * place no block here either.
     */
    public static final class_1792 field_8229 = method_7990("bread");
    public static final class_1792 field_8279 = method_7990("apple");
    public static final class_1792 field_8477 = method_7990("diamond");
    public static final class_1792 field_8179 = method_7990("carrot");
    public static final class_1792 field_8071 = method_7990("golden_carrot");
    public static final class_1792 field_8373 = method_7990("cod");
    public static final class_1792 field_8407 = method_7990("paper");
    public static final class_1792 field_8463 = method_7990("golden_apple");
    public static final class_1792 field_8529 = method_7990("book");
    public static final class_1792 field_8598 = method_7994("enchanted_book", new class_1792(new class_1792.class_1793().method_7889(1)));
    public static final class_1792 field_8600 = method_7990("stick");
    public static final class_1792 field_8107 = method_7990("arrow");
    /**
     * The sword gets only a stack size of one here, while Minecraft also gives it durability and
     * attack attributes as a sword item.
     */
    public static final class_1792 field_8802 = method_7994("diamond_sword", new class_1792(new class_1792.class_1793().method_7889(1)));
    public static final class_1792 field_8861 = method_7990("wheat");
    public static final class_1792 field_8620 = method_7990("iron_ingot");
    public static final class_1792 field_8745 = method_7990("leather");
    public static final class_1792 field_8725 = method_7990("redstone");
    public static final class_1792 field_8176 = method_7990("cooked_beef");

    private class_1802() {}

    private static class_1792 method_7989(class_2248 block) {
        class_1747 item = new class_1747(block, new class_1792.class_1793());
        item.method_7713(class_1792.field_8003, item);
        return class_2378.method_10230(class_7923.field_41178, class_7923.field_41175.method_10221(block), item);
    }

    private static class_1792 method_7990(String id) {
        return method_7994(id, new class_1792(new class_1792.class_1793()));
    }

    private static class_1792 method_7994(String id, class_1792 item) {
        return class_2378.method_10226(class_7923.field_41178, id, item);
    }
}
