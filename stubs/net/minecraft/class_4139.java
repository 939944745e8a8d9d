// Stand-in for Minecraft 1.21.1's VillageGossipType (class_4139): kinds of gossip, each with a weight in reputation and a cap (constant ids guessed where the table has none).
package net.minecraft;

public enum class_4139 {
    field_18424("major_negative", -5, 100),
    field_18425("minor_negative", -1, 200),
    field_18426("minor_positive", 1, 200),
    field_18427("major_positive", 5, 100),
    field_18428("trading", 1, 25);

    public final String field_18430;
    public final int field_18431;
    public final int field_18432;

    class_4139(String key, int multiplier, int maxValue) {
        this.field_18430 = key;
        this.field_18431 = multiplier;
        this.field_18432 = maxValue;
    }
}
