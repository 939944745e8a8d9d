// Stand-in for Minecraft 1.21.1's FishingBobberEntity (class_1536): a hook that waits in water for a bite; reeled in during a bite it rolls a small built-in fishing loot table and drops the catch at its player.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import java.util.List;

public class class_1536 extends class_1297 {
    /**
     * A fixed table of three weighted items replaces Minecraft's fishing loot table, with no fish,
     * junk or treasure split and no luck.
     */
    private static final class_52 FISHING = new class_52(1, List.of(Pair.of(new class_1799(class_1802.field_8373), 85),
            Pair.of(new class_1799(class_1802.field_8600), 10), Pair.of(new class_1799(class_1802.field_8529), 5)), List.of());
    private class_1297 owner;
    private int field_7168;
    private int field_7174;
    private int field_7173;

    public class_1536(class_1299<? extends class_1536> type, class_1937 world) {
        super(type, world);
    }

    /**
     * luckBonus is ignored here, whereas Minecraft adds it to the loot context's luck.
     */
    public class_1536(class_1657 thrower, class_1937 world, int luckBonus, int waitTimeReductionTicks) {
        this(class_1299.field_6133, world);
        this.owner = thrower;
        this.field_7168 = waitTimeReductionTicks;
        method_5808(thrower.method_23317(), thrower.method_23320(), thrower.method_23321(), thrower.method_36454(), thrower.method_36455());
    }

    public class_1657 method_6947() {
        return owner instanceof class_1657 player ? player : null;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        class_1657 player = method_6947();
        if (method_37908().method_8608()) {
            return;
        }
        if (player == null || player.method_31481() || method_5858(player) > 1024.0) {
            method_31472();
            return;
        }
        if (!method_37908().method_8316(method_24515()).method_15767(class_3486.field_15517)) {
            return;
        }
        class_5819 random = method_37908().method_8409();
        if (field_7173 > 0) {
            field_7173--;
        } else if (field_7174 == 0) {
            field_7174 = Math.max(20, random.method_39332(100, 600) - field_7168 * 20);
        } else if (--field_7174 == 0) {
            field_7173 = random.method_39332(20, 40);
        }
    }

    public int method_6957(class_1799 usedItem) {
        class_1657 player = method_6947();
        if (method_37908().method_8608() || player == null) {
            return 0;
        }
        int damage = 0;
        if (field_7173 > 0 && method_37908() instanceof class_3218 world) {
            class_8567 parameters = new class_8567.class_8568(world)
                    .method_51874(class_181.field_24424, method_19538())
                    .method_51874(class_181.field_1229, usedItem)
                    .method_51874(class_181.field_1226, this)
                    .method_51875(class_173.field_1176);
            for (class_1799 stack : FISHING.method_51878(parameters)) {
                // The catch lands at the player with no velocity and no experience orbs, unlike
                // Minecraft.
                world.method_8649(new class_1542(world, player.method_23317(), player.method_23318(), player.method_23321(), stack));
            }
            damage = 1;
        }
        method_31472();
        return damage;
    }
}
