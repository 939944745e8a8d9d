// Stand-in for Minecraft 1.21.1's EntityNavigation (class_1408): finds a walkable path over blocks (breadth-first, steps of one block up or down) and walks the mob along it, tick by tick.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1408 {
    private static final int RANGE = 24;
    private static final int MAX_NODES = 4096;
    protected final class_1308 field_6684;
    protected final class_1937 field_6677;
    protected double field_6668;
    private List<class_2338> path = List.of();
    private int next;
    private class_2338 field_20293;

    public class_1408(class_1308 entity, class_1937 world) {
        this.field_6684 = entity;
        this.field_6677 = world;
    }

    public boolean method_6337(double x, double y, double z, double speed) {
        class_2338 target = class_2338.method_49637(x, y, z);
        List<class_2338> found = find(target);
        if (found.isEmpty()) {
            method_6340();
            return false;
        }
        path = found;
        next = 0;
        field_20293 = target;
        field_6668 = speed;
        return true;
    }

    public boolean method_6335(class_1297 entity, double speed) {
        return method_6337(entity.method_23317(), entity.method_23318(), entity.method_23321(), speed);
    }

    public void method_6340() {
        path = List.of();
        next = 0;
        field_20293 = null;
    }

    public boolean method_6357() {
        return next >= path.size();
    }

    public class_2338 method_6355() {
        return field_20293;
    }

    public void method_6360() {
        if (method_6357()) {
            return;
        }
        class_2338 node = path.get(next);
        double tx = node.method_10263() + 0.5, tz = node.method_10260() + 0.5;
        double dx = tx - field_6684.method_23317(), dz = tz - field_6684.method_23321();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double step = field_6668 * field_6684.method_6029() * 0.5;
        // Each tick the mob is placed speed × movement speed × 0.5 blocks nearer the node, at the
        // node's height (0.125 blocks for speed 1.0 and movement speed 0.25). Minecraft instead
        // steers it through move control and physics.
        if (dist <= step) {
            field_6684.method_5814(tx, node.method_10264(), tz);
            next++;
        } else {
            field_6684.method_5814(field_6684.method_23317() + dx / dist * step, node.method_10264(), field_6684.method_23321() + dz / dist * step);
            field_6684.method_36456((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
        }
    }

    /**
     * Plain breadth-first search over blocks with solid floors, capped at 4096 nodes and 24 blocks
     * sideways, in place of Minecraft's A* with node types and penalties.
     */
    private List<class_2338> find(class_2338 target) {
        class_2338 start = field_6684.method_24515();
        Map<class_2338, class_2338> from = new HashMap<>();
        ArrayDeque<class_2338> queue = new ArrayDeque<>();
        from.put(start, start);
        queue.add(start);
        class_2338 best = start;
        double bestDist = start.method_10262(target);
        while (!queue.isEmpty() && from.size() < MAX_NODES && bestDist > 0) {
            class_2338 p = queue.poll();
            for (int[] d : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                for (int dy = 1; dy >= -1; dy--) {
                    class_2338 q = p.method_10069(d[0], dy, d[1]);
                    if (from.containsKey(q) || Math.abs(q.method_10263() - start.method_10263()) > RANGE
                            || Math.abs(q.method_10260() - start.method_10260()) > RANGE || !step(p, q, dy)) {
                        continue;
                    }
                    from.put(q, p);
                    queue.add(q);
                    double dist = q.method_10262(target);
                    if (dist < bestDist) {
                        best = q;
                        bestDist = dist;
                    }
                    break;
                }
            }
        }
        List<class_2338> nodes = new ArrayList<>();
        for (class_2338 p = best; !p.equals(start); p = from.get(p)) {
            nodes.add(0, p);
        }
        return nodes;
    }

    private boolean step(class_2338 from, class_2338 to, int dy) {
        boolean room = dy > 0 ? open(from.method_10086(2)) : dy == 0 || open(to.method_10086(2));
        return room && open(to) && open(to.method_10084()) && !open(to.method_10074());
    }

    private boolean open(class_2338 pos) {
        return !field_6677.method_8320(pos).method_51366();
    }
}
