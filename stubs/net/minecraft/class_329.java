// Stand-in for Minecraft 1.21.1's InGameHud (class_329): the action bar's text, printed as the player sees it, and the chat.
package net.minecraft;

public class class_329 {
    private final class_338 field_2021 = new class_338();
    public class_2561 field_2018 = class_2561.method_43473();

    public void method_1758(class_2561 message, boolean tinted) {
        field_2018 = message;
        System.out.println("[action bar] " + message.getString());
    }

    public class_338 method_1743() {
        return field_2021;
    }
}
