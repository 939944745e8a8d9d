// Stand-in for Minecraft 1.21.1's MobEntity (class_1308): a living entity with AI (brain and navigation), persistence and a leash.
package net.minecraft;

public abstract class class_1308 extends class_1309 implements class_9817 {
    protected final class_1408 field_6189;
    private boolean field_6211;
    private class_9817.class_9818 leashData;

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        this.field_6189 = new class_1408(this, world);
    }

    public class_1408 method_5942() {
        return field_6189;
    }

    public boolean method_5947() {
        return field_6211;
    }

    public void method_5971() {
        this.field_6211 = true;
    }

    /**
     * Always false here, whereas Minecraft reads the mob's NoAI flag.
     */
    public boolean method_5987() {
        return false;
    }

    public void method_35056() {
        method_18868().method_35060();
    }

    /**
     * Returns the data untouched, whereas Minecraft's version also adds a random follow-range
     * modifier and sometimes makes the mob left-handed.
     */
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 reason, class_1315 data) {
        return data;
    }

    @Override
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        return method_5805() ? method_5992(player, hand) : class_1269.field_5811;
    }

    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        return class_1269.field_5811;
    }

    @Override
    public class_9817.class_9818 method_60955() {
        return leashData;
    }

    @Override
    public void method_60960(class_9817.class_9818 data) {
        this.leashData = data;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void method_5773() {
        super.method_5773();
        if (method_37908().method_8608() || method_31481()) {
            return;
        }
        class_1297 holder = method_60952();
        if (holder != null && holder.method_31481()) {
            method_60970();
        } else if (holder != null && method_5858(holder) > 36.0 && field_6189.method_6357()) {
            field_6189.method_6335(holder, 1.0);
        }
        ((class_4095<class_1309>) method_18868()).method_19542((class_3218) method_37908(), this);
        method_5958();
        field_6189.method_6360();
    }

    protected void method_5958() {
    }
}
