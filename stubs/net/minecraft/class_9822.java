// Stand-in for Minecraft 1.21.1's StructureLiquidSettings (intermediary class_9822): whether placed blocks take up the water around them (not simulated here).
package net.minecraft;

public enum class_9822 {
    field_52238
}
