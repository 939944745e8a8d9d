// Stand-in for Minecraft 1.21.1's PistonBehavior (intermediary class_3619): how pistons treat a block.
package net.minecraft;

public enum class_3619 {
    field_15974, field_15972
}
