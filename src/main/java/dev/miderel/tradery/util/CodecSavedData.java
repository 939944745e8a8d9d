package dev.miderel.tradery.util;

import com.mojang.serialization.Codec;

import dev.miderel.tradery.Tradery;

import java.util.function.Supplier;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_4284;
import net.minecraft.class_6903;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * Persists a {@link Codec}-described record as saved data, encoded to NBT through
 * registry-aware ops.
 */
public final class CodecSavedData {
	private CodecSavedData() {}

	/** A saved-data factory for a codec-backed record; unreadable data falls back to {@code empty}. */
	public static <T extends class_18> class_18.class_8645<T> factory(
			String name, Codec<T> codec, Supplier<T> empty) {
		// A parse error is logged under the data's name; if no partial result survives, the record
		// starts from {@code empty} rather than failing the load.
		return new class_18.class_8645<>(empty, (tag, registries) ->
				codec.parse(class_6903.method_46632(class_2509.field_11560, registries), tag)
						.resultOrPartial(error -> Tradery.LOGGER.error(
								"Failed to parse saved data '{}': {}", name, error))
						.orElseGet(empty),
				class_4284.field_45077);
	}

	/** Encodes {@code value} into {@code into} through the registry-aware dynamic ops. */
	public static <T> class_2487 save(Codec<T> codec, T value, class_2487 into,
			class_7225.class_7874 registries) {
		// getOrThrow makes an encoding error abort the save instead of writing incomplete data.
		class_2520 encoded = codec.encodeStart(class_6903.method_46632(class_2509.field_11560, registries), value)
				.getOrThrow();
		// Only a compound result can be carried into {@code into}; a list or plain value is
		// rejected below.
		if (encoded instanceof class_2487 tag) return into.method_10543(tag);
		throw new IllegalStateException("Saved data must encode to a compound tag, got "
				+ encoded.method_23258().method_23259());
	}

	public static <T extends class_18> T get(MinecraftServer server,
			class_18.class_8645<T> factory, String name) {
		return server.method_30002().method_17983().method_17924(factory, name);
	}
}
