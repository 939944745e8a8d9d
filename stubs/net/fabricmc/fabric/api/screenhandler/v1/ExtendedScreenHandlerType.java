// Stand-in for Fabric API's ExtendedScreenHandlerType: a menu type whose client menu is built from opening data sent through its stream codec.
package net.fabricmc.fabric.api.screenhandler.v1;

import io.netty.buffer.Unpooled;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_7701;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public class ExtendedScreenHandlerType<T extends class_1703, D> extends class_3917<T> {
    private final ExtendedFactory<T, D> factory;
    private final class_9139<? super class_9129, D> packetCodec;

    public ExtendedScreenHandlerType(ExtendedFactory<T, D> factory, class_9139<? super class_9129, D> packetCodec) {
        super((syncId, inventory) -> {
            throw new UnsupportedOperationException("An extended menu needs its opening data");
        }, class_7701.field_40182);
        this.factory = factory;
        this.packetCodec = packetCodec;
    }

    public T create(int syncId, class_1661 inventory, D data) {
        return factory.create(syncId, inventory, data);
    }

    /** The opening data of a menu just opened by {@code factory}, as its client receives it: across the type's codec. */
    @SuppressWarnings("unchecked")
    public static <D> D send(class_3222 player, class_1703 menu, ExtendedScreenHandlerFactory<D> factory) {
        if (!(menu.method_17358() instanceof ExtendedScreenHandlerType<?, ?> type)) {
            throw new IllegalArgumentException("An extended menu factory must open a menu of an ExtendedScreenHandlerType");
        }
        class_9139<? super class_9129, D> codec = ((ExtendedScreenHandlerType<?, D>) type).packetCodec;
        class_9129 buf = new class_9129(Unpooled.buffer(), player.method_37908().method_30349());
        try {
            codec.encode(buf, factory.getScreenOpeningData(player));
            return codec.decode(buf);
        } finally {
            buf.release();
        }
    }

    @FunctionalInterface
    public interface ExtendedFactory<T extends class_1703, D> {
        T create(int syncId, class_1661 inventory, D data);
    }
}
