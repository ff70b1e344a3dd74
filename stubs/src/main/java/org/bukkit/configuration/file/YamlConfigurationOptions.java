// Stand-in for the Paper API: how a YAML configuration is saved.
package org.bukkit.configuration.file;

/**
 * The header and the copying of defaults of a YAML configuration.
 */
public class YamlConfigurationOptions {

    private String header;
    private boolean copyDefaults;

    /** Sets the comment written at the top of the file. */
    public YamlConfigurationOptions header(String header) {
        this.header = header;
        return this;
    }

    /** Returns the comment written at the top of the file, or null. */
    public String header() {
        return header;
    }

    /** Sets whether defaults are saved with the values. */
    public YamlConfigurationOptions copyDefaults(boolean copyDefaults) {
        this.copyDefaults = copyDefaults;
        return this;
    }

    /** Tells whether defaults are saved with the values. */
    public boolean copyDefaults() {
        return copyDefaults;
    }
}
