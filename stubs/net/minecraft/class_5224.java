// Stand-in for Minecraft 1.21.1's CharacterVisitor (class_5224): receives the styled code points of an ordered text.
package net.minecraft;

@FunctionalInterface
public interface class_5224 {
    boolean accept(int index, class_2583 style, int codePoint);
}
