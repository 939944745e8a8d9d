// Stand-in for Minecraft 1.21.1's ServerPlayerEntity (class_3222): a player on the server; the world's tick only checks its menu, its connection calls playerTick; opens and closes menus with sync ids.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    private int field_13986;
    public class_3244 field_13987;
    public final class_3225 field_13974 = new class_3225(this);

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, class_2338.field_10980, 0.0F, profile);
        this.field_13995 = server;
    }

    public class_3218 method_51469() {
        return (class_3218) method_37908();
    }

    @Override
    public MinecraftServer method_5682() {
        return field_13995;
    }

    /** An operator's level as the server's ops.json lists it, else 0. */
    @Override
    public int method_5691() {
        return field_13995.method_3835(method_7334());
    }

    @Override
    public void method_5773() {
        // The game's tick does much more than this; in this stub it only closes a menu the player
        // can no longer use.
        if (field_7512 != field_7498 && !field_7512.method_7597(this)) {
            method_7346();
        }
    }

    public void method_14226() {
        super.method_5773();
    }

    @Override
    public OptionalInt method_17355(class_3908 factory) {
        if (factory == null) {
            return OptionalInt.empty();
        }
        if (field_7512 != field_7498) {
            method_7346();
        }
        field_13986 = field_13986 % 100 + 1;
        class_1703 handler = factory.createMenu(field_13986, method_31548(), this);
        if (handler == null) {
            return OptionalInt.empty();
        }
        field_7512 = handler;
        Object data = factory instanceof ExtendedScreenHandlerFactory<?> extended ? ExtendedScreenHandlerType.send(this, handler, extended) : null;
        if (field_13987 != null && field_13987.connection != null) {
            field_13987.method_14364(new class_3944(field_13986, handler.method_17358(), factory.method_5476(), data));
            handler.method_34248(field_13987.syncHandler());
        }
        return OptionalInt.of(field_13986);
    }

    @Override
    public void method_7346() {
        if (field_13987 != null) field_13987.method_14364(new class_2645(field_7512.field_7763));
        method_14247();
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        if (field_13987 != null) field_13987.method_14364(new class_7439(message, overlay));
    }

    public void method_14247() {
        field_7512.method_7595(this);
        field_7512 = field_7498;
    }
}
