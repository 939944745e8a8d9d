// Stand-in for Minecraft 1.21.1's StructureProcessorList (intermediary class_5497).
package net.minecraft;

import java.util.List;

public class class_5497 {
    private final List<class_3491> field_26662;

    public class_5497(List<class_3491> list) { this.field_26662 = list; }
    public List<class_3491> method_31027() { return field_26662; }
}
