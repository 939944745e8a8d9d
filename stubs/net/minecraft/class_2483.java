// Stand-in for Minecraft 1.21.1's AbstractNbtList (class_2483): an NBT element that is a list.
package net.minecraft;

import java.util.AbstractList;

public abstract class class_2483<T extends class_2520> extends AbstractList<T> implements class_2520 {
    public abstract byte method_10601();
}
