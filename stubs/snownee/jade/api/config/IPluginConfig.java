// Stand-in for the Jade API's IPluginConfig: the player's provider settings.
package snownee.jade.api.config;

public interface IPluginConfig {
}
