// Stand-in for Minecraft 1.21.1's ModelTransformationMode (class_811): how an item model is placed (on the ground, or fixed as in a frame).
package net.minecraft;

public enum class_811 { field_4319 }
