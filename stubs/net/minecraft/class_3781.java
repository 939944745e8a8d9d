// Stand-in for Minecraft 1.21.1's SinglePoolElement (intermediary class_3781): a pool piece that places one template, its jigsaws turned into their final blocks.
package net.minecraft;

import com.mojang.datafixers.util.Either;
import java.util.function.Function;
import org.jetbrains.annotations.Nullable;

/**
 * Unlike the game, which splits plain and legacy pieces into two classes, this one class handles
 * both, with legacy read as a flag.
 */
public class class_3781 extends class_3784 {
    protected final Either<class_2960, class_3499> field_24015;
    protected final class_6880<class_5497> field_16674;
    private final boolean legacy;

    class_3781(Either<class_2960, class_3499> location, class_6880<class_5497> processors, boolean legacy) {
        this.field_24015 = location;
        this.field_16674 = processors;
        this.legacy = legacy;
    }

    public class_3499 method_27233(class_3485 manager) { return field_24015.map(manager::method_15091, Function.identity()); }

    @Override
    public class_3341 method_16628(class_3485 manager, class_2338 pos, class_2470 rotation) {
        return method_27233(manager).method_16187(new class_3492().method_15123(rotation), pos);
    }

    protected class_3492 method_16616(class_2470 rotation, class_3341 box, boolean keepJigsaws) {
        class_3492 data = new class_3492().method_15126(box).method_15123(rotation);
        if (legacy) data.method_16184(IGNORE_AIR);
        if (!keepJigsaws) data.method_16184(JIGSAW_REPLACEMENT);
        field_16674.comp_349().method_31027().forEach(data::method_16184);
        return data;
    }

    @Override
    public boolean method_16626(class_3485 manager, class_5281 world, class_5138 structureAccessor, class_2794 generator, class_2338 pos,
            class_2338 pivot, class_2470 rotation, class_3341 box, class_5819 random, class_9822 liquidSettings, boolean keepJigsaws) {
        // Unlike the game, this only places the template; the game also runs the template's data
        // markers after placing.
        return method_27233(manager).method_15172(world, pos, pivot, method_16616(rotation, box, keepJigsaws), random, 18);
    }

    @Override
    public String toString() { return "Single[" + field_24015 + "]"; }

    private static final class_3491 IGNORE_AIR = new class_3491() {
        @Nullable
        @Override
        public class_3499.class_3501 method_15110(class_4538 world, class_2338 pos, class_2338 pivot, class_3499.class_3501 original, class_3499.class_3501 current, class_3492 data) {
            return current.comp_1342().method_26215() ? null : current;
        }

        @Override
        protected class_3828<?> method_16772() { return null; }
    };

    private static final class_3491 JIGSAW_REPLACEMENT = new class_3491() {
        @Nullable
        @Override
        public class_3499.class_3501 method_15110(class_4538 world, class_2338 pos, class_2338 pivot, class_3499.class_3501 original, class_3499.class_3501 current, class_3492 data) {
            if (!current.comp_1342().method_27852(class_2246.field_16540)) return current;
            String finalState = current.comp_1343() == null ? "minecraft:air" : current.comp_1343().method_10558("final_state");
            if (finalState.equals("minecraft:structure_void")) return null;
            return new class_3499.class_3501(current.comp_1341(), class_3499.parseState(finalState.isEmpty() ? "minecraft:air" : finalState), null);
        }

        @Override
        protected class_3828<?> method_16772() { return null; }
    };
}
