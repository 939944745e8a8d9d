// Stand-in for Jade itself: the registration handed to the plugins, and a look at a block that streams the server data through the providers' codecs and collects the tooltip lines.
package snownee.jade.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import snownee.jade.api.config.IPluginConfig;

public final class JadeHost implements IWailaCommonRegistration, IWailaClientRegistration {
    public static final JadeHost INSTANCE = new JadeHost();
    private static final IPluginConfig CONFIG = new IPluginConfig() {
    };
    private final List<Map.Entry<Class<?>, IServerDataProvider<BlockAccessor>>> data = new ArrayList<>();
    private final List<Map.Entry<Class<?>, IBlockComponentProvider>> components = new ArrayList<>();

    private JadeHost() {
    }

    private record Look(class_1937 getLevel, class_1657 getPlayer, class_2338 getPosition, class_2586 getBlockEntity,
            Map<class_2960, byte[]> getServerData) implements BlockAccessor {
    }

    @Override
    public synchronized void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<?> blockOrBlockEntity) {
        data.add(Map.entry(blockOrBlockEntity, provider));
    }

    @Override
    public synchronized void registerBlockComponent(IBlockComponentProvider provider, Class<? extends class_2248> block) {
        components.add(Map.entry(block, provider));
    }

    /** The tooltip of the block at pos as the player sees it: server data providers first, then the components. */
    public synchronized List<class_2561> look(class_1937 level, class_2338 pos, class_1657 player) {
        class_2248 block = level.method_8320(pos).method_26204();
        Look look = new Look(level, player, pos.method_10062(), level.method_8321(pos), new HashMap<>());
        for (Map.Entry<Class<?>, IServerDataProvider<BlockAccessor>> e : data) {
            if (e.getKey().isInstance(block) || e.getKey().isInstance(look.getBlockEntity())) {
                e.getValue().appendServerData(look);
            }
        }
        List<class_2561> lines = new ArrayList<>();
        for (Map.Entry<Class<?>, IBlockComponentProvider> e : components) {
            if (e.getKey().isInstance(block)) {
                e.getValue().appendTooltip(lines::add, look, CONFIG);
            }
        }
        return lines;
    }
}
