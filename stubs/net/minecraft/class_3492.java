// Stand-in for Minecraft 1.21.1's StructurePlacementData (intermediary class_3492): rotation, bounds and processors of one placement.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.Nullable;

/**
 * Each setter returns this, so a placement can be configured in one chained expression.
 */
public class class_3492 {
    private class_2470 field_15569 = class_2470.field_11467;
    @Nullable private class_3341 field_15565;
    private final List<class_3491> field_16446 = new ArrayList<>();

    public class_3492 method_15123(class_2470 rotation) { field_15569 = rotation; return this; }
    public class_3492 method_15126(@Nullable class_3341 box) { field_15565 = box; return this; }
    public class_3492 method_16184(class_3491 processor) { field_16446.add(processor); return this; }
    public class_2470 method_15113() { return field_15569; }

    @Nullable
    public class_3341 method_15124() { return field_15565; }
    public List<class_3491> method_16182() { return field_16446; }
}
