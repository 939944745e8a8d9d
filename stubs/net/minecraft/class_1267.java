// Stand-in for Minecraft 1.21.1's Difficulty (class_1267): the world difficulty setting, in rising order (constant ids guessed).
package net.minecraft;

public enum class_1267 {
    field_5801,
    field_5805,
    field_5802,
    field_5807
}
