// Stand-in for Minecraft 1.21.1's BlockEntityRendererFactory (class_5614): makes a block entity's renderer from the renderers' context.
package net.minecraft;

@FunctionalInterface
public interface class_5614<T extends class_2586> {
    class_827<T> create(class_5615 ctx);

    class class_5615 {
        private final class_918 field_38882;

        public class_5615(class_918 itemRenderer) {
            this.field_38882 = itemRenderer;
        }

        public class_918 method_43335() {
            return field_38882;
        }
    }
}
