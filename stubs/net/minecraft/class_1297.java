// Stand-in for Minecraft 1.21.1's Entity (class_1297): identity, world, position and box, names, command tags, removal, riding and NBT.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;
import net.minecraft.server.MinecraftServer;

public abstract class class_1297 implements class_5568, class_1275 {
    private static final AtomicInteger field_5978 = new AtomicInteger();
    private final class_1299<?> field_5961;
    private class_1937 field_6002;
    private int field_5986 = field_5978.incrementAndGet();
    protected UUID field_6021 = UUID.randomUUID();
    private double x, y, z;
    private float field_6031, field_5965;
    private class_2338 field_22467 = new class_2338(0, 0, 0);
    private class_238 field_6005;
    private class_5529 field_26995;
    private class_2561 customName;
    private final Set<String> field_6029 = new HashSet<>();
    private final List<class_1297> field_5979 = new ArrayList<>();
    private class_1297 field_6034;
    private boolean sneaking;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.field_5961 = type;
        this.field_6002 = world;
        method_5814(0, 0, 0);
    }

    public class_1299<?> method_5864() {
        return field_5961;
    }

    public class_1937 method_37908() {
        return field_6002;
    }

    public MinecraftServer method_5682() {
        return field_6002.method_8503();
    }

    @Override
    public int method_5628() {
        return field_5986;
    }

    @Override
    public UUID method_5667() {
        return field_6021;
    }

    public void method_5826(UUID uuid) {
        this.field_6021 = uuid;
    }

    /**
     * Empty in this stub; Minecraft's Entity.tick runs the base entity tick (fire, portals, fall
     * and water state and the like).
     */
    public void method_5773() {
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    @Override
    public class_2338 method_24515() {
        return field_22467;
    }

    public int method_31478() {
        return field_22467.method_10264();
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.field_22467 = class_2338.method_49637(x, y, z);
        this.field_6005 = method_33332();
    }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        method_36456(yaw);
        method_36457(pitch);
    }

    public float method_36454() {
        return field_6031;
    }

    public void method_36456(float yaw) {
        this.field_6031 = yaw;
    }

    public class_2350 method_5735() {
        return class_2350.method_10139((int) Math.floor(method_36454() / 90.0 + 0.5) & 3);
    }

    public float method_36455() {
        return field_5965;
    }

    public void method_36457(float pitch) {
        this.field_5965 = pitch;
    }

    @Override
    public class_238 method_5829() {
        return field_6005;
    }

    protected class_238 method_33332() {
        double w = field_5961.method_17685() / 2.0;
        return new class_238(x - w, y, z - w, x + w, y + field_5961.method_17686(), z + w);
    }

    public double method_23320() {
        return y + field_5961.method_17686() * 0.85F;
    }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_5707(class_243 pos) {
        return method_5649(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    public double method_5858(class_1297 other) {
        return method_5649(other.x, other.y, other.z);
    }

    public boolean method_5715() {
        return sneaking;
    }

    public void method_5660(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public Set<String> method_5752() {
        return field_6029;
    }

    public boolean method_5780(String tag) {
        return field_6029.size() < 1024 && field_6029.add(tag);
    }

    public boolean method_5805() {
        return !method_31481();
    }

    public boolean method_31481() {
        return field_26995 != null;
    }

    public void method_5650(class_5529 reason) {
        method_31745(reason);
    }

    /**
     * Unlike Minecraft, which also tells the entity's change listener so the world drops the
     * entity, this stub only records the first reason and unlinks the riders and the vehicle, so
     * the entity stays wherever the world holds it.
     */
    @Override
    public void method_31745(class_5529 reason) {
        if (field_26995 == null) {
            field_26995 = reason;
        }
        field_5979.forEach(p -> p.field_6034 = null);
        field_5979.clear();
        if (field_6034 != null) {
            field_6034.field_5979.remove(this);
            field_6034 = null;
        }
    }

    public void method_31472() {
        method_5650(class_5529.field_26999);
    }

    public void method_5768() {
        method_5650(class_5529.field_26998);
    }

    @Override
    public boolean method_31747() {
        return false;
    }

    public boolean method_7325() {
        return false;
    }

    public void method_5694(class_1657 player) {
    }

    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        return class_1269.field_5811;
    }

    public class_3419 method_5634() {
        return class_3419.field_15254;
    }

    public boolean method_5687(int level) {
        return method_5691() >= level;
    }

    public int method_5691() {
        return 0;
    }

    /**
     * Minecraft strips click events from a custom name before returning it; this stub returns the
     * custom name unchanged.
     */
    @Override
    public class_2561 method_5477() {
        return customName != null ? customName : method_23315();
    }

    protected class_2561 method_23315() {
        return field_5961.method_5897();
    }

    @Override
    public class_2561 method_5797() {
        return customName;
    }

    public void method_5665(class_2561 name) {
        this.customName = name;
    }

    /**
     * Minecraft first dismounts an entity that is already riding and then mounts it on the new
     * vehicle, and it also refuses a vehicle that is riding this entity, however deep; this stub
     * refuses any entity that already has a vehicle and rejects only this entity itself as a
     * vehicle.
     */
    public boolean method_5804(class_1297 vehicle) {
        if (vehicle == this || field_6034 != null) {
            return false;
        }
        field_6034 = vehicle;
        vehicle.field_5979.add(this);
        return true;
    }

    @Override
    public Stream<class_1297> method_24204() {
        return Stream.concat(Stream.of(this), field_5979.stream().flatMap(class_1297::method_24204));
    }

    /**
     * Writes only position, rotation, UUID and command tags; Minecraft's Entity.writeNbt also
     * saves motion, fall distance, fire, air, custom name and other state, then calls the
     * subclass's writeCustomDataToNbt.
     */
    public class_2487 method_5647(class_2487 nbt) {
        class_2499 pos = new class_2499();
        pos.add(class_2489.method_23241(x));
        pos.add(class_2489.method_23241(y));
        pos.add(class_2489.method_23241(z));
        nbt.method_10566("Pos", pos);
        class_2499 rotation = new class_2499();
        rotation.add(class_2494.method_23244(field_6031));
        rotation.add(class_2494.method_23244(field_5965));
        nbt.method_10566("Rotation", rotation);
        nbt.method_25927("UUID", field_6021);
        if (!field_6029.isEmpty()) {
            class_2499 tags = new class_2499();
            field_6029.forEach(t -> tags.add(class_2519.method_23256(t)));
            nbt.method_10566("Tags", tags);
        }
        return nbt;
    }

    /**
     * Reads back only position, rotation, UUID and command tags before the subclass hook;
     * Minecraft's Entity.readNbt also restores motion, fire, air, custom name and other saved
     * state.
     */
    public void method_5651(class_2487 nbt) {
        class_2499 pos = nbt.method_10554("Pos", 6);
        if (pos.size() == 3) {
            method_5814(num(pos, 0), num(pos, 1), num(pos, 2));
        }
        class_2499 rotation = nbt.method_10554("Rotation", 5);
        if (rotation.size() == 2) {
            method_36456((float) num(rotation, 0));
            method_36457((float) num(rotation, 1));
        }
        if (nbt.method_25928("UUID")) {
            field_6021 = nbt.method_25926("UUID");
        }
        class_2499 tags = nbt.method_10554("Tags", 8);
        for (int i = 0; i < tags.size(); i++) {
            method_5780(tags.method_10608(i));
        }
        method_5749(nbt);
    }

    private static double num(class_2499 list, int i) {
        return ((class_2514) list.get(i)).method_10697();
    }

    protected void method_5749(class_2487 nbt) {
    }

    public enum class_5529 {
        field_26998,
        field_26999
    }
}
