package dev.miderel.tradery.api;

import net.minecraft.class_2960;

/** A currency that accounts hold balances in, counted in whole minor units. */
public interface Currency {

    class_2960 id();
}
