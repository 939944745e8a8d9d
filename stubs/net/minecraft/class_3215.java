// Stand-in for Minecraft 1.21.1's ServerChunkManager (intermediary class_3215): the server world's chunk manager and saved-data holder.
package net.minecraft;

public class class_3215 {
    public final class_3898 field_17254;
    private final class_26 field_17708;
    private final class_2794 generator = new class_2794() {};

    public class_3215(class_3218 world, class_26 persistentStateManager) {
        this.field_17254 = new class_3898(world);
        this.field_17708 = persistentStateManager;
    }

    public class_2794 method_12129() { return generator; }
    public class_26 method_17981() { return field_17708; }

    /** Saves every chunk that needs it, then the world's saved data. */
    public void method_17298(boolean flush) { field_17254.method_17242(flush); field_17708.method_125(); }
}
