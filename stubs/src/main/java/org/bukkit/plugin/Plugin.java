// Stand-in for the Paper API: a plugin as the server and the libraries see it.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

/**
 * A plugin loaded by the server.
 */
public interface Plugin {

    /** Returns the plugin's folder, plugins/name. */
    File getDataFolder();

    /** Returns the server. */
    Server getServer();

    /** Returns the plugin's name. */
    String getName();

    /** Copies a resource of the plugin into its folder. */
    void saveResource(String resourcePath, boolean replace);

    /** Returns the plugin's logger. */
    Logger getLogger();

    /** Tells whether the plugin is enabled. */
    boolean isEnabled();

    /** Returns what plugin.yml says of the plugin. */
    PluginDescriptionFile getDescription();
}
