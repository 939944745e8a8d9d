// Stand-in for Minecraft 1.21.1's LootContextTypes (intermediary class_173).
package net.minecraft;

import java.util.Set;

public final class class_173 {
    public static final class_176 field_1179 = new class_176(Set.of(class_181.field_24424), Set.of(class_181.field_24424, class_181.field_1226));
    public static final class_176 field_1176 = new class_176(Set.of(class_181.field_24424, class_181.field_1229), Set.of(class_181.field_24424, class_181.field_1229, class_181.field_1226));
    public static final class_176 field_1172 = new class_176(Set.of(class_181.field_24424, class_181.field_1229), Set.of(class_181.field_24424, class_181.field_1229, class_181.field_1226));

    private class_173() {}
}
