// Stand-in for Minecraft 1.21.1's GameTestState (class_4517): one running game test, its tick count and outcome.
package net.minecraft;

public class class_4517 {
    private final class_4529 field_20559;
    private final class_3218 field_20561;
    private final class_2338 field_20560;
    private long field_21455;
    private boolean field_20567;
    private Throwable field_20569;
    private Runnable finalTask;
    private Throwable lastTry;

    /** The test stands at pos, the low corner of its area, in rotation NONE. */
    public class_4517(class_4529 test, class_3218 world, class_2338 pos) {
        this.field_20559 = test;
        this.field_20561 = world;
        this.field_20560 = pos;
    }

    public class_3218 method_22176() {
        return field_20561;
    }

    public class_2338 method_22172() {
        return field_20560;
    }

    /** The test's area: 8 blocks each way from its corner. */
    public class_238 method_36062() {
        return new class_238(field_20560.method_10263(), field_20560.method_10264(), field_20560.method_10260(),
                field_20560.method_10263() + 8, field_20560.method_10264() + 8, field_20560.method_10260() + 8);
    }

    public long method_36065() {
        return field_21455;
    }

    public boolean method_22180() {
        return field_20567;
    }

    public boolean method_22177() {
        return field_20567 && field_20569 == null;
    }

    public Throwable method_22182() {
        return field_20569;
    }

    public void method_23640() {
        field_20567 = true;
    }

    public void method_22168(Throwable failure) {
        if (!field_20567) {
            field_20569 = failure;
            field_20567 = true;
        }
    }

    void finalTask(Runnable task) {
        finalTask = task;
    }

    /** One game tick: polls the final task, and fails the test once its time is up. */
    public void method_22165() {
        if (field_20567) {
            return;
        }
        field_21455++;
        if (finalTask != null) {
            try {
                finalTask.run();
                method_23640();
                return;
            } catch (RuntimeException | AssertionError e) {
                lastTry = e;
            }
        }
        if (field_21455 >= field_20559.comp_2222()) {
            method_22168(lastTry != null ? lastTry
                    : new class_4512("Didn't succeed or fail within " + field_20559.comp_2222() + " ticks"));
        }
    }
}
