// Stand-in for Minecraft 1.21.1's ServerChunkLoadingManager (intermediary class_3898): saves each changed chunk's blocks and block entities as an NBT file in the world's region folder, loads them at start, and sends them to a joining client.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class class_3898 {
    final class_3218 field_17214;

    public class_3898(class_3218 world) { this.field_17214 = world; }
    /**
     * The flush flag is ignored, and every chunk with changes is written at once; the game writes
     * chunks into region files through its storage workers, not one NBT file per chunk as here.
     */
    protected void method_17242(boolean flush) { for (class_2818 chunk : new ArrayList<>(field_17214.chunks.values())) method_17228(chunk); }

    private File folder() { return new File(field_17214.method_17983().directory().getParentFile(), "region"); }

    /** True when the chunk had unsaved changes, now written to its file. */
    private boolean method_17228(class_2791 chunk) {
        if (!chunk.method_12044()) return false;
        chunk.method_12008(false);
        class_2499 blocks = new class_2499();
        chunk.forEachState((pos, state) -> {
            class_2487 block = new class_2487();
            block.method_10569("x", pos.method_10263());
            block.method_10569("y", pos.method_10264());
            block.method_10569("z", pos.method_10260());
            block.method_10582("state", class_7923.field_41175.method_10221(state.method_26204())
                    + state.toString().substring(state.method_26204().toString().length()));
            class_2586 be = chunk.method_8321(pos);
            if (be != null) block.method_10566("nbt", be.method_38244(field_17214.method_30349()));
            blocks.add(block);
        });
        class_2487 nbt = new class_2487();
        nbt.method_10566("blocks", blocks);
        try {
            folder().mkdirs();
            class_2507.method_30614(nbt, new File(folder(), "c." + chunk.method_12004().field_9181 + "." + chunk.method_12004().field_9180 + ".dat").toPath());
        } catch (IOException e) {
            throw new IllegalStateException("Could not save chunk " + chunk.method_12004(), e);
        }
        return true;
    }

    /** Reads every saved chunk back: states first, then the block entities with their data. */
    public void load() {
        File[] files = folder().listFiles((d, name) -> name.startsWith("c.") && name.endsWith(".dat"));
        for (File file : files == null ? new File[0] : files) {
            try {
                class_2499 blocks = class_2507.method_30613(file.toPath(), class_2505.method_53898()).method_10554("blocks", 10);
                for (int i = 0; i < blocks.size(); i++) {
                    class_2487 block = blocks.method_10602(i);
                    class_2338 pos = new class_2338(block.method_10550("x"), block.method_10550("y"), block.method_10550("z"));
                    String[] text = block.method_10558("state").split("[\\[\\],]");
                    class_2680 state = class_7923.field_41175.method_10223(class_2960.method_60654(text[0])).method_9564();
                    for (int p = 1; p < text.length; p++) {
                        String[] kv = text[p].split("=");
                        state = with(state, state.method_26204().method_9595().method_11663(kv[0]), kv[1]);
                    }
                    class_2818 chunk = field_17214.method_8500(pos);
                    chunk.store(pos, state);
                    if (block.method_10545("nbt") && state.method_26204() instanceof class_2343 provider) {
                        class_2586 be = provider.method_10123(pos, state);
                        be.method_58690(block.method_10562("nbt"), field_17214.method_30349());
                        chunk.method_12216(be);
                    }
                }
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("Could not load " + file, e);
            }
        }
    }

    private static <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> property, String value) {
        return property.method_11900(value).map(v -> state.method_11657(property, v)).orElse(state);
    }

    /** The world as a client that joins gets it: every block, then the block entities' client data. */
    public void sendChunks(class_3244 handler) {
        for (class_2818 chunk : new ArrayList<>(field_17214.chunks.values())) {
            chunk.forEachState((pos, state) -> handler.method_14364(new class_2626(pos, state)));
            for (class_2586 be : chunk.field_34543.values()) {
                class_2596<?> packet = be.method_38235();
                if (packet != null) handler.method_14364(packet);
            }
        }
    }
}
