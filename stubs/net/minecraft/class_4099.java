// Stand-in for Minecraft 1.21.1's BlockPosLookTarget (class_4099): a fixed block as a look or walk target.
package net.minecraft;

public class class_4099 implements class_4115 {
    private final class_2338 field_18340;
    private final class_243 field_18341;

    public class_4099(class_2338 pos) {
        this.field_18340 = pos.method_10062();
        this.field_18341 = class_243.method_24953(pos);
    }

    @Override
    public class_243 method_18991() {
        return field_18341;
    }

    @Override
    public class_2338 method_18989() {
        return field_18340;
    }
}
