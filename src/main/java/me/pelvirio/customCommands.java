package me.pelvirio;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.concurrent.Callable;

import me.pelvirio.customcommands.commands.CustomCommandExecutor;
import me.pelvirio.customcommands.commands.CustomCommandManager;
import me.pelvirio.customcommands.commands.MainCommand;
import me.pelvirio.customcommands.commands.PaperCommandLoader;
import me.pelvirio.customcommands.config.ConfigManager;
import me.pelvirio.customcommands.utils.ColorUtils;
import me.pelvirio.customcommands.utils.Metrics;
import me.pelvirio.customcommands.utils.PluginLogger;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point that wires the logger, config, custom command system and bStats. Each
 * component field stays null until onEnable reaches it, so teardown must cope with any partly
 * finished setup.
 */
public final class customCommands extends JavaPlugin {

    // Plugin core components
    private PluginLogger pluginLogger;
    private ConfigManager configManager;
    private MainCommand mainCommand;
    private CustomCommandManager customCommandManager;
    private CustomCommandExecutor customCommandExecutor;
    private PaperCommandLoader commandLoader;
    
    // Metrics (bStats)
    private Metrics metrics;

    @Override
    public void onEnable() {
        // Initialize logger first
        pluginLogger = new PluginLogger(this);
        pluginLogger.info("Initializing Custom Commands plugin...");
        
        // Initialize configuration manager
        configManager = new ConfigManager(this, pluginLogger);
        
        // Initialize bStats metrics service
        // bStats plugin ID
        int pluginId = 0;
        // Created before the try block so it exists, and is shut down in onDisable, even when
        // loading configs or commands fails.
        metrics = new Metrics(this, pluginId, pluginLogger);
        
        // Any exception from here on disables the plugin. Components built before the failure stay
        // assigned and are released by onDisable.
        try {
            // Load configuration files
            configManager.loadConfigs();
            
            // Initialize custom command system
            initializeCustomCommandSystem();
            
            // Register main commands
            registerCommands();
            
            // Send startup notification to console
            String message = configManager.getMessage("plugin_enabled");
            getServer().getConsoleSender().sendMessage(ColorUtils.translateColorCodes(message));
            
            pluginLogger.success("Plugin enabled successfully!");
            
        } catch (Exception e) {
            pluginLogger.error("Failed to enable plugin", e);
            // Disabling from inside onEnable triggers onDisable, which is why every step there is
            // null-guarded.
            getServer().getPluginManager().disablePlugin(this);
        }
    }

    @Override
    public void onDisable() {
        // Send shutdown notification to console if config is available
        if (configManager != null) {
            // configManager is assigned before the try block, so this runs even if loadConfigs
            // threw.
            String message = configManager.getMessage("plugin_disabled");
            getServer().getConsoleSender().sendMessage(ColorUtils.translateColorCodes(message));
        }
        
        // Unregister all custom commands
        if (commandLoader != null) {
            // Removes the custom commands registered at runtime so they do not stay in the command
            // map after disable.
            commandLoader.unregisterAllCommands();
        }
        
        // Shutdown metrics service
        if (metrics != null) {
            metrics.shutdown();
        }
        
        // Shutdown logger
        if (pluginLogger != null) {
            // The logger is shut down last because the loader and metrics above were both given
            // it.
            pluginLogger.shutdown();
        }
    }

    /**
     * Initialize the custom command system
     */
    private void initializeCustomCommandSystem() {
        // Initialize custom command manager
        customCommandManager = new CustomCommandManager(configManager, pluginLogger);
        
        // Initialize custom command executor (handles command execution)
        customCommandExecutor = new CustomCommandExecutor(customCommandManager, configManager, pluginLogger, this);
        
        // Initialize Paper command loader (registers commands with Bukkit/Paper)
        commandLoader = new PaperCommandLoader(this, customCommandManager, customCommandExecutor, pluginLogger);
        
        // Load custom commands from configurations
        customCommandManager.loadCustomCommands();
        
        // Initialize Paper command loading
        commandLoader.initialize();
        
        // Register all loaded custom commands
        commandLoader.registerAllCommands();
        
        // Register bStats custom charts for plugin statistics
        registerMetricsCharts();
        
        pluginLogger.info("Custom command system initialized");
    }
    
    /**
     * Register custom charts for bStats metrics
     */
    private void registerMetricsCharts() {
        // Charts need the manager, so this must run after it is created.
        if (metrics == null || customCommandManager == null) {
            return;
        }
        
        // Total nested commands chart
        metrics.addCustomChart(new Metrics.SingleLineChart("nested_commands", new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Evaluated each time bStats collects data, so it reports the count at that moment
                // rather than at registration.
                return customCommandManager.countNestedCommands();
            }
        }));
        
        // Commands with arguments chart
        metrics.addCustomChart(new Metrics.SingleLineChart("commands_with_arguments", new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return customCommandManager.countCommandsWithArguments();
            }
        }));
        
        // Commands with player arguments chart
        metrics.addCustomChart(new Metrics.SingleLineChart("commands_with_player_args", new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return customCommandManager.countCommandsWithPlayerArgs();
            }
        }));
        
        pluginLogger.debug("Registered bStats custom charts: nested_commands, commands_with_arguments, commands_with_player_args");
    }



    /**
     * Register main plugin commands
     */
    private void registerCommands() {
        // Initialize the main command
        mainCommand = new MainCommand(configManager, pluginLogger);
        
        // Set up the custom command system in the main command
        mainCommand.setCustomCommandSystem(customCommandManager, commandLoader);
        
        // Register the primary command
        registerCommand("customcommands", mainCommand, 
                "Main command for Custom Commands plugin", 
                "customcommands.use", "cc", "customcmd");
        
        // Register short alias (already included in customcommands aliases)
        registerCommand("cc", mainCommand, 
                "Short alias for customcommands", 
                "customcommands.use");
        
        pluginLogger.debug("Main commands registered: customcommands, cc");
    }

    /**
     * Register a command with the server
     */
    private void registerCommand(String name, CommandExecutor executor, String description, 
                                String permission, String... aliases) {
        try {
            // Get the command from plugin.yml if it exists
            PluginCommand pluginCommand = getServer().getPluginCommand(name);
            
            // If command not in plugin.yml, create it programmatically
            if (pluginCommand == null) {
                // Fallback for commands missing from plugin.yml. A null result means reflection
                // failed, and the command is skipped.
                pluginCommand = createPluginCommand(name, description, permission, aliases);
            }
            
            // The command map also exposes the command under the plugin-name prefix, e.g. "<plugin
            // name>:customcommands".
            if (pluginCommand != null) {
                // Set the executor and tab completer
                pluginCommand.setExecutor(executor);
                // The cast requires the executor to also implement TabCompleter. Otherwise the
                // ClassCastException is caught below and the command is never added to the command
                // map, even though its executor was set.
                pluginCommand.setTabCompleter((TabCompleter) executor);
                
                // Register with Bukkit command map
                getServer().getCommandMap().register(this.getName(), pluginCommand);
                
                pluginLogger.debug("Registered command: " + name);
            }
        } catch (Exception e) {
            pluginLogger.error("Failed to register command: " + name, e);
        }
    }
    
    /**
     * Create a PluginCommand programmatically
     */
    private PluginCommand createPluginCommand(String name, String description, 
                                              String permission, String... aliases) {
        try {
            // PluginCommand's constructor is not public, so it is reached through reflection.
            Constructor<PluginCommand> constructor = 
                PluginCommand.class.getDeclaredConstructor(String.class, Plugin.class);
            constructor.setAccessible(true);
            
            PluginCommand command = constructor.newInstance(name, this);
            command.setDescription(description);
            command.setPermission(permission);
            
            // Aliases are only set when at least one was passed.
            if (aliases.length > 0) {
                command.setAliases(Arrays.asList(aliases));
            }
            
            return command;
        } catch (Exception e) {
            pluginLogger.error("Failed to create PluginCommand: " + name, e);
            // Callers must handle a null result.
            return null;
        }
    }
    
    /**
     * Get the plugin logger instance
     */
    public PluginLogger getPluginLogger() {
        // Null only before onEnable has run.
        return pluginLogger;
    }
    
    /**
     * Get the config manager instance
     */
    public ConfigManager getConfigManager() {
        // Non-null once onEnable has started, even if loading configs failed.
        return configManager;
    }
}
