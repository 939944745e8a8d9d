// Stand-in for Minecraft 1.21.1's ClientPlayerEntity (class_746): the player on the client; its messages go to the HUD, its operator level is the server's, and closing its menu or dropping its item goes to the server.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_1657 {
    public final class_634 field_3944;
    private final class_310 client;

    public class_746(class_310 client, class_638 world, class_634 handler, GameProfile profile) {
        super(world, class_2338.field_10980, 0.0F, profile);
        this.client = client;
        this.field_3944 = handler;
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        if (overlay) client.field_1705.method_1758(message, false);
        else client.field_1705.method_1743().method_1812(message);
    }

    /** The operator level the server tells its client. */
    @Override
    public int method_5691() {
        return field_3944.server().field_14140.method_5691();
    }

    @Override
    public void method_7346() {
        field_3944.server().closeMenu(field_7512.field_7763);
        method_3137();
    }

    /** Closes the menu and its screen on this side only. */
    public void method_3137() {
        field_7512 = field_7498;
        client.method_1507(null);
    }

    public boolean method_7290(boolean entireStack) {
        field_3944.server().drop(entireStack);
        return true;
    }

    @Override
    public void method_5660(boolean sneaking) {
        super.method_5660(sneaking);
        field_3944.server().sneak(sneaking);
    }
}
