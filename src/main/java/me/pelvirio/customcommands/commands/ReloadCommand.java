/*
 * Performs the reload action. After a permission check it reloads the config files, and when the
 * custom command system has been supplied it also rebuilds the custom commands and their
 * registrations. The outcome is reported to the sender and to the log.
 */
package me.pelvirio.customcommands.commands;

import java.util.ArrayList;
import java.util.List;

import me.pelvirio.customcommands.config.ConfigManager;
import me.pelvirio.customcommands.utils.ColorUtils;
import me.pelvirio.customcommands.utils.PluginLogger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles the /customcommands reload command
 */
public class ReloadCommand implements CommandExecutor, TabCompleter {
    
    private final ConfigManager configManager;
    private final PluginLogger logger;
    /**
     * These two fields stay null until setCustomCommandSystem is called, and onCommand checks both
     * before using them.
     */
    private CustomCommandManager customCommandManager;
    private PaperCommandLoader commandLoader;
    
    public ReloadCommand(ConfigManager configManager, PluginLogger logger) {
        this.configManager = configManager;
        this.logger = logger;
    }
    
    /**
     * Set the custom command system for reload functionality
     */
    public void setCustomCommandSystem(CustomCommandManager customCommandManager, PaperCommandLoader commandLoader) {
        this.customCommandManager = customCommandManager;
        this.commandLoader = commandLoader;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Check permission
        if (!sender.hasPermission("customcommands.reload")) {
            // A denied sender gets reload_no_permission instead of the shared no-permission
            // message, and true is returned so no usage text is shown.
            String message = configManager.getMessage("reload_no_permission");
            sender.sendMessage(ColorUtils.translateColorCodes(message));
            return true;
        }
        
        // Send reload start message
        String startMessage = configManager.getMessage("reload_start");
        sender.sendMessage(ColorUtils.translateColorCodes(startMessage));
        
        // Any exception from the steps inside is caught, reported with reload_error and logged, so
        // the command never throws to the server.
        try {
            // Reload configurations
            configManager.reloadConfigs();
            
            // Reload custom commands if system is available
            if (customCommandManager != null && commandLoader != null) {
                // The order matters. Configs are reloaded first so the manager loads from the
                // refreshed configuration, and the manager then clears commands and cooldowns and
                // loads again. The loader's list is cleared before re-registering so its count
                // reflects only this run.
                customCommandManager.reloadCustomCommands();
                commandLoader.unregisterAllCommands();
                commandLoader.registerAllCommands();
            }
            
            // Send success message
            String successMessage = configManager.getMessage("reload_success");
            sender.sendMessage(ColorUtils.translateColorCodes(successMessage));
            
            // Log the reload
            String playerName = sender instanceof Player ? sender.getName() : "Console";
            // Any sender that is not a Player, such as the console, is logged as Console.
            logger.info("Configuration and custom commands reloaded by: " + playerName);
            
        } catch (Exception e) {
            // Send error message
            String errorMessage = configManager.getMessage("reload_error");
            sender.sendMessage(ColorUtils.translateColorCodes(errorMessage));
            
            logger.error("Failed to reload configuration files", e);
        }
        
        return true;
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // No tab completion for reload command
        return new ArrayList<>();
    }
}
