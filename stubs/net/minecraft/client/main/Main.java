// Stand-in for Minecraft 1.21.1's client main: one player joins the integrated server under the given name, and typed lines on standard input play it.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_309;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_634;
import net.minecraft.server.MinecraftServer;

public final class Main {
    private Main() {
    }

    /** Plays until quit or the end of input; each line is followed by a tick of server and client, wait N by N ticks. */
    public static void run(MinecraftServer server, String name) throws IOException {
        class_310 client = new class_310();
        class_3218 world = server.method_30002();
        class_3222 player = new class_3222(server, world, new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        class_3244 connection = player.field_13987 = new class_3244(player);
        class_634 handler = new class_634(client, connection);
        world.method_14178().field_17254.sendChunks(connection);
        server.method_3760().connect(player);
        class_309 keyboard = new class_309(client);
        System.out.println("Joined as " + name + " (id " + player.method_5667() + "); type quit to leave");
        tick(server, client, connection, 1);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (line.isBlank() || line.trim().startsWith("#")) continue;
            System.out.println("> " + line.trim());
            try {
                tick(server, client, connection, keyboard.act(line));
            } catch (RuntimeException e) {
                System.out.println("? " + e.getMessage());
            }
        }
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, client);
        server.method_3760().method_14611(player);
        System.out.println("Left the game");
    }

    private static void tick(MinecraftServer server, class_310 client, class_3244 connection, int ticks) {
        // Server, connection and client step in lockstep, one tick each per pass; in the game the
        // integrated server ticks on its own thread.
        for (int i = 0; i < ticks; i++) {
            server.tick();
            connection.method_18784();
            client.method_1574();
        }
    }
}
