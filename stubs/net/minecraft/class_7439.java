// Stand-in for Minecraft 1.21.1's GameMessageS2CPacket (class_7439): a chat line, or the action bar's text.
package net.minecraft;

public record class_7439(class_2561 content, boolean overlay) implements class_2596<class_2602> {
}
