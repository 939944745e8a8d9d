// Stand-in for Minecraft 1.21.1's SpawnReason (class_3730): why a mob was spawned (NATURAL, SPAWNER, MOB_SUMMONED, STRUCTURE, EVENT, TRIAL_SPAWNER; constant ids guessed).
package net.minecraft;

public enum class_3730 {
    field_16459,
    field_16469,
    field_16471,
    field_16474,
    field_16467,
    field_47914;
}
