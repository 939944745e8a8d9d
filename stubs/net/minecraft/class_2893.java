// Stand-in for Minecraft 1.21.1's GenerationStep (intermediary class_2893): the steps of world generation; only the feature step that a biome modification names.
package net.minecraft;

public final class class_2893 {
    private class_2893() {}

    public enum class_2895 {
        field_13176("underground_ores");

        private final String field_37682;

        class_2895(String name) { this.field_37682 = name; }

        public String method_41532() { return field_37682; }
    }
}
