// Stand-in for Minecraft 1.21.1's ChunkRegion (intermediary class_3233): the world view used during world generation (never created here).
package net.minecraft;

public abstract class class_3233 implements class_5281 {
}
