// Stand-in for the Jade API's IServerDataProvider: adds to the accessor's server data on the server.
package snownee.jade.api;

public interface IServerDataProvider<T extends Accessor> extends IJadeProvider {
    void appendServerData(T accessor);
}
