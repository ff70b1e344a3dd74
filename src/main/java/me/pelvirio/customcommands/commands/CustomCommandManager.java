/*
 * Reads the "commands" section of the main config into CustomCommand objects and keeps them in a
 * map keyed by lower-cased name. Each command carries a tree of CustomSubcommand objects, and
 * every level has its own ArgumentsConfig. Loading walks each command entry and recurses through
 * "subcommands" sections, filling in defaults that child levels inherit from their parent. The
 * same instance also keeps per-player cooldown timestamps in memory, and every load wipes them.
 * The remaining methods walk the loaded trees to count subcommands and argument settings.
 */
package me.pelvirio.customcommands.commands;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.pelvirio.customcommands.config.ConfigManager;
import me.pelvirio.customcommands.utils.PluginLogger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Manages all custom commands loaded from configuration
 */
public class CustomCommandManager {
    
    private final ConfigManager configManager;
    private final PluginLogger logger;
    /**
     * Keys are always lower-cased names, so lookups through getCustomCommand ignore case.
     */
    private final Map<String, CustomCommand> customCommands;
    /**
     * Keys are built from the player and command names exactly as passed, without lower-casing, so
     * setCooldown and the cooldown checks must be given the same spelling to see each other's
     * entries.
     */
    private final Map<String, Long> cooldowns; // playerName:commandName -> timestamp
    
    public CustomCommandManager(ConfigManager configManager, PluginLogger logger) {
        this.configManager = configManager;
        this.logger = logger;
        this.customCommands = new HashMap<>();
        this.cooldowns = new HashMap<>();
    }
    
    /**
     * Load all custom commands from configuration
     */
    public void loadCustomCommands() {
        // Both maps are emptied first, so a reload drops commands removed from the file and resets
        // every running cooldown.
        customCommands.clear();
        cooldowns.clear();
        
        FileConfiguration config = configManager.getMainConfig();
        ConfigurationSection commandsSection = config.getConfigurationSection("commands");
        
        // A missing section leaves the manager with no commands, because the maps were already
        // cleared.
        if (commandsSection == null) {
            logger.warning("No commands section found in config.yml");
            return;
        }
        
        // getKeys(false) yields only the direct children, so each key is one top-level command;
        // deeper levels are read by the loader methods.
        for (String commandName : commandsSection.getKeys(false)) {
            // Each entry is loaded inside its own try, so one malformed command is logged and
            // skipped without stopping the rest.
            try {
                CustomCommand command = loadCustomCommand(commandName, commandsSection.getConfigurationSection(commandName));
                if (command != null) {
                    // Keys that differ only in case share one map slot, so whichever is loaded
                    // later replaces the earlier one.
                    customCommands.put(commandName.toLowerCase(), command);
                    logger.debug("Loaded custom command: " + commandName);
                }
            } catch (Exception e) {
                logger.error("Failed to load custom command: " + commandName, e);
            }
        }
        
        logger.info("Loaded " + customCommands.size() + " custom commands");
    }
    
    /**
     * Load a single custom command from configuration
     */
    private CustomCommand loadCustomCommand(String name, ConfigurationSection section) {
        // A key whose value is not a section arrives here as null, and the caller skips it without
        // logging.
        if (section == null) {
            return null;
        }
        
        // Missing keys fall back to these defaults, and getStringList gives an empty list for an
        // absent key, so the list fields are never null.
        String permission = section.getString("permission", "customcommands.use");
        List<String> aliases = section.getStringList("alias");
        String description = section.getString("description", "Custom command");
        List<String> messages = section.getStringList("message");
        boolean enabled = section.getBoolean("enabled", true);
        // Cooldown is in whole seconds; with zero, the default, isOnCooldown never reports the
        // command as cooling down.
        int cooldown = section.getInt("cooldown", 0);
        String type = section.getString("type", "Console");
        List<String> commands = section.getStringList("commands");
        
        // Load subcommands if they exist
        Map<String, CustomSubcommand> subcommands = new HashMap<>();
        ConfigurationSection subcommandsSection = section.getConfigurationSection("subcommands");
        if (subcommandsSection != null) {
            for (String subcommandName : subcommandsSection.getKeys(false)) {
                ConfigurationSection subcommandSection = subcommandsSection.getConfigurationSection(subcommandName);
                if (subcommandSection != null) {
                    // The top-level permission and type are passed down, so subcommands without
                    // their own values inherit them.
                    CustomSubcommand subcommand = loadCustomSubcommand(subcommandName, subcommandSection, permission, type);
                    if (subcommand != null) {
                        subcommands.put(subcommandName.toLowerCase(), subcommand);
                        logger.debug("Loaded subcommand: " + name + " " + subcommandName);
                    }
                }
            }
        }
        
        // Load arguments configuration
        ArgumentsConfig arguments = loadArgumentsConfig(section.getConfigurationSection("arguments"));
        
        // The command keeps its config key as written for its name. The manager maps it lower-cased,
        // as getCustomCommand looks it up.
        return new CustomCommand(name, permission, aliases, description, messages, enabled, cooldown, subcommands, commands, type, arguments);
    }
    
    /**
     * Load ArgumentsConfig from configuration section
     */
    private ArgumentsConfig loadArgumentsConfig(ConfigurationSection argumentsSection) {
        // A missing arguments section yields the shared default instead of null, so every command
        // and subcommand carries an ArgumentsConfig.
        if (argumentsSection == null) {
            return ArgumentsConfig.getDefault();
        }
        
        List<String> whitelist = argumentsSection.getStringList("whitelist");
        // An empty or absent whitelist is replaced by a one-element list holding an empty string,
        // so ArgumentsConfig never receives an empty list from here.
        if (whitelist.isEmpty()) {
            whitelist = Collections.singletonList("");
        }
        
        // Both flags default to true when their keys are absent, while the two index lists default
        // to empty.
        boolean whitelistOnly = argumentsSection.getBoolean("whitelist-only", true);
        boolean noArguments = argumentsSection.getBoolean("no-arguments", true);
        String invalidMessage = argumentsSection.getString("invalid-message", "&cInvalid arguments.");
        List<Integer> playerArgs = argumentsSection.getIntegerList("player-args");
        List<Integer> requiredArgs = argumentsSection.getIntegerList("required-args");
        
        return new ArgumentsConfig(whitelist, whitelistOnly, noArguments, invalidMessage, playerArgs, requiredArgs);
    }
    
    /**
     * Load a custom subcommand from configuration section
     */
    private CustomSubcommand loadCustomSubcommand(String name, ConfigurationSection section, String parentPermission, String parentType) {
        if (section == null) {
            return null;
        }
        
        // A subcommand without its own permission gets its parent's node plus its own name. Under
        // the default parent node customcommands.use, subcommand give becomes
        // customcommands.use.give, and a nested all beneath it becomes
        // customcommands.use.give.all.
        String subcommandPermission = section.getString("permission", parentPermission + "." + name);
        List<String> subcommandMessages = section.getStringList("message");
        List<String> subcommandCommands = section.getStringList("commands");
        // Type is inherited the same way, one level at a time, so a Player type set on a
        // subcommand carries down to its children unless they set their own.
        String subcommandType = section.getString("type", parentType);
        
        // Load nested subcommands recursively
        Map<String, CustomSubcommand> nestedSubcommands = new HashMap<>();
        ConfigurationSection nestedSubcommandsSection = section.getConfigurationSection("subcommands");
        if (nestedSubcommandsSection != null) {
            for (String nestedSubcommandName : nestedSubcommandsSection.getKeys(false)) {
                ConfigurationSection nestedSubcommandSection = nestedSubcommandsSection.getConfigurationSection(nestedSubcommandName);
                if (nestedSubcommandSection != null) {
                    // The recursion passes this level's resolved permission and type, which forms
                    // the inheritance chain; depth is limited only by how deeply the YAML nests.
                    CustomSubcommand nestedSubcommand = loadCustomSubcommand(nestedSubcommandName, nestedSubcommandSection, subcommandPermission, subcommandType);
                    if (nestedSubcommand != null) {
                        nestedSubcommands.put(nestedSubcommandName.toLowerCase(), nestedSubcommand);
                        logger.debug("Loaded nested subcommand: " + name + " " + nestedSubcommandName);
                    }
                }
            }
        }
        
        // Load arguments configuration
        ArgumentsConfig arguments = loadArgumentsConfig(section.getConfigurationSection("arguments"));
        
        return new CustomSubcommand(name, subcommandPermission, subcommandMessages, subcommandCommands, subcommandType, nestedSubcommands, arguments);
    }
    
    /**
     * Get a custom command by name
     */
    public CustomCommand getCustomCommand(String name) {
        // Lower-casing the query matches the lower-cased keys, so any capitalisation of a name
        // finds the same command; a null name throws.
        return customCommands.get(name.toLowerCase());
    }
    
    /**
     * Get all custom commands
     */
    public Map<String, CustomCommand> getAllCustomCommands() {
        // Callers get a new map, so adding or removing entries does not affect the manager, but
        // the CustomCommand objects inside are shared.
        return new HashMap<>(customCommands);
    }
    
    /**
     * Check if a player is on cooldown for a command
     */
    public boolean isOnCooldown(String playerName, String commandName) {
        String key = playerName + ":" + commandName;
        Long lastUsed = cooldowns.get(key);
        
        // No recorded use, or a command name that no longer resolves, counts as not on cooldown.
        if (lastUsed == null) {
            return false;
        }
        
        CustomCommand command = getCustomCommand(commandName);
        if (command == null) {
            return false;
        }
        
        // Multiplying by 1000L makes the product a long, so a large seconds value cannot overflow
        // int. With a 30 s cooldown used at 1,000,000 ms, the result stays true until 1,030,000
        // ms.
        long cooldownTime = command.getCooldown() * 1000L; // Convert to milliseconds
        return System.currentTimeMillis() - lastUsed < cooldownTime;
    }
    
    /**
     * Set cooldown for a player and command
     */
    public void setCooldown(String playerName, String commandName) {
        String key = playerName + ":" + commandName;
        // This overwrites any earlier timestamp, so each use restarts the full cooldown.
        cooldowns.put(key, System.currentTimeMillis());
    }
    
    /**
     * Get remaining cooldown time in seconds
     */
    public long getRemainingCooldown(String playerName, String commandName) {
        String key = playerName + ":" + commandName;
        Long lastUsed = cooldowns.get(key);
        
        if (lastUsed == null) {
            return 0;
        }
        
        CustomCommand command = getCustomCommand(commandName);
        if (command == null) {
            return 0;
        }
        
        long cooldownTime = command.getCooldown() * 1000L;
        // Integer division truncates. With a 30 s cooldown set at 1,000,000 ms and the clock at
        // 1,012,500 ms, (1,030,000 - 1,012,500) / 1000 gives 17. Once the cooldown expires the
        // value goes negative and Math.max returns 0.
        long remaining = (lastUsed + cooldownTime - System.currentTimeMillis()) / 1000L;
        return Math.max(0, remaining);
    }
    
    /**
     * Reload custom commands
     */
    public void reloadCustomCommands() {
        // This is a full load, so it also clears all cooldowns; it reads whatever getMainConfig
        // currently returns, which is why ReloadCommand calls reloadConfigs before it.
        loadCustomCommands();
        logger.success("Custom commands reloaded successfully");
    }
    
    /**
     * Get command count including subcommands
     */
    public int countNestedCommands() {
        // Top-level commands are not counted themselves, only subcommands at any depth that have
        // children of their own. For a command with subcommand a (holding child a1) and subcommand
        // b (no children), the result is 1.
        int count = 0;
        for (CustomCommand command : customCommands.values()) {
            count += countNestedSubcommands(command.getSubcommands());
        }
        return count;
    }
    
    /**
     * Count nested subcommands
     */
    private int countNestedSubcommands(Map<String, CustomSubcommand> subcommands) {
        // A null or empty map ends the recursion.
        if (subcommands == null || subcommands.isEmpty()) {
            return 0;
        }
        
        int count = 0;
        for (CustomSubcommand subcommand : subcommands.values()) {
            if (subcommand.hasSubcommands()) {
                count++; // Count this subcommand if it has nested subcommands
                count += countNestedSubcommands(subcommand.getSubcommands());
            }
        }
        return count;
    }
    
    /**
     * Get count of commands with arguments configuration
     */
    public int countCommandsWithArguments() {
        // Counts the command itself plus every subcommand at every depth whose arguments differ
        // from the default.
        int count = 0;
        for (CustomCommand command : customCommands.values()) {
            if (hasArguments(command.getArguments())) {
                count++;
            }
            count += countSubcommandsWithArguments(command.getSubcommands());
        }
        return count;
    }
    
    /**
     * Count subcommands with arguments configuration
     */
    private int countSubcommandsWithArguments(Map<String, CustomSubcommand> subcommands) {
        if (subcommands == null || subcommands.isEmpty()) {
            return 0;
        }
        
        int count = 0;
        for (CustomSubcommand subcommand : subcommands.values()) {
            if (hasArguments(subcommand.getArguments())) {
                count++;
            }
            count += countSubcommandsWithArguments(subcommand.getSubcommands());
        }
        return count;
    }
    
    /**
     * Get count of commands with player args
     */
    public int countCommandsWithPlayerArgs() {
        int count = 0;
        for (CustomCommand command : customCommands.values()) {
            if (hasPlayerArgs(command.getArguments())) {
                count++;
            }
            count += countSubcommandsWithPlayerArgs(command.getSubcommands());
        }
        return count;
    }
    
    /**
     * Count subcommands with player args
     */
    private int countSubcommandsWithPlayerArgs(Map<String, CustomSubcommand> subcommands) {
        if (subcommands == null || subcommands.isEmpty()) {
            return 0;
        }
        
        int count = 0;
        for (CustomSubcommand subcommand : subcommands.values()) {
            if (hasPlayerArgs(subcommand.getArguments())) {
                count++;
            }
            count += countSubcommandsWithPlayerArgs(subcommand.getSubcommands());
        }
        return count;
    }
    
    /**
     * Check if ArgumentsConfig has custom arguments
     */
    private boolean hasArguments(ArgumentsConfig arguments) {
        if (arguments == null) {
            return false;
        }
        
        // Only the whitelist and the two flags are compared with the default, so a changed invalid
        // message, player-args or required-args on its own does not count as custom.
        ArgumentsConfig defaultArgs = ArgumentsConfig.getDefault();
        return !arguments.getWhitelist().equals(defaultArgs.getWhitelist()) ||
               arguments.isWhitelistOnly() != defaultArgs.isWhitelistOnly() ||
               arguments.isNoArguments() != defaultArgs.isNoArguments();
    }
    
    /**
     * Check if ArgumentsConfig has player args
     */
    private boolean hasPlayerArgs(ArgumentsConfig arguments) {
        if (arguments == null) {
            return false;
        }
        
        // True when at least one player-args index is configured.
        List<Integer> playerArgs = arguments.getPlayerArgs();
        return playerArgs != null && !playerArgs.isEmpty();
    }
}
