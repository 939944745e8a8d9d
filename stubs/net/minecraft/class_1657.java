// Stand-in for Minecraft 1.21.1's PlayerEntity (class_1657): profile, inventory, abilities, the open menu, reach checks and item drops.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;

public abstract class class_1657 extends class_1309 {
    private final class_1661 field_7514;
    private final class_1656 field_7503 = new class_1656();
    private final GameProfile field_7507;
    public final class_1723 field_7498;
    public class_1703 field_7512;

    public class_1657(class_1937 world, class_2338 pos, float yaw, GameProfile profile) {
        super(class_1299.field_6097, world);
        method_5826(profile.getId());
        this.field_7507 = profile;
        this.field_7514 = new class_1661(this);
        this.field_7498 = new class_1723(field_7514, !world.method_8608(), this);
        this.field_7512 = field_7498;
        method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, yaw, 0.0F);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_37908().method_8608()) {
            return;
        }
        if (field_7512 != field_7498 && !field_7512.method_7597(this)) {
            method_7346();
        }
        for (class_1297 e : method_37908().method_8335(this, method_5829().method_1009(1.0, 0.5, 1.0))) {
            if (!e.method_31481()) {
                e.method_5694(this);
            }
        }
    }

    public GameProfile method_7334() {
        return field_7507;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(field_7507.getName());
    }

    public class_1661 method_31548() {
        return field_7514;
    }

    public class_1656 method_31549() {
        return field_7503;
    }

    @Override
    public boolean method_56992() {
        return field_7503.field_7477;
    }

    @Override
    public boolean method_31747() {
        return true;
    }

    @Override
    public class_1799 method_6047() {
        return field_7514.method_7391();
    }

    @Override
    public class_1799 method_6079() {
        return field_7514.field_7544.get(0);
    }

    public OptionalInt method_17355(class_3908 factory) {
        // Opens nothing and always gives empty, unlike a server player in Minecraft, which opens
        // the menu and returns its sync id.
        return OptionalInt.empty();
    }

    public void method_7346() {
        field_7512 = field_7498;
    }

    public void method_7353(class_2561 message, boolean overlay) {
    }

    public void method_7281(class_2960 stat) {
    }

    public boolean method_56094(class_1297 entity, double additionalRange) {
        // Fixed ranges of 3 and 4.5 blocks from the eyes, whereas Minecraft reads
        // interaction-range attributes that creative mode raises.
        return !entity.method_31481() && inReach(entity.method_5829(), 3.0 + additionalRange);
    }

    public boolean method_56093(class_2338 pos, double additionalRange) {
        return inReach(new class_238(pos), 4.5 + additionalRange);
    }

    private boolean inReach(class_238 box, double range) {
        double ex = method_23317(), ey = method_23320(), ez = method_23321();
        double dx = Math.max(0, Math.max(box.field_1323 - ex, ex - box.field_1320));
        double dy = Math.max(0, Math.max(box.field_1322 - ey, ey - box.field_1325));
        double dz = Math.max(0, Math.max(box.field_1321 - ez, ez - box.field_1324));
        return dx * dx + dy * dy + dz * dz < range * range;
    }

    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960() || method_37908().method_8608()) {
            return null;
        }
        // Dropped 0.3 below the eyes with no throw velocity, unlike Minecraft, which tosses it
        // forward.
        class_1542 item = new class_1542(method_37908(), method_23317(), method_23320() - 0.3, method_23321(), stack);
        item.method_6982(40);
        method_37908().method_8649(item);
        return item;
    }
}
