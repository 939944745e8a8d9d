// Stand-in for Minecraft 1.21.1's LootContextParameterSet (intermediary class_8567): the world and the parameters a loot roll sees.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import org.jetbrains.annotations.Nullable;

public class class_8567 {
    private final class_3218 field_44883;
    private final Map<class_169<?>, Object> field_44884;
    private final float field_44886;

    public class_8567(class_3218 world, Map<class_169<?>, Object> parameters, float luck) {
        this.field_44883 = world;
        this.field_44884 = parameters;
        this.field_44886 = luck;
    }

    public class_3218 method_51863() { return field_44883; }
    public boolean method_51865(class_169<?> parameter) { return field_44884.containsKey(parameter); }

    @SuppressWarnings("unchecked")
    public <T> T method_51867(class_169<T> parameter) {
        T value = (T) field_44884.get(parameter);
        if (value == null) throw new NoSuchElementException(parameter.method_746().toString());
        return value;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T method_51869(class_169<T> parameter) { return (T) field_44884.get(parameter); }
    public float method_51866() { return field_44886; }

    public static class class_8568 {
        private final class_3218 field_44887;
        private final Map<class_169<?>, Object> field_44888 = new HashMap<>();
        private float field_44890;

        public class_8568(class_3218 world) { this.field_44887 = world; }
        public <T> class_8568 method_51874(class_169<T> parameter, T value) { field_44888.put(parameter, value); return this; }

        public <T> class_8568 method_51877(class_169<T> parameter, @Nullable T value) {
            if (value == null) field_44888.remove(parameter);
            else field_44888.put(parameter, value);
            return this;
        }

        public class_8568 method_51871(float luck) { field_44890 = luck; return this; }

        public class_8567 method_51875(class_176 type) {
            for (class_169<?> p : field_44888.keySet())
                if (!type.method_777().contains(p)) throw new IllegalArgumentException("Parameters not allowed in this parameter set: " + p);
            for (class_169<?> p : type.method_778())
                if (!field_44888.containsKey(p)) throw new IllegalArgumentException("Missing required parameters: " + p);
            return new class_8567(field_44887, Map.copyOf(field_44888), field_44890);
        }
    }
}
