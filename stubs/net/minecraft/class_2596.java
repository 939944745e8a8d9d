// Stand-in for Minecraft 1.21.1's Packet (intermediary class_2596): a network packet for a kind of listener (no network here).
package net.minecraft;

public interface class_2596<T> {
}
