// Stand-in for Minecraft 1.21.1's ChatHud (class_338): the chat lines, each printed as it arrives.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {
    public final List<class_2561> field_2061 = new ArrayList<>();

    public void method_1812(class_2561 message) {
        field_2061.add(message);
        System.out.println("[chat] " + message.getString());
    }
}
