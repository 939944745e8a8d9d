// Stand-in for Minecraft 1.21.1's Property (class_3915): one int a menu tracks.
package net.minecraft;

public abstract class class_3915 {
    public abstract int method_17407();

    public abstract void method_17404(int value);

    public static class_3915 method_17405(class_3913 delegate, int index) {
        return new class_3915() {
            public int method_17407() {
                return delegate.method_17390(index);
            }

            public void method_17404(int value) {
                delegate.method_17391(index, value);
            }
        };
    }
}
