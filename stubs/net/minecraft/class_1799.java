// Stand-in for Minecraft 1.21.1's ItemStack (class_1799): an item, a count and the data components set on it.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;
import org.jetbrains.annotations.Nullable;

public final class class_1799 {
    public static final Codec<class_6880<class_1792>> field_47312 = class_7923.field_41178.method_40294().validate(e ->
            e.comp_349() == class_1802.field_8162 ? DataResult.error(() -> "Item must not be minecraft:air") : DataResult.success(e));
    public static final Codec<class_1799> field_24671 = RecordCodecBuilder.create(i -> i.group(
            field_47312.fieldOf("id").forGetter(class_1799::method_41409),
            Codec.intRange(1, 99).optionalFieldOf("count", 1).forGetter(class_1799::method_7947),
            class_9326.field_49589.optionalFieldOf("components", class_9326.field_49588).forGetter(class_1799::method_57380)
    ).apply(i, class_1799::new));
    public static final Codec<class_1799> field_49266 = new Codec<>() {
        public <T> DataResult<T> encode(class_1799 input, DynamicOps<T> ops, T prefix) {
            return input.method_7960() ? DataResult.success(ops.createMap(Stream.empty())) : field_24671.encode(input, ops, prefix);
        }

        public <T> DataResult<Pair<class_1799, T>> decode(DynamicOps<T> ops, T input) {
            boolean empty = ops.getMapValues(input).result().map(s -> s.findAny().isEmpty()).orElse(false);
            return empty ? DataResult.success(Pair.of(field_8037, input)) : field_24671.decode(ops, input);
        }
    };
    public static final class_9139<class_9129, class_1799> field_49268 = packetCodec(true);
    public static final class_9139<class_9129, class_1799> field_48349 = packetCodec(false);
    public static final class_1799 field_8037 = new class_1799((Void) null);

    private int field_8031;
    @Nullable
    private final class_1792 field_8038;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.field_8038 = item.method_8389();
        this.field_8031 = count;
    }

    public class_1799(class_6880<class_1792> entry) {
        this(entry.comp_349(), 1);
    }

    public class_1799(class_6880<class_1792> entry, int count, class_9326 changes) {
        this(entry.comp_349(), count);
        method_59692(changes);
    }

    private class_1799(Void unused) {
        this.field_8038 = null;
    }

    /**
     * The item is written by identifier and the components as NBT, unlike Minecraft, which writes
     * the item's registry id and each component with its own packet codec.
     */
    private static class_9139<class_9129, class_1799> packetCodec(boolean optional) {
        return new class_9139<>() {
            public class_1799 decode(class_9129 buf) {
                int count = buf.method_10816();
                if (count <= 0) {
                    if (optional) return field_8037;
                    throw new IllegalStateException("Empty ItemStack not allowed");
                }
                class_1792 item = class_7923.field_41178.method_10223(class_2960.field_48267.decode(buf));
                class_2487 nbt = buf.method_10798();
                class_9326 changes = class_9326.field_49589.parse(buf.method_56349().method_57093(class_2509.field_11560), nbt)
                        .result().orElseThrow(() -> new IllegalStateException("Bad item components " + nbt));
                return new class_1799(class_7923.field_41178.method_47983(item), count, changes);
            }

            public void encode(class_9129 buf, class_1799 stack) {
                if (stack.method_7960()) {
                    if (!optional) throw new IllegalStateException("Empty ItemStack not allowed");
                    buf.method_10804(0);
                    return;
                }
                buf.method_10804(stack.field_8031);
                class_2960.field_48267.encode(buf, class_7923.field_41178.method_10221(stack.method_7909()));
                buf.method_10794(class_9326.field_49589.encodeStart(buf.method_56349().method_57093(class_2509.field_11560),
                        stack.method_57380()).getOrThrow());
            }
        };
    }

    public boolean method_7960() {
        return this == field_8037 || field_8038 == null || field_8038 == class_1802.field_8162 || field_8031 <= 0;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : field_8038;
    }

    public class_6880<class_1792> method_41409() {
        return class_7923.field_41178.method_47983(method_7909());
    }

    public boolean method_31574(class_1792 item) {
        return method_7909() == item;
    }

    public boolean method_31573(class_6862<class_1792> tag) {
        return method_41409().method_40220(tag);
    }

    public int method_7947() {
        return method_7960() ? 0 : field_8031;
    }

    public void method_7939(int count) {
        this.field_8031 = count;
    }

    public void method_7933(int amount) {
        method_7939(field_8031 + amount);
    }

    public void method_7934(int amount) {
        method_7933(-amount);
    }

    public void method_58408(int max) {
        if (!method_7960() && field_8031 > max) method_7939(max);
    }

    /**
     * The max count comes from the item alone, unlike Minecraft, where the stack's max stack size
     * component decides it.
     */
    public int method_7914() {
        return field_8038 == null ? 1 : field_8038.method_7882();
    }

    /**
     * Damage is not considered here, unlike Minecraft, where a damaged item never stacks.
     */
    public boolean method_7946() {
        return method_7914() > 1;
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(field_8038, field_8031);
        copy.components.putAll(components);
        return copy;
    }

    public class_1799 method_46651(int count) {
        if (method_7960()) return field_8037;
        class_1799 copy = method_7972();
        copy.method_7939(count);
        return copy;
    }

    public class_1799 method_7971(int amount) {
        int taken = Math.min(amount, method_7947());
        class_1799 part = method_46651(taken);
        method_7934(taken);
        return part;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T method_57824(class_9331<? extends T> type) {
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T method_57379(class_9331<? super T> type, @Nullable T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public class_9326 method_57380() {
        return new class_9326(components);
    }

    public void method_59692(class_9326 changes) {
        components.putAll(changes.field_49591);
    }

    public class_9304 method_58657() {
        class_9304 enchantments = method_57824(class_9334.field_49633);
        return enchantments == null ? class_9304.field_49385 : enchantments;
    }

    public void method_7978(class_6880<class_1887> enchantment, int level) {
        class_1890.method_57531(this, builder -> builder.method_57550(enchantment, level));
    }

    public class_2561 method_7964() {
        class_2561 custom = method_57824(class_9334.field_49631);
        return custom != null ? custom : method_7909().method_7864(this);
    }

    public class_1271<class_1799> method_7913(class_1937 world, class_1657 user, class_1268 hand) {
        return method_7909().method_7836(world, user, hand);
    }

    /**
     * Goes straight to the item, unlike Minecraft, which first refuses players who may not edit
     * the world outside allowed blocks and counts the use in their statistics.
     */
    public class_1269 method_7981(class_1838 context) {
        return method_7909().method_7884(context);
    }

    /**
     * Does nothing in this stub, unlike Minecraft, which raises the player's crafted statistic and
     * runs the item's crafting hook.
     */
    public void method_7982(class_1937 world, class_1657 player, int amount) {
    }

    public class_2520 method_57358(class_7225.class_7874 registries) {
        return field_24671.encodeStart(registries.method_57093(class_2509.field_11560), this).getOrThrow();
    }

    public static Optional<class_1799> method_57360(class_7225.class_7874 registries, class_2520 nbt) {
        return field_24671.parse(registries.method_57093(class_2509.field_11560), nbt).result();
    }

    public static boolean method_7984(class_1799 left, class_1799 right) {
        return left.method_31574(right.method_7909());
    }

    public static boolean method_31577(class_1799 left, class_1799 right) {
        if (!left.method_31574(right.method_7909())) return false;
        return left.method_7960() && right.method_7960() || Objects.equals(left.components, right.components);
    }

    public static boolean method_7973(class_1799 left, class_1799 right) {
        return left == right || left.method_7947() == right.method_7947() && method_31577(left, right);
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
