// Stand-in for Minecraft 1.21.1's SignBlockEntity (intermediary class_2625): front and back text and the waxed flag, saved with the block.
package net.minecraft;

public class class_2625 extends class_2586 {
    private class_8242 field_43295 = new class_8242();
    private class_8242 field_43296 = new class_8242();
    private boolean field_43297;

    public class_2625(class_2338 pos, class_2680 state) { super(class_2591.field_11911, pos, state); }
    public class_8242 method_49853() { return field_43295; }

    public boolean method_49840(class_8242 text, boolean front) {
        if (front) field_43295 = text;
        else field_43296 = text;
        method_5431();
        // Returns true even for the same text, unlike the game, which then returns false.
        return true;
    }

    public boolean method_49855() { return field_43297; }

    public boolean method_49849(boolean waxed) {
        if (field_43297 == waxed) return false;
        field_43297 = waxed;
        method_5431();
        return true;
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11007(nbt, registries);
        nbt.method_10566("front_text", write(field_43295));
        nbt.method_10566("back_text", write(field_43296));
        nbt.method_10556("is_waxed", field_43297);
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11014(nbt, registries);
        field_43295 = read(nbt.method_10562("front_text"));
        field_43296 = read(nbt.method_10562("back_text"));
        field_43297 = nbt.method_10577("is_waxed");
    }

    private static class_2487 write(class_8242 text) {
        class_2499 lines = new class_2499();
        // Lines are saved as plain strings, losing their styling, unlike the game, which encodes
        // text components.
        for (class_2561 line : text.method_49877(false)) lines.add(class_2519.method_23256(line.getString()));
        class_2487 nbt = new class_2487();
        nbt.method_10566("messages", lines);
        nbt.method_10556("has_glowing_text", text.method_49856());
        return nbt;
    }

    private static class_8242 read(class_2487 nbt) {
        class_8242 text = new class_8242().method_49867(nbt.method_10577("has_glowing_text"));
        class_2499 lines = nbt.method_10554("messages", 8);
        for (int i = 0; i < Math.min(4, lines.size()); i++) text = text.method_49857(i, class_2561.method_43470(lines.method_10608(i)));
        return text;
    }
}
