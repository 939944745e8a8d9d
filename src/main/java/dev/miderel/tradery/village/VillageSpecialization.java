package dev.miderel.tradery.village;

import dev.miderel.tradery.command.Messages;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.class_2561;

/** What a village's council may specialize it in; the bonus goes through {@link VillageCouncil#factor}. */
public enum VillageSpecialization {
    FARMING, CRAFTS, TRADE;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static Optional<VillageSpecialization> byId(String id) {
        return Arrays.stream(values()).filter(s -> s.id().equals(id)).findFirst();
    }

    public class_2561 displayName() {
        return Messages.tr("tradery.specialization." + id(), name().charAt(0) + id().substring(1));
    }
}
