// Stand-in for Minecraft 1.21.1's ItemEntity (class_1542): a dropped stack that falls to the ground, ages, and is picked up by a touching player once its delay is over.
package net.minecraft;

import java.util.UUID;

public class class_1542 extends class_1297 {
    private int field_7204;
    private int field_7202;
    private UUID field_41893;
    private class_1799 stack = class_1799.field_8037;

    public class_1542(class_1299<? extends class_1542> type, class_1937 world) {
        super(type, world);
    }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        this(class_1299.field_6052, world);
        method_5814(x, y, z);
        this.stack = stack;
    }

    public class_1799 method_6983() {
        return stack;
    }

    public void method_6982(int delay) {
        this.field_7202 = delay;
    }

    public void method_6988() {
        this.field_7202 = 10;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (stack.method_7960()) {
            method_31472();
            return;
        }
        if (field_7202 > 0 && field_7202 != Short.MAX_VALUE) {
            field_7202--;
        }
        class_2338 below = class_2338.method_49637(method_23317(), method_23318() - 0.05, method_23321());
        // Falls a flat 0.25 blocks a tick onto solid ground, without Minecraft's velocity,
        // collision or merging with nearby stacks.
        if (method_23318() > -64 && !method_37908().method_8320(below).method_51366()) {
            method_5814(method_23317(), Math.max(method_23318() - 0.25, below.method_10264()), method_23321());
        }
        // Age rises even from -32768, the value Minecraft treats as never despawning.
        if (!method_37908().method_8608() && ++field_7204 >= 6000) {
            method_31472();
        }
    }

    @Override
    public void method_5694(class_1657 player) {
        if (method_37908().method_8608()) {
            return;
        }
        if (field_7202 == 0 && (field_41893 == null || field_41893.equals(player.method_5667()))
                && player.method_31548().method_7394(stack) && stack.method_7960()) {
            method_31472();
        }
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        field_7204 = nbt.method_10568("Age");
        field_7202 = nbt.method_10568("PickupDelay");
        field_41893 = nbt.method_25928("Owner") ? nbt.method_25926("Owner") : null;
    }
}
