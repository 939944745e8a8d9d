// Stand-in for Minecraft 1.21.1's VillageGossipType (class_4139): kinds of gossip, each with a weight in reputation and a cap (constant ids guessed where the table has none).
package net.minecraft;

public enum class_4139 {
    field_18425(-1, 200),
    field_18426(1, 200),
    field_18427(5, 100),
    field_18428(1, 25);

    public final int field_18431;
    public final int field_18432;

    class_4139(int multiplier, int maxValue) {
        this.field_18431 = multiplier;
        this.field_18432 = maxValue;
    }
}
