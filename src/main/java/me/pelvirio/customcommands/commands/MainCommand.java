/*
 * Handles the plugin's own command. The first argument picks an action: reload is forwarded to an
 * owned ReloadCommand along with the remaining arguments. The other actions print messages read
 * from ConfigManager after color codes are translated. Each action checks its own permission node
 * before any output, and tab completion offers only the actions whose node the sender holds.
 * setCustomCommandSystem must be called before reload can rebuild the custom commands.
 */
package me.pelvirio.customcommands.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.pelvirio.customcommands.config.ConfigManager;
import me.pelvirio.customcommands.utils.ColorUtils;
import me.pelvirio.customcommands.utils.PluginLogger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Main command handler for /customcommands
 */
public class MainCommand implements CommandExecutor, TabCompleter {
    
    private final ConfigManager configManager;
    private final ReloadCommand reloadCommand;
    
    public MainCommand(ConfigManager configManager, PluginLogger logger) {
        this.configManager = configManager;
        // The ReloadCommand is created here without the custom command system, so until
        // setCustomCommandSystem runs, reload refreshes only the config files.
        this.reloadCommand = new ReloadCommand(configManager, logger);
    }
    
    /**
     * Set the custom command system for reload functionality
     */
    public void setCustomCommandSystem(CustomCommandManager customCommandManager, PaperCommandLoader commandLoader) {
        reloadCommand.setCustomCommandSystem(customCommandManager, commandLoader);
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A bare command shows help, which is still gated by the help permission.
        if (args.length == 0) {
            showHelp(sender);
            return true;
        }
        
        // Lower-casing lets the actions match in any case, and the lower-cased text is also what
        // the unknown-command message echoes back.
        String subCommand = args[0].toLowerCase();
        
        switch (subCommand) {
            case "reload":
                // copyOfRange drops the reload word, so for "reload now" the ReloadCommand
                // receives just [now] and applies its own permission check.
                return reloadCommand.onCommand(sender, command, label, Arrays.copyOfRange(args, 1, args.length));
            case "help":
                showHelp(sender);
                return true;
            case "version":
                showVersion(sender);
                return true;
            case "info":
                showInfo(sender);
                return true;
            case "support":
                showSupport(sender);
                return true;
            default:
                // The {command} placeholder is filled with the lower-cased first argument, and
                // true is returned so the server prints no usage text.
                String message = configManager.getMessage("command_not_found").replace("{command}", subCommand);
                sender.sendMessage(ColorUtils.translateColorCodes(message));
                return true;
        }
    }
    
    /**
     * Show help information
     */
    private void showHelp(CommandSender sender) {
        // A denied sender gets the shared command_no_permission message, and the method stops
        // before the header is sent.
        if (!sender.hasPermission("customcommands.help")) {
            String message = configManager.getMessage("command_no_permission");
            sender.sendMessage(ColorUtils.translateColorCodes(message));
            return;
        }
        
        String header = configManager.getMessage("help_header");
        sender.sendMessage(ColorUtils.translateColorCodes(header));
        
        // Each entry becomes a message key by adding the help_ prefix; info has no help line in
        // this list.
        String[] helpCommands = {"help", "reload", "version", "support"};
        for (String cmd : helpCommands) {
            String message = configManager.getMessage("help_" + cmd);
            sender.sendMessage(ColorUtils.translateColorCodes(message));
        }
        
        String footer = configManager.getMessage("help_footer");
        sender.sendMessage(ColorUtils.translateColorCodes(footer));
    }
    
    /**
     * Show version information
     */
    private void showVersion(CommandSender sender) {
        if (!sender.hasPermission("customcommands.version")) {
            String message = configManager.getMessage("command_no_permission");
            sender.sendMessage(ColorUtils.translateColorCodes(message));
            return;
        }
        
        // The version text comes from the main config, with a literal fallback when plugin.version
        // is absent.
        String version = configManager.getMainConfig().getString("plugin.version", "1.1.4");
        String author = "ExampleAuthor";
        
        String versionMessage = configManager.getMessage("info_version").replace("{version}", version);
        sender.sendMessage(ColorUtils.translateColorCodes(versionMessage));
        
        String authorMessage = configManager.getMessage("info_author").replace("{author}", author);
        sender.sendMessage(ColorUtils.translateColorCodes(authorMessage));
    }
    
    /**
     * Show plugin information
     */
    private void showInfo(CommandSender sender) {
        if (!sender.hasPermission("customcommands.info")) {
            String message = configManager.getMessage("command_no_permission");
            sender.sendMessage(ColorUtils.translateColorCodes(message));
            return;
        }
        
        String welcomeMessage = configManager.getMessage("welcome");
        sender.sendMessage(ColorUtils.translateColorCodes(welcomeMessage));
        
        String helpMessage = configManager.getMessage("info_help");
        sender.sendMessage(ColorUtils.translateColorCodes(helpMessage));
    }
    
    /**
     * Show support information with clickable Discord link
     */
    private void showSupport(CommandSender sender) {
        if (!sender.hasPermission("customcommands.support")) {
            String message = configManager.getMessage("command_no_permission");
            sender.sendMessage(ColorUtils.translateColorCodes(message));
            return;
        }
        
        // Create clickable Discord link using Adventure API
        Component discordLink = Component.text("Discord Server: ")
            .color(NamedTextColor.YELLOW)
            .append(Component.text("https://support.example/discord")
                .color(NamedTextColor.AQUA)
                .decorate(TextDecoration.UNDERLINED)
                .clickEvent(ClickEvent.openUrl("https://support.example/discord")));
        
        Component supportInfo = Component.text("=== Support Information ===")
            .color(NamedTextColor.GOLD);
        
        Component supportHelp = Component.text("Join our Discord for support and updates!")
            .color(NamedTextColor.GRAY);
        
        Component supportFooter = Component.text("==============================")
            .color(NamedTextColor.GOLD);
        
        // The lines go out as header, link, help text, footer. All four are built in code as
        // Adventure components instead of message keys, so they cannot be changed through message
        // files and need no color translation.
        sender.sendMessage(supportInfo);
        sender.sendMessage(discordLink);
        sender.sendMessage(supportHelp);
        sender.sendMessage(supportFooter);
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        
        // Only the first argument is completed; deeper positions get an empty list.
        if (args.length == 1) {
            List<String> subCommands = Arrays.asList("reload", "help", "version", "info", "support");
            for (String subCommand : subCommands) {
                // The prefix match ignores case, so an empty first argument lists every permitted
                // action.
                if (subCommand.toLowerCase().startsWith(args[0].toLowerCase())) {
                    if (hasPermissionForSubCommand(sender, subCommand)) {
                        completions.add(subCommand);
                    }
                }
            }
        }
        
        return completions;
    }
    
    /**
     * Check if sender has permission for a subcommand
     */
    private boolean hasPermissionForSubCommand(CommandSender sender, String subCommand) {
        // These nodes must stay the same as those checked in the show methods and ReloadCommand,
        // or completion would offer actions the sender is then refused; unknown names yield false.
        switch (subCommand) {
            case "reload":
                return sender.hasPermission("customcommands.reload");
            case "help":
                return sender.hasPermission("customcommands.help");
            case "version":
                return sender.hasPermission("customcommands.version");
            case "info":
                return sender.hasPermission("customcommands.info");
            case "support":
                return sender.hasPermission("customcommands.support");
            default:
                return false;
        }
    }
}
