// Stand-in for Fabric API's game test server: gathers the test functions of the fabric-gametest entrypoints and runs them one at a time, each in its own area of the overworld.
package net.fabricmc.fabric.impl.gametest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.fabricmc.fabric.api.gametest.v1.FabricGameTest;
import net.minecraft.class_1297;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4512;
import net.minecraft.class_4516;
import net.minecraft.class_4517;
import net.minecraft.class_4529;
import net.minecraft.class_6303;
import net.minecraft.server.MinecraftServer;

public final class GameTestRunner {
    /** Areas lie this far apart, in rows, on a flat ground of grass over dirt over bedrock. */
    private static final int SPACING = 64;
    private static final int ROW = 10;
    private static final int GROUND_Y = -61;

    private GameTestRunner() {
    }

    /** Runs every test; prints a line per test and a closing count. Returns the number of failed tests. */
    public static int run(MinecraftServer server, List<Object> providers) throws ReflectiveOperationException {
        List<class_4529> tests = new ArrayList<>();
        for (Object provider : providers) {
            for (Method m : provider.getClass().getMethods()) {
                if (m.isAnnotationPresent(class_6303.class)) {
                    for (Object t : (Collection<?>) m.invoke(provider)) {
                        tests.add((class_4529) t);
                    }
                }
            }
        }
        class_3218 world = server.method_30002();
        int passed = 0;
        int failed = 0;
        int skipped = 0;
        for (int i = 0; i < tests.size(); i++) {
            class_4529 test = tests.get(i);
            String name = test.comp_2219();
            if (!test.comp_2220().equals(FabricGameTest.EMPTY_STRUCTURE)) {
                skipped++;
                System.out.println("SKIP " + name + ": needs the structure template " + test.comp_2220() + ", which the project does not hold");
                continue;
            }
            class_2338 origin = new class_2338(SPACING * (1 + i % ROW), GROUND_Y + 1, SPACING * (i / ROW));
            ground(world, origin);
            world.method_29199(1000L);
            server.method_27727().missing.clear();
            server.missingPools.clear();
            class_4517 state = new class_4517(test, world, origin);
            try {
                test.method_22297(new class_4516(state));
            } catch (RuntimeException | AssertionError e) {
                state.method_22168(e);
            }
            while (!state.method_22180()) {
                try {
                    server.tick();
                } catch (RuntimeException e) {
                    state.method_22168(e);
                }
                state.method_22165();
            }
            clear(server, state);
            if (state.method_22177()) {
                passed++;
                System.out.println("PASS " + name + " (" + state.method_36065() + " ticks)");
            } else if (!server.method_27727().missing.isEmpty() || !server.missingPools.isEmpty()) {
                skipped++;
                String templates = server.method_27727().missing.isEmpty() ? "" : " templates " + server.method_27727().missing;
                String pools = server.missingPools.isEmpty() ? "" : " template pools " + server.missingPools;
                System.out.println("SKIP " + name + ": stopped on structure data the project does not hold:" + templates + pools
                        + " (" + describe(state.method_22182()).lines().findFirst().orElse("") + ")");
            } else {
                failed++;
                System.out.println("FAIL " + name + ": " + describe(state.method_22182()));
            }
        }
        System.out.println(passed + " passed, " + failed + " failed" + (skipped > 0 ? ", " + skipped + " skipped" : ""));
        return failed;
    }

    private static void ground(class_3218 world, class_2338 origin) {
        for (int x = -8; x < 16; x++) {
            for (int z = -8; z < 16; z++) {
                class_2338 at = origin.method_10069(x, -1, z);
                set(world, at, class_2246.field_10219);
                set(world, at.method_10069(0, -1, 0), class_2246.field_10566);
                set(world, at.method_10069(0, -2, 0), class_2246.field_10566);
                set(world, at.method_10069(0, -3, 0), class_2246.field_9987);
            }
        }
    }

    private static void set(class_3218 world, class_2338 pos, class_2248 block) {
        world.method_8652(pos, block.method_9564(), 2);
    }

    /** Mock players leave the server, and the entities of the test's area are discarded. */
    private static void clear(MinecraftServer server, class_4517 state) {
        for (class_3222 p : List.copyOf(server.method_3760().method_14571())) {
            server.method_3760().method_14611(p);
        }
        for (class_1297 e : state.method_22176().method_8390(class_1297.class, state.method_36062().method_1014(24), e -> true)) {
            e.method_31472();
        }
    }

    private static String describe(Throwable t) {
        if (t instanceof class_4512) {
            return t.getMessage();
        }
        StringBuilder s = new StringBuilder(t.toString());
        StackTraceElement[] trace = t.getStackTrace();
        for (int i = 0; i < Math.min(trace.length, 12); i++) {
            s.append("\n        at ").append(trace[i]);
        }
        if (t.getCause() != null) {
            s.append("\n    caused by ").append(describe(t.getCause()));
        }
        return s.toString();
    }
}
