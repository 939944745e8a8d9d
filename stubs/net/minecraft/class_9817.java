// Stand-in for Minecraft 1.21.1's Leashable (class_9817): an entity that can be held on a leash by another.
package net.minecraft;

public interface class_9817 {
    class_9818 method_60955();

    void method_60960(class_9818 data);

    default class_1297 method_60952() {
        class_9818 data = method_60955();
        return data == null ? null : data.field_52217;
    }

    default void method_60964(class_1297 holder, boolean sendPacket) {
        method_60960(new class_9818(holder));
    }

    default void method_60970() {
        method_60960(null);
    }

    final class class_9818 {
        public class_1297 field_52217;

        public class_9818(class_1297 holder) {
            this.field_52217 = holder;
        }
    }
}
