// Stand-in for the Jade API's IWailaPlugin: what the "jade" entrypoint is, handed the common and client registrations.
package snownee.jade.api;

public interface IWailaPlugin {
    default void register(IWailaCommonRegistration registration) {
    }

    default void registerClient(IWailaClientRegistration registration) {
    }
}
