// Stand-in for Minecraft 1.21.1's Activity (class_4168): a brain activity (constant id guessed: IDLE).
package net.minecraft;

public class class_4168 {
    public static final class_4168 field_18595 = new class_4168();

    private class_4168() {
    }
}
