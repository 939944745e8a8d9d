// Stand-in for Minecraft 1.21.1's LivingEntity (class_1309): health, damage and death (no armour or effects), a brain, empty hands and a walking speed.
package net.minecraft;

public abstract class class_1309 extends class_1297 {
    protected class_4095<?> field_18321 = new class_4095<>();
    private float movementSpeed = 0.5F;
    /** The default maximum health, which the stand-in gives every living entity. */
    private float health = 20.0F;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
    }

    public class_4095<?> method_18868() {
        return field_18321;
    }

    /** Killed outright: damage no health withstands, from no attacker. */
    @Override
    public void method_5768() {
        method_5643(new class_1282(null), Float.MAX_VALUE);
    }

    /** Damage takes health; the entity dies of the damage that leaves it none. */
    public boolean method_5643(class_1282 source, float amount) {
        if (method_31481()) {
            return false;
        }
        if ((health -= amount) > 0) {
            return true;
        }
        if (!method_37908().method_8608()) {
            net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        }
        super.method_5768();
        return true;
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
        return class_1799.field_8037;
    }

    public class_1799 method_6079() {
        return class_1799.field_8037;
    }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? method_6047() : method_6079();
    }
}
