// Stand-in for the Paper API: a plugin's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * The name, version and main class that plugin.yml gives.
 */
public class PluginDescriptionFile {

    private final String name;
    private final String version;
    private final String main;

    /** Reads plugin.yml. */
    public PluginDescriptionFile(InputStream stream) {
        Map<?, ?> yaml = new Yaml().load(stream);
        this.name = String.valueOf(yaml.get("name"));
        this.version = String.valueOf(yaml.get("version"));
        this.main = String.valueOf(yaml.get("main"));
    }

    /** Returns the plugin's name. */
    public String getName() {
        return name;
    }

    /** Returns the plugin's version. */
    public String getVersion() {
        return version;
    }

    /** Returns the plugin's main class. */
    public String getMain() {
        return main;
    }
}
