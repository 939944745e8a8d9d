// Stand-in for the Jade API's ITooltip: the lines a tooltip shows.
package snownee.jade.api;

import net.minecraft.class_2561;

public interface ITooltip {
    void add(class_2561 line);
}
