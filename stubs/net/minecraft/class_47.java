// Stand-in for Minecraft 1.21.1's LootContext (intermediary class_47): a parameter set with the random a roll draws from.
package net.minecraft;

import java.util.Optional;
import org.jetbrains.annotations.Nullable;

public class class_47 {
    private final class_5819 field_923;

    class_47(class_5819 random) { this.field_923 = random; }
    public class_5819 method_294() { return field_923; }

    public static class class_48 {
        private final class_8567 field_44882;
        @Nullable private class_5819 field_932;

        public class_48(class_8567 parameters) { this.field_44882 = parameters; }
        public class_48 method_60568(class_5819 random) { this.field_932 = random; return this; }

        public class_47 method_309(Optional<class_2960> randomSequenceId) {
            return new class_47(field_932 != null ? field_932 : field_44882.method_51863().method_8409());
        }
    }
}
