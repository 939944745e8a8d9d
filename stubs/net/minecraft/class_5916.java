// Stand-in for Minecraft 1.21.1's ScreenHandlerSyncHandler (class_5916): where a server menu sends its contents and properties for the client's copy.
package net.minecraft;

import java.util.List;

public interface class_5916 {
    void method_34263(class_1703 handler, List<class_1799> stacks, class_1799 cursor, int[] properties);

    void method_34260(class_1703 handler, int property, int value);
}
