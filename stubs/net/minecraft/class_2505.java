// Stand-in for Minecraft 1.21.1's NbtSizeTracker (class_2505): counts the bytes read and refuses more than the limit.
package net.minecraft;

public class class_2505 {
    private final long field_11557;
    private long field_11555;

    private class_2505(long maxBytes) {
        this.field_11557 = maxBytes;
    }

    public static class_2505 method_53898() {
        return new class_2505(Long.MAX_VALUE);
    }

    public static class_2505 method_53899(long maxBytes) {
        return new class_2505(maxBytes);
    }

    public void method_48004(long bytes) {
        field_11555 += bytes;
        if (field_11555 > field_11557)
            throw new RuntimeException("Tried to read NBT tag that was too big; tried to allocate: " + field_11555 + " bytes where max allowed: " + field_11557);
    }
}
