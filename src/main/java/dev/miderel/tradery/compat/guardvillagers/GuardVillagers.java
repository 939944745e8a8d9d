package dev.miderel.tradery.compat.guardvillagers;

import dev.miderel.tradery.platform.Platform;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * Guard Villagers support, resolved from the registry and the loader, so the class is safe to
 * use even when the mod is absent.
 */
public final class GuardVillagers {

	public static final String MOD_ID = "guardvillagers";

	/** Guards spawned per watch post. */
	public static final int PER_WATCH_POST = 2;

	static final class_2960 GUARD = class_2960.method_60655(MOD_ID, "guard");

	private GuardVillagers() {}

	public static boolean available() {
		// Both the loader and the registry must know the mod. The guard type is looked up by id,
		// so this class never refers to the mod's own classes.
		return Platform.get().isModLoaded(MOD_ID) && class_7923.field_41177.method_10250(GUARD);
	}

	/**
	 * A fresh, un-added guard at the spot with a random yaw, finalized for spawning if it is a
	 * mob - or {@code null} when the mod is absent or the entity could not be created.
	 */
	@Nullable
	public static class_1297 prepareGuard(class_3218 level, double x, double y, double z) {
		if (!available()) {
			return null;
		}
		// available() has just confirmed the registry holds GUARD.
		class_1299<?> type = class_7923.field_41177.method_10223(GUARD);
		class_1297 guard = type.method_5883(level);
		if (guard == null) {
			return null;
		}
		// Yaw is random in 0..360 degrees and pitch is level.
		guard.method_5808(x, y, z, level.method_8409().method_43057() * 360.0F, 0.0F);
		if (guard instanceof class_1308 mob) {
			// Only mobs are finalized, using the local difficulty at the guard's block and no
			// extra spawn data.
			mob.method_5943(level, level.method_8404(mob.method_24515()), class_3730.field_16471, null);
		}
		return guard;
	}
}
