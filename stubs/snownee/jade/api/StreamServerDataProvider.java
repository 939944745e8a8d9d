// Stand-in for the Jade API's StreamServerDataProvider: server data written and read through the provider's stream codec.
package snownee.jade.api;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import java.util.Optional;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import org.jetbrains.annotations.Nullable;

public interface StreamServerDataProvider<T extends Accessor, D> extends IServerDataProvider<T> {
    @Nullable
    D streamData(T accessor);

    class_9139<class_9129, D> streamCodec();

    @Override
    default void appendServerData(T accessor) {
        D data = streamData(accessor);
        if (data == null) return;
        class_9129 buf = new class_9129(Unpooled.buffer(), accessor.getLevel().method_30349());
        streamCodec().encode(buf, data);
        // This stub keeps the encoded bytes in a map keyed by uid, whereas Jade's server data is
        // an NBT compound tag.
        accessor.getServerData().put(getUid(), ByteBufUtil.getBytes(buf));
    }

    default Optional<D> decodeFromData(T accessor) {
        byte[] bytes = accessor.getServerData().get(getUid());
        return bytes == null ? Optional.empty() : Optional.ofNullable(
                streamCodec().decode(new class_9129(Unpooled.wrappedBuffer(bytes), accessor.getLevel().method_30349())));
    }
}
