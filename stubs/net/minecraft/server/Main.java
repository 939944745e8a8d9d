// Stand-in for Minecraft's server main as Fabric starts it: runs the mod's entrypoints, checks that every mixin applied, then runs the server or the game tests.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.impl.gametest.GameTestRunner;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2966;
import net.minecraft.class_7923;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.transformer.ClassInfo;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.JadeHost;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        // A bare mode word and folder replace the game's command-line options; an unknown mode
        // fails before anything loads.
        String mode = args.length > 0 ? args[0] : "server";
        if (!mode.equals("server") && !mode.equals("gametest") && !mode.equals("client")) {
            throw new IllegalArgumentException("mode must be server, gametest or client: " + mode);
        }
        boolean tests = mode.equals("gametest");
        Path dir = Path.of(args.length > 1 ? args[1] : tests ? "run/gametest" : "run");
        if (tests && Files.exists(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                for (Path p : files.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(p);
                }
            }
        }
        FabricLoader loader = FabricLoader.getInstance();
        loader.setGameDir(dir);
        JsonObject mod = loader.metadata();
        class_2966.method_12851();
        List<ModInitializer> mains = loader.getEntrypoints("main", ModInitializer.class);
        for (ModInitializer m : mains) {
            m.onInitialize();
        }
        for (IWailaPlugin plugin : loader.getEntrypoints("jade", IWailaPlugin.class)) {
            plugin.register(JadeHost.INSTANCE);
            // Client registration runs in every mode here, on a dedicated server too; Jade itself
            // calls registerClient only on the client.
            plugin.registerClient(JadeHost.INSTANCE);
        }
        if (mode.equals("client")) {
            for (ClientModInitializer c : loader.getEntrypoints("client", ClientModInitializer.class)) {
                c.onInitializeClient();
            }
        }
        int mixins = applyMixins(mod);
        System.out.println(mod.get("id").getAsString() + " " + mod.get("version").getAsString() + " initialised: "
                + mains.size() + " main entrypoint(s), " + mixins + " mixins applied");
        class_7923.method_47491();
        MinecraftServer server = new MinecraftServer(dir.resolve("world"));
        server.start();
        if (tests) {
            int failed = -1;
            try {
                failed = GameTestRunner.run(server, loader.getEntrypoints("fabric-gametest", Object.class));
            } finally {
                server.shutdown();
            }
            System.exit(failed == 0 ? 0 : 1);
        }
        if (mode.equals("client")) {
            net.minecraft.client.main.Main.run(server, args.length > 2 ? args[2] : "Player");
            server.shutdown();
            return;
        }
        Thread console = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                // Unlike the game's console, no command is run: stop, or the end of input, halts
                // the server, and any other line is only reported as unknown.
                for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
                    System.out.println("Unknown command: " + line.trim() + " (type stop to stop the server)");
                }
            } catch (IOException ignored) {
                // a closed console stops the server like stop does
            }
            server.method_3747(false);
        }, "Server console");
        console.setDaemon(true);
        console.start();
        System.out.println("Server started in " + dir.toAbsolutePath().normalize() + "; type stop to stop");
        server.run();
        server.shutdown();
        System.out.println("Server stopped");
    }

    /** Loads every mixin's targets now, so a mixin that can't apply stops the start, and checks that each one applied. */
    static int applyMixins(JsonObject mod) throws Exception {
        ClassLoader loader = Main.class.getClassLoader();
        int count = 0;
        for (JsonElement c : mod.has("mixins") ? mod.getAsJsonArray("mixins") : new JsonArray()) {
            String name = c.isJsonObject() ? c.getAsJsonObject().get("config").getAsString() : c.getAsString();
            JsonObject config;
            try (var in = loader.getResourceAsStream(name)) {
                config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            for (JsonElement e : config.getAsJsonArray("mixins")) {
                String mixin = config.get("package").getAsString() + "." + e.getAsString();
                for (String target : targets(mixin)) {
                    Class.forName(target, false, loader);
                }
                // Mixin records an application on the mixin's own class info.
                if (ClassInfo.forName(mixin).getAppliedMixins().isEmpty()) {
                    throw new IllegalStateException("mixin " + mixin + " was not applied");
                }
                count++;
            }
        }
        return count;
    }

    /** The classes named by a mixin's @Mixin annotation (value and targets). */
    private static List<String> targets(String mixin) throws Exception {
        ClassNode node = new ClassNode();
        try (var in = Main.class.getClassLoader().getResourceAsStream(mixin.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new IllegalStateException("mixin " + mixin + " is listed but not in the build");
            }
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        List<String> out = new ArrayList<>();
        for (AnnotationNode a : node.invisibleAnnotations == null ? List.<AnnotationNode>of() : node.invisibleAnnotations) {
            if (a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) {
                for (int i = 0; i < a.values.size(); i += 2) {
                    if (!(a.values.get(i + 1) instanceof List<?> list)) {
                        continue;
                    }
                    for (Object v : list) {
                        out.add((v instanceof Type t ? t.getClassName() : (String) v).replace('/', '.'));
                    }
                }
            }
        }
        return out;
    }
}
