// Stand-in for Minecraft 1.21.1's ChunkGenerator (intermediary class_2794): no terrain is generated here.
package net.minecraft;

public abstract class class_2794 {
}
