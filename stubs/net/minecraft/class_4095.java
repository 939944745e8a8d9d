// Stand-in for Minecraft 1.21.1's Brain (class_4095): memories (activities are not modelled), and the core tasks that turn a mob toward LOOK_TARGET and walk it to WALK_TARGET.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class class_4095<E extends class_1309> {
    private final Map<class_4140<?>, Object> memories = new HashMap<>();
    private boolean tasksCleared;
    private boolean walking;

    public <U> void method_18878(class_4140<U> type, U value) {
        if (value == null) {
            method_18875(type);
        } else {
            // Any key is stored here, and values never expire; the game stores a memory only for
            // the module types its brain was built with.
            memories.put(type, value);
        }
    }

    public <U> void method_18875(class_4140<U> type) {
        memories.remove(type);
    }

    public boolean method_18896(class_4140<?> type) {
        return memories.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> method_18904(class_4140<U> type) {
        return Optional.ofNullable((U) memories.get(type));
    }

    /**
     * Empty here, while the game switches the brain to run this activity alone.
     */
    public void method_24526(class_4168 activity) {
    }

    public void method_35060() {
        tasksCleared = true;
    }

    /**
     * Stands in for the game's sensors and task runner: only the look target and the walk target
     * are acted on, and nothing else in the brain runs.
     */
    public void method_19542(class_3218 world, E entity) {
        if (tasksCleared || !(entity instanceof class_1308 mob)) {
            return;
        }
        class_4115 look = (class_4115) memories.get(class_4140.field_18446);
        if (look != null) {
            class_243 at = look.method_18991();
            mob.method_36456((float) Math.toDegrees(Math.atan2(at.field_1350 - mob.method_23321(), at.field_1352 - mob.method_23317())) - 90.0F);
        }
        class_4142 walk = (class_4142) memories.get(class_4140.field_18445);
        class_1408 navigation = mob.method_5942();
        if (walk == null) {
            if (walking) {
                navigation.method_6340();
                walking = false;
            }
            return;
        }
        walking = true;
        class_2338 target = walk.method_19094().method_18989();
        class_2338 at = mob.method_24515();
        int distance = Math.abs(target.method_10263() - at.method_10263()) + Math.abs(target.method_10264() - at.method_10264())
                + Math.abs(target.method_10260() - at.method_10260());
        if (distance <= walk.method_19096()) {
            method_18875(class_4140.field_18445);
            navigation.method_6340();
        } else if ((navigation.method_6357() || !target.equals(navigation.method_6355()))
                && !navigation.method_6337(target.method_10263() + 0.5, target.method_10264(), target.method_10260() + 0.5, walk.method_19095())) {
            method_18875(class_4140.field_18445);
        }
    }
}
