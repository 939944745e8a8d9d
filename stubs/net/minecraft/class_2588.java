// Stand-in for Minecraft 1.21.1's TranslatableTextContent (class_2588): a language key with fallback and %s arguments.
package net.minecraft;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class class_2588 implements class_7417 {
    private static final Pattern field_11872 = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String field_11876;
    private final String field_41875;
    private final Object[] field_11875;

    public class_2588(String key, String fallback, Object[] args) {
        this.field_11876 = key;
        this.field_41875 = fallback;
        this.field_11875 = args;
    }

    public String method_11022() { return field_11876; }
    public String method_48323() { return field_41875; }
    public Object[] method_11023() { return field_11875; }

    /** The language string (else the fallback, else the key) with %s, %n$s and %% filled in. */
    public <T> Optional<T> method_27659(class_5348.class_5245<T> visitor) {
        String format = class_2477.method_10517().method_4679(field_11876, field_41875 != null ? field_41875 : field_11876);
        Matcher m = field_11872.matcher(format);
        StringBuilder b = new StringBuilder();
        int next = 0, end = 0;
        while (m.find()) {
            b.append(format, end, m.start());
            end = m.end();
            if ("%".equals(m.group(2))) {
                b.append('%');
            } else if ("s".equals(m.group(2))) {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An index outside the arguments gives "null" here, while Minecraft's translation
                // fails and shows the raw format text instead.
                Object arg = i >= 0 && i < field_11875.length ? field_11875[i] : null;
                b.append(arg instanceof class_5348 t ? t.getString() : arg == null ? "null" : String.valueOf(arg));
            } else {
                return visitor.accept(format);
            }
        }
        // The whole result reaches the visitor in one call, while Minecraft visits the literal
        // pieces and the arguments one by one.
        return visitor.accept(b.append(format.substring(end)).toString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2588 t && t.field_11876.equals(field_11876) && Objects.equals(t.field_41875, field_41875)
                && Arrays.equals(t.field_11875, field_11875);
    }

    @Override
    public int hashCode() {
        return Objects.hash(field_11876, field_41875, Arrays.hashCode(field_11875));
    }

    @Override
    public String toString() {
        return "translation{key='" + field_11876 + "', args=" + Arrays.toString(field_11875) + "}";
    }
}
