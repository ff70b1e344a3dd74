/*
 * Loads the plugin's YAML files from its data folder and copies a bundled default when a file is
 * absent. It keeps each parsed configuration and its File in two maps keyed by file name.
 * loadConfigs creates the folder, loads config.yml and messages.yml, then passes the debug flags
 * from config.yml to the shared PluginLogger, so a full reload also refreshes logging. Other
 * methods read, reload or save by the same file-name key, and getMessage fills the {prefix}
 * placeholder from messages.yml.
 */
package me.pelvirio.customcommands.config;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.pelvirio.customcommands.utils.PluginLogger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class ConfigManager {
    
    private final Plugin plugin;
    private final PluginLogger logger;
    /**
     * Parsed contents keyed by file name, such as "config.yml"; getConfig returns null for a name
     * that was never loaded.
     */
    private final Map<String, FileConfiguration> configs;
    /**
     * On-disk locations under the same keys, kept so reloadConfig and saveConfig can reach a file
     * without rebuilding its path.
     */
    private final Map<String, File> configFiles;
    
    public ConfigManager(Plugin plugin, PluginLogger logger) {
        this.plugin = plugin;
        this.logger = logger;
        this.configs = new HashMap<>();
        this.configFiles = new HashMap<>();
    }
    
    public void loadConfigs() {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
        
        loadConfig("config.yml");
        loadConfig("messages.yml");
        
        // Runs after both files are in the map, because it reads config.yml through getMainConfig.
        updateLoggerDebugSettings();
        
        logger.info("All configuration files loaded successfully");
    }
    
    public void loadConfig(String fileName) {
        File configFile = new File(plugin.getDataFolder(), fileName);
        
        if (!configFile.exists()) {
            // With replace set to false the bundled copy never overwrites an existing file; it is
            // written only when the file is absent.
            plugin.saveResource(fileName, false);
            logger.info("Created default configuration file: " + fileName);
        }
        
        FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
        configs.put(fileName, config);
        configFiles.put(fileName, configFile);
        
        logger.debug("Loaded configuration file: " + fileName);
    }
    
    public void reloadConfigs() {
        configs.clear();
        loadConfigs();
        logger.success("All configuration files reloaded successfully");
    }
    
    public void reloadConfig(String fileName) {
        // Only names loaded earlier through loadConfig are in configFiles, so any other name just
        // logs a warning.
        if (configFiles.containsKey(fileName)) {
            FileConfiguration config = YamlConfiguration.loadConfiguration(configFiles.get(fileName));
            configs.put(fileName, config);
            logger.debug("Reloaded configuration file: " + fileName);
        } else {
            logger.warning("Configuration file not found: " + fileName);
        }
    }
    
    public FileConfiguration getConfig(String fileName) {
        return configs.get(fileName);
    }
    
    public FileConfiguration getMainConfig() {
        return getConfig("config.yml");
    }
    
    public FileConfiguration getMessagesConfig() {
        return getConfig("messages.yml");
    }
    
    public void saveConfig(String fileName) {
        if (configs.containsKey(fileName) && configFiles.containsKey(fileName)) {
            try {
                configs.get(fileName).save(configFiles.get(fileName));
                logger.debug("Saved configuration file: " + fileName);
            } catch (IOException e) {
                logger.error("Failed to save configuration file: " + fileName, e);
            }
        } else {
            logger.warning("Configuration file not found for saving: " + fileName);
        }
    }
    
    public void saveAllConfigs() {
        for (String fileName : configs.keySet()) {
            saveConfig(fileName);
        }
        logger.info("All configuration files saved");
    }
    
    public String getMessage(String key) {
        FileConfiguration config = getMessagesConfig();
        if (config == null) {
            return "Message not found: " + key;
        }
        
        // A missing key yields "Message not found: <key>" instead of null, so the replace below
        // always has a string to work on.
        String message = config.getString(key, "Message not found: " + key);
        String prefix = config.getString("prefix", "");
        
        // Example: prefix "[CC]" and message "{prefix} Done" give "[CC] Done"; without a prefix
        // key the placeholder becomes empty.
        return message.replace("{prefix}", prefix);
    }
    
    /**
     * Same lookup, but the caller's prefix replaces {prefix} and the prefix key in messages.yml is
     * ignored.
     */
    public String getMessage(String key, String prefix) {
        FileConfiguration config = getMessagesConfig();
        if (config == null) {
            return "Message not found: " + key;
        }
        
        String message = config.getString(key, "Message not found: " + key);
        return message.replace("{prefix}", prefix);
    }
    
    private void updateLoggerDebugSettings() {
        FileConfiguration config = getMainConfig();
        if (config != null) {
            // Each absent key defaults to true, so debug output stays on for a config without a
            // debug section.
            boolean enabled = config.getBoolean("debug.enabled", true);
            boolean console = config.getBoolean("debug.console", true);
            boolean file = config.getBoolean("debug.file", true);
            
            logger.updateDebugSettings(enabled, console, file);
        }
    }
}
