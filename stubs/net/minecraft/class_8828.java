// Stand-in for Minecraft 1.21.1's PlainTextContent (class_8828): literal text.
package net.minecraft;

import java.util.Optional;

public interface class_8828 extends class_7417 {
    class_8828 field_46625 = new class_2585("");

    String comp_737();

    static class_8828 method_54232(String string) {
        return string.isEmpty() ? field_46625 : new class_2585(string);
    }

    /**
     * Only the unstyled visit is given here, while Minecraft's PlainTextContent also visits with a
     * style and has a codec.
     */
    default <T> Optional<T> method_27659(class_5348.class_5245<T> visitor) {
        return visitor.accept(comp_737());
    }

    record class_2585(String comp_737) implements class_8828 {
        @Override
        public String toString() {
            return "literal{" + comp_737 + "}";
        }
    }
}
