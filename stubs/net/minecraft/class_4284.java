// Stand-in for Minecraft 1.21.1's DataFixTypes (intermediary class_4284): names the data kind; no data fixing is done here.
package net.minecraft;

public enum class_4284 {
    field_45077
}
