/*
 * Turns each enabled CustomCommand into a Bukkit PluginCommand at runtime and adds it to the
 * server command map. This object is the executor and tab completer for every one of them. Calls
 * that arrive are resolved back to the CustomCommand by command name and handed to
 * CustomCommandExecutor. A list of registered names is kept for counting.
 */
package me.pelvirio.customcommands.commands;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.pelvirio.customcommands.utils.PluginLogger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.Plugin;

/**
 * PaperMC-specific command loader that registers custom commands using PaperMC APIs
 */
public class PaperCommandLoader implements CommandExecutor, TabCompleter {
    
    private final Plugin plugin;
    private final CustomCommandManager commandManager;
    private final CustomCommandExecutor executor;
    private final PluginLogger logger;
    /**
     * Names are appended on each successful registration and removed only by
     * unregisterAllCommands, so the logged count covers every call since the last clear.
     */
    private final List<String> registeredCommands;
    
    public PaperCommandLoader(Plugin plugin, CustomCommandManager commandManager, CustomCommandExecutor executor, PluginLogger logger) {
        this.plugin = plugin;
        this.commandManager = commandManager;
        this.executor = executor;
        this.logger = logger;
        this.registeredCommands = new ArrayList<>();
    }
    
    public void initialize() {
        logger.info("Command loader initialized successfully");
    }
    
    /**
     * Register all custom commands with PaperMC
     */
    public void registerAllCommands() {
        Map<String, CustomCommand> commands = commandManager.getAllCustomCommands();
        
        for (CustomCommand command : commands.values()) {
            // The manager loads disabled commands, but they are never registered here.
            if (command.isEnabled()) {
                registerCommand(command);
            }
        }
        
        logger.info("Registered " + registeredCommands.size() + " custom commands");
    }
    
    /**
     * Register a single custom command with PaperMC
     */
    public void registerCommand(CustomCommand command) {
        try {
            // Create a PluginCommand instance
            PluginCommand pluginCommand = createCustomPluginCommand(command);
            
            // A null result means creation failed and was already logged, so the command is
            // skipped and not added to the list.
            if (pluginCommand != null) {
                // Register with Bukkit's command map
                plugin.getServer().getCommandMap().register(plugin.getName(), pluginCommand);
                // The name is recorded only after the command map register call has returned; that
                // call namespaces the command under the plugin name.
                registeredCommands.add(command.getName());
                logger.debug("Registered custom command: " + command.getName());
            }
        } catch (Exception e) {
            logger.error("Failed to register custom command: " + command.getName(), e);
        }
    }
    
    /**
     * Create a PluginCommand for the custom command
     */
    private PluginCommand createCustomPluginCommand(CustomCommand command) {
        try {
            // Use reflection to create PluginCommand with its protected constructor
            Constructor<PluginCommand> constructor = PluginCommand.class.getDeclaredConstructor(String.class, Plugin.class);
            // PluginCommand's constructor is protected, so reflection with setAccessible is used
            // to make an instance outside plugin.yml loading; any failure here returns null.
            constructor.setAccessible(true);
            
            PluginCommand pluginCommand = constructor.newInstance(command.getName(), plugin);
            
            // Set command properties
            pluginCommand.setDescription(command.getDescription());
            pluginCommand.setPermission(command.getPermission());
            pluginCommand.setAliases(command.getAliases());
            
            // Set our executor
            pluginCommand.setExecutor(this);
            // Every created command shares this loader as executor and completer, which is why
            // onCommand looks the custom command up again by name.
            pluginCommand.setTabCompleter(this);
            
            return pluginCommand;
        } catch (Exception e) {
            logger.error("Failed to create PluginCommand for: " + command.getName(), e);
            return null;
        }
    }
    
    /**
     * Unregister all custom commands
     */
    public void unregisterAllCommands() {
        // Only clears the tracking list; the command map is left untouched
        registeredCommands.clear();
        logger.debug("Unregistered all custom commands");
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The lookup uses command.getName() instead of the typed label, so aliases resolve to the
        // same CustomCommand.
        CustomCommand customCommand = commandManager.getCustomCommand(command.getName());
        
        if (customCommand != null) {
            // Execute the custom command using our executor
            executor.executeCommand(sender, command.getName(), args).join();
        }
        
        // Always returns true, so the server never prints usage text, even when no custom command
        // matched.
        return true;
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Commands found in the manager get subcommand suggestions; any other name falls back to
        // the executor's general command suggestions.
        CustomCommand customCommand = commandManager.getCustomCommand(command.getName());
        
        if (customCommand != null) {
            // Get custom command suggestions
            return executor.getSubcommandSuggestions(sender, command.getName(), args);
        }
        
        // Fallback to regular command suggestions
        return executor.getCommandSuggestions(sender);
    }
}
