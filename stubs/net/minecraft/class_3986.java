// Stand-in for Minecraft 1.21.1's TraderLlamaEntity (class_3986): a llama that follows its wandering trader and leaves once no trader holds it.
package net.minecraft;

public class class_3986 extends class_1308 {
    private int field_17716 = 47999;

    public class_3986(class_1299<? extends class_3986> type, class_1937 world) {
        super(type, world);
        method_6125(0.35F);
    }

    public boolean method_20503() {
        return method_60952() instanceof class_3989;
    }

    @Override
    protected void method_5958() {
        if (!method_5947() && !method_20503() && field_17716 > 0 && --field_17716 == 0) {
            method_31472();
        }
    }
}
