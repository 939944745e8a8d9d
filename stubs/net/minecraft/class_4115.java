// Stand-in for Minecraft 1.21.1's LookTarget (class_4115): a spot or an entity a mob looks at or walks to.
package net.minecraft;

public interface class_4115 {
    class_243 method_18991();

    class_2338 method_18989();
}
