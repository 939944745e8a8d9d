// Stand-in for Minecraft 1.21.1's PlacedFeature (intermediary class_6796): a feature and where it is placed; no world generation runs here, so only its registry key is used.
package net.minecraft;

public final class class_6796 {
    private class_6796() {}
}
