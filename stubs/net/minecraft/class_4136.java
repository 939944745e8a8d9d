// Stand-in for Minecraft 1.21.1's VillagerGossips (class_4136): what a villager has heard about each entity, per gossip type, summed into a reputation.
package net.minecraft;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class class_4136 {
    private final Map<UUID, Map<class_4139, Integer>> field_18419 = new HashMap<>();

    public void method_19072(UUID target, class_4139 type, int value) {
        Map<class_4139, Integer> gossip = field_18419.computeIfAbsent(target, k -> new EnumMap<>(class_4139.class));
        int merged = Math.max(0, Math.min(type.field_18432, gossip.getOrDefault(type, 0) + value));
        // A merged value of 1 stays stored in this stub, unlike Minecraft, which drops any gossip
        // value below 2 after merging.
        if (merged == 0) {
            gossip.remove(type);
        } else {
            gossip.put(type, merged);
        }
        if (gossip.isEmpty()) {
            field_18419.remove(target);
        }
    }

    public int method_19073(UUID target, Predicate<class_4139> filter) {
        int sum = 0;
        for (Map.Entry<class_4139, Integer> e : field_18419.getOrDefault(target, Map.of()).entrySet()) {
            if (filter.test(e.getKey())) {
                sum += e.getValue() * e.getKey().field_18431;
            }
        }
        return sum;
    }
}
