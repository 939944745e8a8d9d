// Stand-in for Minecraft 1.21.1's SoundCategory (class_3419).
package net.minecraft;

public enum class_3419 {
    field_15250("master"),
    field_15254("neutral"),
    field_15248("player"),
    field_15245("block");

    private final String field_15249;

    class_3419(String name) {
        this.field_15249 = name;
    }

    public String method_14840() {
        return field_15249;
    }
}
