// Stand-in for Minecraft 1.21.1's FluidState (intermediary class_3610): the fluid in a block position.
package net.minecraft;

import java.util.Map;

public final class class_3610 extends class_2688<class_3611, class_3610> {
    public class_3610(class_3611 fluid, Map<class_2769<?>, Comparable<?>> entries) { super(fluid, entries); }
    public boolean method_15769() { return field_24739.method_15794(); }
    public boolean method_15767(class_6862<class_3611> tag) { return field_24739.method_15791(tag); }
    public float method_15760() { return field_24739.method_15784(); }
    public class_2680 method_15759() { return field_24739.method_15790(this); }
}
