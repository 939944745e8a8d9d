// Stand-in for Minecraft 1.21.1's IronGolemEntity (class_1439): a big, slow mob that remembers whether a player built it.
package net.minecraft;

public class class_1439 extends class_1308 {
    private boolean playerCreated;

    public class_1439(class_1299<? extends class_1439> type, class_1937 world) {
        super(type, world);
        method_6125(0.25F);
    }

    public boolean method_6496() {
        return playerCreated;
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        playerCreated = nbt.method_10577("PlayerCreated");
    }
}
