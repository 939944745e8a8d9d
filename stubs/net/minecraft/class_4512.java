// Stand-in for Minecraft 1.21.1's GameTestException (class_4512): a failed game test assertion.
package net.minecraft;

public class class_4512 extends RuntimeException {
    public class_4512(String message) {
        super(message);
    }
}
