// Stand-in for Minecraft 1.21.1's TestFunction (class_4529): a game test's name, structure, time limit and body.
package net.minecraft;

import java.util.function.Consumer;

public final class class_4529 {
    private final String templatePath;
    private final String templateName;
    private final int tickLimit;
    private final Consumer<class_4516> starter;

    /** Batch, setup ticks and the required flag are not used: each test runs alone, at once, and must pass. */
    public class_4529(String batchId, String templatePath, String templateName, int tickLimit, long setupTicks,
            boolean required, Consumer<class_4516> starter) {
        this.templatePath = templatePath;
        this.templateName = templateName;
        this.tickLimit = tickLimit;
        this.starter = starter;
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

    public void method_22297(class_4516 context) {
        starter.accept(context);
    }
}
