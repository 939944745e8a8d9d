// Stand-in for Minecraft 1.21.1's ChatHud (class_338): the chat lines, each printed as it arrives.
package net.minecraft;

public class class_338 {
    public void method_1812(class_2561 message) {
        System.out.println("[chat] " + message.getString());
    }
}
