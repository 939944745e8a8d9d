// Stand-in for Minecraft 1.21.1's ClientWorld (class_638): the client's copy of the world, filled by the server's block and block-entity updates; particles are counted, not drawn.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    private final class_5455 registries;
    public int particles;

    public class_638(class_5321<class_1937> key, class_5455 registries) {
        super(key, true, 0L);
        this.registries = registries;
    }

    @Override
    public class_5455 method_30349() {
        return registries;
    }

    @Override
    public void method_17452(class_2394 particle, boolean force, double x, double y, double z, double vx, double vy, double vz) {
        particles++;
    }

    @Override
    public List<class_1657> method_18456() {
        return method_8390(class_1657.class, new class_238(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7), p -> true);
    }

    public void tick() {
        time++;
        timeOfDay++;
    }

    public List<class_2586> blockEntities() {
        List<class_2586> all = new ArrayList<>();
        for (class_2818 chunk : chunks.values()) all.addAll(chunk.field_34543.values());
        return all;
    }
}
