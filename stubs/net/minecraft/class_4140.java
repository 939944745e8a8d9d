// Stand-in for Minecraft 1.21.1's MemoryModuleType (class_4140): the key of a brain memory (constant ids guessed: HOME, JOB_SITE, MEETING_POINT, WALK_TARGET, LOOK_TARGET).
package net.minecraft;

public class class_4140<U> {
    public static final class_4140<class_4208> field_18438 = method_20738("home");
    public static final class_4140<class_4208> field_18439 = method_20738("job_site");
    public static final class_4140<class_4208> field_18440 = method_20738("meeting_point");
    public static final class_4140<class_4142> field_18445 = method_20738("walk_target");
    public static final class_4140<class_4115> field_18446 = method_20738("look_target");
    private final String id;

    private class_4140(String id) {
        this.id = id;
    }

    private static <U> class_4140<U> method_20738(String id) {
        return new class_4140<>(id);
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
