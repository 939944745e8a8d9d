// Stand-in for Minecraft 1.21.1's MutableText (class_5250): a text whose style and siblings can be changed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class class_5250 implements class_2561 {
    private final class_7417 field_39005;
    private final List<class_2561> field_39006;
    private class_2583 field_39007;

    public class_5250(class_7417 content, List<class_2561> siblings, class_2583 style) {
        this.field_39005 = content;
        this.field_39006 = siblings;
        this.field_39007 = style;
    }

    public static class_5250 method_43477(class_7417 content) {
        return new class_5250(content, new ArrayList<>(), class_2583.field_24360);
    }

    public class_7417 method_10851() { return field_39005; }
    public List<class_2561> method_10855() { return field_39006; }
    public class_2583 method_10866() { return field_39007; }

    public class_5250 method_10862(class_2583 style) {
        this.field_39007 = style;
        return this;
    }

    public class_5250 method_10852(class_2561 text) {
        field_39006.add(text);
        return this;
    }

    public class_5250 method_27693(String string) {
        return method_10852(class_2561.method_43470(string));
    }

    public class_5250 method_27692(class_124 formatting) {
        return method_10862(field_39007.method_27706(formatting));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 t && t.field_39005.equals(field_39005) && t.field_39007.equals(field_39007)
                && t.field_39006.equals(field_39006);
    }

    @Override
    public int hashCode() {
        return Objects.hash(field_39005, field_39007, field_39006);
    }

    @Override
    public String toString() {
        // Unlike Minecraft, which writes content[style=..., siblings=...], siblings here follow a
        // plus sign and a non-empty style follows bare.
        return field_39005 + (field_39006.isEmpty() ? "" : "+" + field_39006) + (field_39007.equals(class_2583.field_24360) ? "" : field_39007);
    }
}
