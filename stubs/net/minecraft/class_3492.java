// Stand-in for Minecraft 1.21.1's StructurePlacementData (intermediary class_3492): rotation, mirror, pivot, bounds and processors of one placement.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.Nullable;

public class class_3492 {
    private class_2415 field_15564 = class_2415.field_11302;
    private class_2470 field_15569 = class_2470.field_11467;
    private class_2338 field_15566 = class_2338.field_10980;
    @Nullable private class_3341 field_15565;
    private boolean field_15571;
    private class_9822 field_52242 = class_9822.field_52237;
    private final List<class_3491> field_16446 = new ArrayList<>();

    public class_3492() { }

    public class_3492 method_15125(class_2415 mirror) { field_15564 = mirror; return this; }
    public class_3492 method_15123(class_2470 rotation) { field_15569 = rotation; return this; }
    public class_3492 method_15119(class_2338 position) { field_15566 = position; return this; }
    public class_3492 method_15126(@Nullable class_3341 box) { field_15565 = box; return this; }
    public class_3492 method_61020(class_9822 liquidSettings) { field_52242 = liquidSettings; return this; }
    public class_3492 method_16184(class_3491 processor) { field_16446.add(processor); return this; }
    public class_2415 method_15114() { return field_15564; }
    public class_2470 method_15113() { return field_15569; }
    public class_2338 method_15134() { return field_15566; }

    @Nullable
    public class_3341 method_15124() { return field_15565; }
    public boolean method_61021() { return field_52242 == class_9822.field_52237; }
    public List<class_3491> method_16182() { return field_16446; }
}
