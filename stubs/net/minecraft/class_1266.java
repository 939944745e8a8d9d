// Stand-in for Minecraft 1.21.1's LocalDifficulty (class_1266): handed to a mob as it spawns; no mob here reads it.
package net.minecraft;

public class class_1266 {
}
