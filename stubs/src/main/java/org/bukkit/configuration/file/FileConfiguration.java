// Stand-in for the Paper API: a configuration that is saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

/**
 * A configuration kept in a file.
 */
public abstract class FileConfiguration extends ConfigurationSection {

    /** Makes a configuration over the map of its values. */
    protected FileConfiguration(Map<String, Object> values) {
        super(values);
    }

    /** Writes the configuration to the file. */
    public abstract void save(File file) throws IOException;
}
