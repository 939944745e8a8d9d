// Stand-in for Minecraft 1.21.1's TestFunction (class_4529): a game test's name, structure, time limit and body.
package net.minecraft;

import java.util.function.Consumer;

public final class class_4529 {
    private final String batchId;
    private final String templatePath;
    private final String templateName;
    private final int tickLimit;
    private final long setupTicks;
    private final boolean required;
    private final Consumer<class_4516> starter;

    public class_4529(String batchId, String templatePath, String templateName, int tickLimit, long setupTicks,
            boolean required, Consumer<class_4516> starter) {
        this.batchId = batchId;
        this.templatePath = templatePath;
        this.templateName = templateName;
        this.tickLimit = tickLimit;
        this.setupTicks = setupTicks;
        this.required = required;
        this.starter = starter;
    }

    public String comp_2218() {
        return batchId;
    }

    /** The test's name. */
    public String comp_2219() {
        return templatePath;
    }

    /** The structure the test stands in. */
    public String comp_2220() {
        return templateName;
    }

    public int comp_2222() {
        return tickLimit;
    }

    public long setupTicks() {
        return setupTicks;
    }

    public boolean required() {
        return required;
    }

    public Consumer<class_4516> comp_2227() {
        return starter;
    }

    public void method_22297(class_4516 context) {
        starter.accept(context);
    }
}
