// Stand-in for the Jade API's IWailaCommonRegistration: server data providers by block or block entity class.
package snownee.jade.api;

public interface IWailaCommonRegistration {
    void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<?> blockOrBlockEntity);
}
