/*
 * Holds the three admin-only switches of a vending block. CODEC is the saved form and STREAM_CODEC
 * the network form.
 */
package dev.miderel.tradery.vending;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** What only an admin may set on a vending block: goods from nowhere, payment into the void, no fee. */
public record AdminFlags(boolean infiniteStock, boolean burnPayment, boolean noFee) {
    /**
     * All three switches off.
     */
    public static final AdminFlags NONE = new AdminFlags(false, false, false);

    /**
     * Each key is optional and defaults to false, so saved data missing any key, or all of them,
     * still decodes; a tag with none decodes equal to NONE.
     */
    public static final Codec<AdminFlags> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.optionalFieldOf("infinite_stock", false).forGetter(AdminFlags::infiniteStock),
            Codec.BOOL.optionalFieldOf("burn_payment", false).forGetter(AdminFlags::burnPayment),
            Codec.BOOL.optionalFieldOf("no_fee", false).forGetter(AdminFlags::noFee)
    ).apply(i, AdminFlags::new));

    /**
     * Writes and reads the three booleans in this order, so both sides must use this same codec.
     */
    public static final class_9139<class_9129, AdminFlags> STREAM_CODEC = class_9139.method_56436(
            class_9135.field_48547, AdminFlags::infiniteStock,
            class_9135.field_48547, AdminFlags::burnPayment,
            class_9135.field_48547, AdminFlags::noFee,
            AdminFlags::new);
}
