// Stand-in for Minecraft 1.21.1's VertexConsumerProvider (class_4597): where a renderer's vertices would go; the item renderer records instead.
package net.minecraft;

public interface class_4597 {
}
