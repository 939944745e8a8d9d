// Stand-in for the Jade API's IBlockComponentProvider: adds a looked-at block's lines on the client.
package snownee.jade.api;

import snownee.jade.api.config.IPluginConfig;

public interface IBlockComponentProvider extends IJadeProvider {
    void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config);
}
