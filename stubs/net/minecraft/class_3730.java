// Stand-in for Minecraft 1.21.1's SpawnReason (class_3730): why a mob was spawned (constant id guessed: MOB_SUMMONED).
package net.minecraft;

public enum class_3730 {
    field_16471
}
