// Stand-in for Minecraft 1.21.1's LivingEntity (class_1309): health and death, a brain, hand stacks and a walking speed.
package net.minecraft;

public abstract class class_1309 extends class_1297 {
    protected class_4095<?> field_18321 = new class_4095<>();
    private float health;
    private float movementSpeed = 0.5F;
    private class_1799 mainHand = class_1799.field_8037;
    private class_1799 offHand = class_1799.field_8037;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        this.health = method_6063();
    }

    public class_4095<?> method_18868() {
        return field_18321;
    }

    public float method_6063() {
        return 20.0F;
    }

    public float method_6032() {
        return health;
    }

    public void method_6033(float health) {
        this.health = Math.max(0.0F, Math.min(health, method_6063()));
        if (this.health <= 0.0F && !method_31481()) {
            if (!method_37908().method_8608()) {
                net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, new class_1282());
            }
            method_5650(class_1297.class_5529.field_26998);
        }
    }

    @Override
    public boolean method_5805() {
        return !method_31481() && health > 0.0F;
    }

    @Override
    public void method_5768() {
        method_6033(0.0F);
    }

    public boolean method_6109() {
        return false;
    }

    public boolean method_56992() {
        return false;
    }

    public boolean method_6113() {
        return false;
    }

    public float method_6029() {
        return movementSpeed;
    }

    public void method_6125(float speed) {
        this.movementSpeed = speed;
    }

    /** Shows clients this entity taking the item; the stand-in has no clients to show. */
    public void method_6103(class_1297 item, int count) {
    }

    public class_1799 method_6047() {
        return mainHand;
    }

    public class_1799 method_6079() {
        return offHand;
    }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? method_6047() : method_6079();
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }
}
