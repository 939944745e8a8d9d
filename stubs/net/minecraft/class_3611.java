// Stand-in for Minecraft 1.21.1's Fluid (intermediary class_3611): a fluid kind with its one state, its tags and its block.
package net.minecraft;

import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Each fluid has a single state with no properties; method_15794 is true only for the empty
 * constant.
 */
public class class_3611 {
    private final class_3610 field_15903 = new class_3610(this, Map.of());
    private final float resistance;
    private final Set<class_6862<class_3611>> tags;
    private final Supplier<class_2680> block;
    class_3611 flowing = this;

    class_3611(float resistance, Set<class_6862<class_3611>> tags, Supplier<class_2680> block) {
        this.resistance = resistance;
        this.tags = tags;
        this.block = block;
    }

    public final class_3610 method_15785() { return field_15903; }
    public boolean method_15794() { return this == class_3612.field_15906; }
    public float method_15784() { return resistance; }
    public boolean method_15791(class_6862<class_3611> tag) { return tags.contains(tag); }
    public class_2680 method_15790(class_3610 state) { return block.get(); }
}
