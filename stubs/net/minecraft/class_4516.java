// Stand-in for Minecraft 1.21.1's TestContext (class_4516): what a game test calls, relative to its own area of the world.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class class_4516 {
    private final class_4517 field_20558;

    public class_4516(class_4517 test) {
        this.field_20558 = test;
    }

    public class_3218 method_35943() {
        return field_20558.method_22176();
    }

    public class_2338 method_36052(class_2338 pos) {
        // Adds the offset to the test's corner without turning it by the test's rotation as
        // Minecraft does; with rotation NONE the two agree.
        return field_20558.method_22172().method_10081(pos);
    }

    public class_2338 method_36054(class_2338 pos) {
        return pos.method_10059(field_20558.method_22172());
    }

    public class_238 method_36051() {
        return field_20558.method_36062();
    }

    public void method_35984(class_2338 pos, class_2248 block) {
        method_35986(pos, block.method_9564());
    }

    public void method_35986(class_2338 pos, class_2680 state) {
        method_35943().method_8652(method_36052(pos), state, 3);
    }

    public class_2680 method_35980(class_2338 pos) {
        return method_35943().method_8320(method_36052(pos));
    }

    @SuppressWarnings("unchecked")
    public <T extends class_2586> T method_36014(class_2338 pos) {
        class_2586 be = method_35943().method_8321(method_36052(pos));
        if (be == null) {
            throw new class_4512("Missing block entity at " + pos);
        }
        return (T) be;
    }

    /** A persistent mob at the block's bottom centre, with its goals and brain tasks cleared, so it stays put. */
    public <E extends class_1308> E method_36009(class_1299<E> type, class_2338 pos) {
        E mob = method_35964(type, pos);
        mob.method_35056();
        return mob;
    }

    public <E extends class_1297> E method_35964(class_1299<E> type, class_2338 pos) {
        class_2338 at = method_36052(pos);
        E entity = type.method_5883(method_35943());
        if (entity == null) {
            throw new class_4512("Could not create " + type + " at " + pos);
        }
        if (entity instanceof class_1308 mob) {
            mob.method_5971();
        }
        entity.method_5808(at.method_10263() + 0.5, at.method_10264(), at.method_10260() + 0.5, 0.0F, 0.0F);
        method_35943().method_8649(entity);
        return entity;
    }

    @SuppressWarnings("unchecked")
    public <E extends class_1297> List<E> method_44335(class_1299<E> type, class_2338 pos, double radius) {
        return (List<E>) method_35943().method_8390(class_1297.class, new class_238(method_36052(pos)).method_1014(radius),
                e -> e.method_5864() == type && e.method_5805());
    }

    /** A new creative player, random id, name test-mock-player, joined to the server. */
    public class_3222 method_51891() {
        class_3218 world = method_35943();
        class_3222 player = new class_3222(world.method_8503(), world, new GameProfile(UUID.randomUUID(), "test-mock-player"));
        player.method_31549().field_7477 = true;
        world.method_8503().method_3760().connect(player);
        return player;
    }

    public void method_46226(boolean condition, String message) {
        if (!condition) {
            throw new class_4512(message);
        }
    }

    public void method_49994(boolean condition, String message) {
        method_46226(!condition, message);
    }

    public void method_56606(Object actual, Object expected, String message) {
        if (!Objects.equals(actual, expected)) {
            throw new class_4512("Expected " + message + " to be " + expected + ", but was " + actual);
        }
    }

    public void method_36036() {
        field_20558.method_23640();
    }

    /** The task is run every tick until it passes without throwing; then the test passes. */
    public void method_36018(Runnable task) {
        field_20558.finalTask(task);
    }
}
