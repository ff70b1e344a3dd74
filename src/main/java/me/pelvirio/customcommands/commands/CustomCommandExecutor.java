package me.pelvirio.customcommands.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import me.pelvirio.customcommands.config.ConfigManager;
import me.pelvirio.customcommands.utils.ColorUtils;
import me.pelvirio.customcommands.utils.ConsoleCommandExecutor;
import me.pelvirio.customcommands.utils.PluginLogger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Handles execution of custom commands
 */
public class CustomCommandExecutor {
    
    /**
     * All fields are final and set once, so no per-call state lives here; cooldown data is read
     * and written through the command manager.
     */
    private final CustomCommandManager commandManager;
    private final ConfigManager configManager;
    private final PluginLogger logger;
    private final ConsoleCommandExecutor consoleCommandExecutor;
    
    public CustomCommandExecutor(CustomCommandManager commandManager, ConfigManager configManager, PluginLogger logger, Plugin plugin) {
        this.commandManager = commandManager;
        this.configManager = configManager;
        this.logger = logger;
        // This executor builds its own ConsoleCommandExecutor from the given logger and plugin.
        this.consoleCommandExecutor = new ConsoleCommandExecutor(logger, plugin);
    }
    
    /**
     * Execute a custom command with arguments
     * @param sender Command sender
     * @param commandName Command name
     * @param args Command arguments
     * @return CompletableFuture with execution result
     */
    public CompletableFuture<Boolean> executeCommand(CommandSender sender, String commandName, String[] args) {
        // The whole check-and-run sequence runs through supplyAsync on the common pool, not on the
        // caller's thread. Checks run in a fixed order: unknown name, disabled, base permission,
        // cooldown, then subcommand resolution. Each early exit sends its own message and
        // completes the future with false.
        return CompletableFuture.supplyAsync(() -> {
            CustomCommand command = commandManager.getCustomCommand(commandName);
            
            if (command == null) {
                String message = configManager.getMessage("command_not_found")
                    .replace("{command}", commandName);
                sender.sendMessage(ColorUtils.translateColorCodes(message));
                return false;
            }
            
            if (!command.isEnabled()) {
                String message = configManager.getMessage("custom_command_disabled");
                sender.sendMessage(ColorUtils.translateColorCodes(message));
                return false;
            }
            
            if (!sender.hasPermission(command.getPermission())) {
                String message = configManager.getMessage("command_no_permission");
                sender.sendMessage(ColorUtils.translateColorCodes(message));
                return false;
            }
            
            // Check cooldown
            String playerName = sender instanceof Player ? sender.getName() : "Console";
            // Cooldowns are keyed by sender name, and every non-player sender shares the single
            // key "Console".
            if (commandManager.isOnCooldown(playerName, commandName)) {
                long remaining = commandManager.getRemainingCooldown(playerName, commandName);
                String message = configManager.getMessage("custom_command_cooldown")
                    .replace("{time}", String.valueOf(remaining));
                sender.sendMessage(ColorUtils.translateColorCodes(message));
                return false;
            }
            
            // Check if this is a subcommand execution with recursive support
            if (args != null && args.length > 0 && command.hasSubcommands()) {
                // Try to find nested subcommand with unlimited depth
                int[] subcommandDepth = new int[1];
                // depth[0] receives how many leading args were consumed as subcommand names. For
                // example, args [a, b, x] where a and b are nested subcommands gives depth 2 and
                // leaves x as the argument. If no first-level name matches, this is null and
                // execution falls through to the main command with all args.
                CustomSubcommand matchedSubcommand = findSubcommandRecursive(command, args, 0, subcommandDepth);
                
                // Only the deepest matched subcommand's permission is checked, not the permissions
                // of its parents along the path.
                if (matchedSubcommand != null) {
                    // Check subcommand permission
                    if (!sender.hasPermission(matchedSubcommand.getPermission())) {
                        String message = configManager.getMessage("command_no_permission");
                        sender.sendMessage(ColorUtils.translateColorCodes(message));
                        return false;
                    }
                    
                    // Validate subcommand arguments
                    // Get arguments starting after all found subcommands
                    // Example: /cmd kullanici bilgi <playerName> -> args = [kullanici, bilgi, playerName]
                    // subcommandDepth[0] = 2 (kullanici, bilgi found), so playerName is at index 2
                    String argumentsString = extractArguments(args, subcommandDepth[0]);
                    String[] argumentArray = extractArgumentArray(args, subcommandDepth[0]);
                    
                    ArgumentsConfig subcommandArgs = matchedSubcommand.getArguments();
                    if (!validateArguments(argumentsString, subcommandArgs, args, subcommandDepth[0])) {
                        // The configured invalid message is sent unless the re-scan below finds a
                        // named player who is not online. In that case the specific player message
                        // replaces it, and the scan stops at the first such name.
                        String message = ColorUtils.translateColorCodes(subcommandArgs.getInvalidMessage());
                        
                        // Check if player validation failed
                        if (subcommandArgs.getPlayerArgs() != null && 
                            !subcommandArgs.getPlayerArgs().isEmpty() && 
                            args != null && 
                            args.length > subcommandDepth[0]) {
                            // Splitting with limit -1 matches the split in validateArguments, so
                            // positions line up with the ones that were validated.
                            String[] argsForCheck = argumentsString.split(" ", -1);
                            for (int i = 0; i < argsForCheck.length; i++) {
                                if (subcommandArgs.isPlayerArg(i)) {
                                    String targetPlayerName = argsForCheck[i];
                                    if (targetPlayerName != null && !targetPlayerName.trim().isEmpty()) {
                                        Player targetPlayer = Bukkit.getPlayer(targetPlayerName);
                                        if (targetPlayer == null || !targetPlayer.isOnline()) {
                                            message = ColorUtils.translateColorCodes("&cPlayer &e" + targetPlayerName + " &cis not online or does not exist!");
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        
                        sender.sendMessage(message);
                        return false;
                    }
                    
                    // Execute subcommand
                    // Messages
                    for (String message : matchedSubcommand.getMessages()) {
                        // Each configured line is processed and sent on its own, and all messages
                        // go out before any console command runs.
                        String processedMessage = processMessageWithArgs(message, argumentsString, argumentArray);
                        
                        // Check for custom link syntax (text)[<url>]
                        if (containsCustomLinkSyntax(processedMessage)) {
                            // Create a single clickable message for custom link syntax
                            Component clickableMessage = createCustomLinkMessage(processedMessage);
                            sender.sendMessage(clickableMessage);
                        } else {
                            String finalMessage = ColorUtils.translateColorCodes(processedMessage);
                            sender.sendMessage(finalMessage);
                        }
                    }
                    
                    // Commands
                    if (matchedSubcommand.hasCommands()) {
                        consoleCommandExecutor.executeConsoleCommands(sender, matchedSubcommand.getCommands(), 
                            matchedSubcommand.getType(), argumentsString, argumentArray);
                    }
                    
                    // Extract full subcommand path for logging
                    String subcommandPath = buildSubcommandPath(commandName, args);
                    // The path is built from all args, so it includes argument values after the
                    // subcommand names, not only the names.
                    logger.debug("Custom subcommand executed: " + subcommandPath + " by " + playerName);
                    
                    // A subcommand run starts the main command's cooldown too, as it was checked above.
                    if (command.getCooldown() > 0) {
                        commandManager.setCooldown(playerName, commandName);
                    }
                    return true;
                }
            }
            
            // Fallback to main command execution (no subcommand matched or command has no subcommands)
            // Arguments validation for main command
            String argumentsString = args != null && args.length > 0 ? String.join(" ", args) : "";
            // When args is non-empty, this passes the caller's array itself, not a copy, to
            // message processing and the console executor.
            String[] argumentArray = args != null && args.length > 0 ? args : new String[0];
            
            ArgumentsConfig mainArgs = command.getArguments();
            // With no args, the main command runs only if its config allows no arguments. Player
            // positions are counted from the first arg.
            if (!validateArguments(argumentsString, mainArgs, args, 0)) {
                String message = ColorUtils.translateColorCodes(mainArgs.getInvalidMessage());
                
                // Check if player validation failed
                if (mainArgs.getPlayerArgs() != null && 
                    !mainArgs.getPlayerArgs().isEmpty() && 
                    args != null && 
                    args.length > 0) {
                    String[] argsForCheck = argumentsString.split(" ", -1);
                    for (int i = 0; i < argsForCheck.length; i++) {
                        if (mainArgs.isPlayerArg(i)) {
                            String targetPlayerName = argsForCheck[i];
                            if (targetPlayerName != null && !targetPlayerName.trim().isEmpty()) {
                                Player targetPlayer = Bukkit.getPlayer(targetPlayerName);
                                if (targetPlayer == null || !targetPlayer.isOnline()) {
                                    message = ColorUtils.translateColorCodes("&cPlayer &e" + targetPlayerName + " &cis not online or does not exist!");
                                    break;
                                }
                            }
                        }
                    }
                }
                
                sender.sendMessage(message);
                return false;
            }
            
            // Execute main commands
            // Messages
            for (String message : command.getMessages()) {
                String processedMessage = processMessageWithArgs(message, argumentsString, argumentArray);
                
                // Check for custom link syntax (text)[<url>]
                if (containsCustomLinkSyntax(processedMessage)) {
                    // Create a single clickable message for custom link syntax
                    Component clickableMessage = createCustomLinkMessage(processedMessage);
                    sender.sendMessage(clickableMessage);
                } else {
                    String finalMessage = ColorUtils.translateColorCodes(processedMessage);
                    sender.sendMessage(finalMessage);
                }
            }
            
            // Commands
            if (command.hasCommands()) {
                consoleCommandExecutor.executeConsoleCommands(sender, command.getCommands(), 
                    command.getType(), argumentsString, argumentArray);
            }
            
            logger.debug("Custom command executed: " + commandName + " by " + playerName);
            
            // Set cooldown
            if (command.getCooldown() > 0) {
                commandManager.setCooldown(playerName, commandName);
            }
            
            return true;
        });
    }
    
    /**
     * Execute a custom command without arguments
     * @param sender Command sender
     * @param commandName Command name
     * @return CompletableFuture with execution result
     */
    public CompletableFuture<Boolean> executeCommand(CommandSender sender, String commandName) {
        // With an empty array, the subcommand branch is skipped, and the command runs only if its
        // config allows no arguments.
        return executeCommand(sender, commandName, new String[0]);
    }
    
    /**
     * Check if a sender can execute a command
     * @param sender Command sender
     * @param commandName Command name
     * @return true if can execute, false otherwise
     */
    public boolean canExecuteCommand(CommandSender sender, String commandName) {
        // Only existence, enabled state and the base permission are checked. Cooldowns and
        // subcommand permissions are not.
        CustomCommand command = commandManager.getCustomCommand(commandName);
        
        if (command == null || !command.isEnabled()) {
            return false;
        }
        
        return sender.hasPermission(command.getPermission());
    }
    
    /**
     * Get list of available custom commands for a sender
     * @param sender Command sender
     * @return List of command names they can execute
     */
    public List<String> getCommandSuggestions(CommandSender sender) {
        List<String> suggestions = new ArrayList<>();
        
        // Aliases of a permitted command are listed right after its name.
        for (CustomCommand command : commandManager.getAllCustomCommands().values()) {
            if (command.isEnabled() && sender.hasPermission(command.getPermission())) {
                suggestions.add(command.getName());
                suggestions.addAll(command.getAliases());
            }
        }
        
        return suggestions;
    }
    
    /**
     * Get available subcommands for a command and sender
     * Supports recursive subcommand structures with unlimited depth
     * @param sender Command sender
     * @param commandName Command name
     * @param args Current command arguments (for nested subcommand resolution)
     * @return List of subcommand names and arguments with whitelist values
     */
    public List<String> getSubcommandSuggestions(CommandSender sender, String commandName, String[] args) {
        // Suggestions are never filtered by the partially typed token. The main command's
        // permission and enabled state are not checked here.
        List<String> suggestions = new ArrayList<>();
        CustomCommand command = commandManager.getCustomCommand(commandName);
        
        if (command == null) {
            return suggestions;
        }
        
        // If no args or first arg is empty, show first level
        if (args == null || args.length == 0 || (args.length == 1 && args[0].trim().isEmpty())) {
            // Add first-level subcommands
            if (command.hasSubcommands()) {
                for (CustomSubcommand subcommand : command.getSubcommands().values()) {
                    if (sender.hasPermission(subcommand.getPermission())) {
                        suggestions.add(subcommand.getName());
                    }
                }
            } else {
                // If no subcommands, show arguments for main command
                suggestions.addAll(getArgumentSuggestions(command.getArguments()));
            }
            return suggestions;
        }
        
        // Find the current subcommand based on args
        int[] depth = new int[1];
        CustomSubcommand currentSubcommand = findSubcommandForTabComplete(command, args, 0, depth);
        
        // Here depth[0] < args.length means tokens follow the matched path, and the last token is
        // the one being typed. If the match has children, that token is a partial nested name, so
        // all permitted children are listed.
        if (currentSubcommand != null) {
            // We found a subcommand match
            if (depth[0] < args.length) {
                // We're in the middle of typing arguments for this subcommand or deeper
                if (currentSubcommand.hasSubcommands()) {
                    // Show nested subcommands
                    for (CustomSubcommand subcommand : currentSubcommand.getSubcommands().values()) {
                        if (sender.hasPermission(subcommand.getPermission())) {
                            suggestions.add(subcommand.getName());
                        }
                    }
                } else {
                    // Show arguments for the current subcommand
                    // Calculate which argument index the user is currently typing
                    int argIndex = args.length - depth[0] - 1;
                    // depth[0] < args.length keeps this at 0 or above. For example, args [give,
                    // Ste] with give matched gives depth 1 and argIndex 0, so suggestions are for
                    // give's first argument.
                    if (argIndex < 0) argIndex = 0;
                    suggestions.addAll(getArgumentSuggestions(currentSubcommand.getArguments(), argIndex));
                }
            } else {
                // We've matched all subcommands, show suggestions for what comes next
                if (currentSubcommand.hasSubcommands()) {
                    // Has nested subcommands, show them
                    for (CustomSubcommand subcommand : currentSubcommand.getSubcommands().values()) {
                        if (sender.hasPermission(subcommand.getPermission())) {
                            suggestions.add(subcommand.getName());
                        }
                    }
                } else {
                    // Show arguments for the matched subcommand
                    // The next argument index is args.length - depth[0]
                    int argIndex = args.length - depth[0];
                    // The finder never takes the last token as a name, so depth stays below
                    // args.length and this branch is not reached.
                    if (argIndex < 0) argIndex = 0;
                    suggestions.addAll(getArgumentSuggestions(currentSubcommand.getArguments(), argIndex));
                }
            }
        } else {
            // No subcommand matched, check if main command has subcommands
            if (command.hasSubcommands()) {
                // Show first-level subcommands
                for (CustomSubcommand subcommand : command.getSubcommands().values()) {
                    if (sender.hasPermission(subcommand.getPermission())) {
                        suggestions.add(subcommand.getName());
                    }
                }
            } else {
                // Show arguments for main command
                // The next argument index is args.length - 1 (current position in args)
                int argIndex = args != null && args.length > 0 ? args.length - 1 : 0;
                // The first branch already handled null and empty args, so this is always
                // args.length - 1, the token being typed.
                suggestions.addAll(getArgumentSuggestions(command.getArguments(), argIndex));
            }
        }
        
        return suggestions;
    }
    
    /**
     * Get argument suggestions from ArgumentsConfig
     * @param argsConfig ArgumentsConfig to extract suggestions from
     * @param argIndex Index of the argument to get suggestions for
     * @return List of argument suggestions (whitelist values or online players)
     */
    private List<String> getArgumentSuggestions(ArgumentsConfig argsConfig, int argIndex) {
        // A player-argument position takes precedence over the whitelist, and blank whitelist
        // entries are skipped. Player names are those online at the moment of the call.
        List<String> suggestions = new ArrayList<>();
        
        if (argsConfig != null) {
            // If this argument should be a player name, show online players
            if (argsConfig.isPlayerArg(argIndex)) {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    suggestions.add(player.getName());
                }
            }
            // Add whitelist arguments (only if not a player arg)
            else if (argsConfig.hasWhitelist()) {
                for (String whitelistArg : argsConfig.getWhitelist()) {
                    if (whitelistArg != null && !whitelistArg.trim().isEmpty()) {
                        suggestions.add(whitelistArg);
                    }
                }
            }
        }
        
        return suggestions;
    }
    
    /**
     * Get argument suggestions from ArgumentsConfig for the first argument (index 0)
     * @param argsConfig ArgumentsConfig to extract suggestions from
     * @return List of argument suggestions (whitelist values or online players)
     */
    private List<String> getArgumentSuggestions(ArgumentsConfig argsConfig) {
        return getArgumentSuggestions(argsConfig, 0);
    }
    
    /**
     * Find a subcommand path for tab completion - finds the last matching subcommand
     * 
     * @param command The custom command
     * @param args Current arguments (may be partial)
     * @param index Current recursion index
     * @param depth Array to store the depth of matched subcommands
     * @return The last matching subcommand, or null if none found
     */
    private CustomSubcommand findSubcommandForTabComplete(CustomCommand command, String[] args, int index, int[] depth) {
        // Same matching rules as findSubcommandRecursive, but the last token is still being typed,
        // so it is never taken as a subcommand name.
        if (index >= args.length - 1 || !command.hasSubcommands()) {
            depth[0] = index;
            return null;
        }
        
        String subcommandName = args[index].toLowerCase();
        CustomSubcommand subcommand = command.getSubcommand(subcommandName);
        
        if (subcommand == null) {
            // Subcommand not found at this level, return null but record depth
            depth[0] = index;
            return null;
        }
        
        // Found a subcommand, try to go deeper if there are more args and this subcommand has nested subcommands
        if (index + 1 < args.length && subcommand.hasSubcommands()) {
            // Recurse into nested subcommand
            CustomSubcommand nestedSubcommand = findSubcommandForTabComplete(subcommand, args, index + 1, depth);
            
            if (nestedSubcommand != null) {
                // Found nested match, return it
                return nestedSubcommand;
            } else {
                // Nested match failed, but we matched this level, return this subcommand
                depth[0] = index + 1;
                return subcommand;
            }
        }
        
        // No more args or no nested subcommands, return this subcommand
        depth[0] = index + 1;
        return subcommand;
    }
    
    /**
     * Find a subcommand path for tab completion starting from a parent subcommand
     * 
     * @param parentSubcommand The parent subcommand to start searching from
     * @param args Current arguments (may be partial)
     * @param index Current recursion index
     * @param depth Array to store the depth of matched subcommands
     * @return The last matching subcommand, or null if none found
     */
    private CustomSubcommand findSubcommandForTabComplete(CustomSubcommand parentSubcommand, String[] args, int index, int[] depth) {
        if (index >= args.length - 1 || !parentSubcommand.hasSubcommands()) {
            depth[0] = index;
            return null; // No more subcommands to check
        }
        
        String subcommandName = args[index].toLowerCase();
        CustomSubcommand subcommand = parentSubcommand.getSubcommand(subcommandName);
        
        if (subcommand == null) {
            // Subcommand not found at this level, return null but record depth
            depth[0] = index;
            return null;
        }
        
        // Found a subcommand, try to go deeper if there are more args and this subcommand has nested subcommands
        if (index + 1 < args.length && subcommand.hasSubcommands()) {
            // Recurse into nested subcommand
            CustomSubcommand nestedSubcommand = findSubcommandForTabComplete(subcommand, args, index + 1, depth);
            
            if (nestedSubcommand != null) {
                // Found nested match, return it
                return nestedSubcommand;
            } else {
                // Nested match failed, but we matched this level, return this subcommand
                depth[0] = index + 1;
                return subcommand;
            }
        }
        
        // No more args or no nested subcommands, return this subcommand
        depth[0] = index + 1;
        return subcommand;
    }
    
    /**
     * Check if message contains custom link syntax (text)[<url>]
     * @param message Message to check
     * @return true if contains custom link syntax
     */
    private boolean containsCustomLinkSyntax(String message) {
        // This only checks that the three markers appear somewhere, in any order.
        // createCustomLinkMessage copes when they are out of order by sending the text unlinked.
        return message.contains("(") && message.contains(")[<") && message.contains(">]");
    }
    
    /**
     * Create a Component with clickable links from custom syntax (text)[<url>]
     * @param message Message containing custom link syntax
     * @return Component with clickable links
     */
    private Component createCustomLinkMessage(String message) {
        String remaining = message;
        Component result = Component.empty();
        
        while (remaining.contains("(") && remaining.contains(")[<") && remaining.contains(">]")) {
            // Link text runs from the first "(" to the next ")", and the URL runs from the
            // following "[<" to the next ">]". For example, "Go (here)[<url>]!" yields "Go ", then
            // a link "here" opening "url", then "!". Anything between ")" and "[<" is not emitted.
            int openParen = remaining.indexOf("(");
            int closeParen = remaining.indexOf(")", openParen);
            int openBracket = remaining.indexOf("[<", closeParen);
            int closeBracket = remaining.indexOf(">]", openBracket);
            
            // indexOf with a -1 start searches from 0, so every result must be checked. If the
            // markers do not appear in order, the loop stops and the rest goes out as plain legacy
            // text.
            if (openParen == -1 || closeParen == -1 || openBracket == -1 || closeBracket == -1) {
                break;
            }
            
            // Add text before link
            String beforeLink = remaining.substring(0, openParen);
            if (!beforeLink.isEmpty()) {
                // Plain segments have their & codes translated and are deserialized separately, so
                // a colour set before a link does not carry past it. Link text gets no code
                // translation and is always aqua and underlined.
                result = result.append(LegacyComponentSerializer.legacySection().deserialize(ColorUtils.translateColorCodes(beforeLink)));
            }
            
            // Extract link text and URL
            String linkText = remaining.substring(openParen + 1, closeParen);
            String linkUrl = remaining.substring(openBracket + 2, closeBracket);
            
            // Create clickable component with visual styling
            Component linkComponent = Component.text(linkText)
                .color(NamedTextColor.AQUA)
                .decorate(TextDecoration.UNDERLINED)
                .clickEvent(ClickEvent.openUrl(linkUrl));
            
            // Each pass drops everything up to and including ">]", so the string always shrinks
            // and the loop ends.
            result = result.append(linkComponent);
            
            // Move to next part
            remaining = remaining.substring(closeBracket + 2);
        }
        
        // Add any remaining text
        if (!remaining.isEmpty()) {
            result = result.append(LegacyComponentSerializer.legacySection().deserialize(ColorUtils.translateColorCodes(remaining)));
        }
        
        return result;
    }
    
    /**
     * Find nested subcommand recursively with unlimited depth
     * 
     * @param command The custom command
     * @param args Current arguments
     * @param index Current recursion index
     * @param depth Array to store the depth of matched subcommands
     * @return The deepest matching subcommand, or null if not found
     */
    private CustomSubcommand findSubcommandRecursive(CustomCommand command, String[] args, int index, int[] depth) {
        // On return, depth[0] is the index of the first arg not consumed as a subcommand name. A
        // partial nested match stops at the last level that matched. For [a, b, x] where a has
        // nested subcommands but none named b, the result is a with depth 1, and b becomes its
        // first argument.
        if (index >= args.length || !command.hasSubcommands()) {
            depth[0] = index;
            return null; // No more args to process or no subcommands defined
        }
        
        String subcommandName = args[index].toLowerCase();
        CustomSubcommand subcommand = command.getSubcommand(subcommandName);
        
        if (subcommand == null) {
            // Subcommand not found at this level
            depth[0] = index;
            return null;
        }
        
        // Found a subcommand, try to go deeper if there are more args and this subcommand has nested subcommands
        if (index + 1 < args.length && subcommand.hasSubcommands()) {
            // Recurse into nested subcommand
            CustomSubcommand nestedSubcommand = findSubcommandRecursive(subcommand, args, index + 1, depth);
            
            if (nestedSubcommand != null) {
                // Found nested match, return it (depth is already set by recursive call)
                return nestedSubcommand;
            } else {
                // Nested match failed, but we matched this level, return this subcommand
                depth[0] = index + 1;
                return subcommand;
            }
        }
        
        // No more args or no nested subcommands, return this subcommand
        depth[0] = index + 1;
        return subcommand;
    }
    
    /**
     * Find nested subcommand recursively with unlimited depth (for nested subcommands)
     * 
     * @param parentSubcommand The parent subcommand to search in
     * @param args Current arguments
     * @param index Current recursion index
     * @param depth Array to store the depth of matched subcommands
     * @return The deepest matching subcommand, or null if not found
     */
    private CustomSubcommand findSubcommandRecursive(CustomSubcommand parentSubcommand, String[] args, int index, int[] depth) {
        // Same rules as the CustomCommand overload. Recursion goes one level per matched name, so
        // it never goes deeper than args.length.
        if (index >= args.length || !parentSubcommand.hasSubcommands()) {
            depth[0] = index;
            return null; // No more args to process or no subcommands defined
        }
        
        String subcommandName = args[index].toLowerCase();
        CustomSubcommand subcommand = parentSubcommand.getSubcommand(subcommandName);
        
        if (subcommand == null) {
            // Subcommand not found at this level
            depth[0] = index;
            return null;
        }
        
        // Found a subcommand, try to go deeper if there are more args and this subcommand has nested subcommands
        if (index + 1 < args.length && subcommand.hasSubcommands()) {
            // Recurse into nested subcommand
            CustomSubcommand nestedSubcommand = findSubcommandRecursive(subcommand, args, index + 1, depth);
            
            if (nestedSubcommand != null) {
                // Found nested match, return it (depth is already set by recursive call)
                return nestedSubcommand;
            } else {
                // Nested match failed, but we matched this level, return this subcommand
                depth[0] = index + 1;
                return subcommand;
            }
        }
        
        // No more args or no nested subcommands, return this subcommand
        depth[0] = index + 1;
        return subcommand;
    }
    
    /**
     * Extract arguments string from command arguments array
     * 
     * @param args Command arguments array
     * @param startIndex Starting index for arguments (after all matched subcommands)
     * @return Space-separated arguments string
     */
    private String extractArguments(String[] args, int startIndex) {
        // For example, args [x, y, z] with startIndex 1 gives "y z", and a startIndex at or past
        // the end gives "". Joining puts back single spaces, so empty args survive as adjacent
        // spaces.
        if (args == null || startIndex >= args.length) {
            return "";
        }
        
        StringBuilder argsBuilder = new StringBuilder();
        for (int i = startIndex; i < args.length; i++) {
            if (i > startIndex) {
                argsBuilder.append(" ");
            }
            argsBuilder.append(args[i]);
        }
        return argsBuilder.toString();
    }
    
    /**
     * Extract arguments array from command arguments array
     * 
     * @param args Command arguments array
     * @param startIndex Starting index for arguments (after all matched subcommands)
     * @return Arguments array
     */
    private String[] extractArgumentArray(String[] args, int startIndex) {
        // Same range as extractArguments: [x, y, z] from 1 gives [y, z]. This is a fresh array,
        // unlike the one passed on the main-command path.
        if (args == null || startIndex >= args.length) {
            return new String[0];
        }
        
        String[] argArray = new String[args.length - startIndex];
        System.arraycopy(args, startIndex, argArray, 0, argArray.length);
        return argArray;
    }
    
    /**
     * Process message with argument placeholders
     * Supports {args}, {arg:1}, {arg:2}, {arg:3}, etc.
     * 
     * @param message Message to process
     * @param argumentsString Full arguments string
     * @param argumentArray Arguments array
     * @return Processed message
     */
    private String processMessageWithArgs(String message, String argumentsString, String[] argumentArray) {
        // argumentArray must be non-null. Both callers pass an empty array when there are no
        // arguments.
        if (message == null) {
            return "";
        }
        
        // Replacement is sequential, so text inserted for {args} or for an earlier {arg:N} is
        // scanned by the later passes too.
        String processed = message;
        
        // Replace {args} with full argument string
        processed = processed.replace("{args}", argumentsString != null ? argumentsString : "");
        
        // Replace {arg:1}, {arg:2}, {arg:3}, etc. with individual arguments
        for (int i = 0; i < argumentArray.length; i++) {
            // Placeholders are 1-based. With args [a, b], "{arg:1}-{arg:2}-{arg:3}" becomes
            // "a-b-{arg:3}"; indices past the last argument stay literal.
            String placeholder = "{arg:" + (i + 1) + "}";
            String value = argumentArray[i] != null ? argumentArray[i] : "";
            processed = processed.replace(placeholder, value);
        }
        
        // Also support {arg:0} as alias for first argument
        if (argumentArray.length > 0 && argumentArray[0] != null) {
            processed = processed.replace("{arg:0}", argumentArray[0]);
        }
        
        return processed;
    }
    
    /**
     * Validate arguments against ArgumentsConfig
     * @param argumentsString Full arguments as string
     * @param argsConfig ArgumentsConfig to validate against
     * @param argsArray Optional arguments array; player arguments are only checked if it is provided
     * @param startIndex Starting index in args array for calculating player arg indices
     * @return true if all arguments are valid
     */
    private boolean validateArguments(String argumentsString, ArgumentsConfig argsConfig, String[] argsArray, int startIndex) {
        // Check if no arguments are allowed and arguments string is empty
        if (argumentsString == null || argumentsString.trim().isEmpty()) {
            // With no argument text, the result depends only on isNoArguments. The required,
            // player and final checks are skipped.
            return argsConfig.isNoArguments();
        }
        
        // Split arguments string by space (preserve empty strings for empty argument check)
        String[] splitArgs = argumentsString.split(" ", -1); // -1 keeps trailing empty strings
        
        // Check required arguments
        if (argsConfig.getRequiredArgs() != null && !argsConfig.getRequiredArgs().isEmpty()) {
            // Indices are zero-based positions in the split text. A negative index is ignored,
            // while an index at or past the end, or a blank entry, fails. For example, "a  b"
            // splits to [a, "", b], so index 1 counts as missing.
            for (int requiredIndex : argsConfig.getRequiredArgs()) {
                if (requiredIndex >= 0 && (requiredIndex >= splitArgs.length || 
                    splitArgs[requiredIndex] == null || splitArgs[requiredIndex].trim().isEmpty())) {
                    return false; // Required argument missing or empty
                }
            }
        }
        
        // Check player arguments - verify they are actually online players (only if argsArray is provided)
        if (argsConfig.getPlayerArgs() != null && !argsConfig.getPlayerArgs().isEmpty() && argsArray != null) {
            // Positions are counted within the argument text, which starts after any subcommand
            // names. This check runs only when an args array was passed.
            for (int i = 0; i < splitArgs.length; i++) {
                if (argsConfig.isPlayerArg(i)) {
                    String playerName = splitArgs[i];
                    if (playerName == null || playerName.trim().isEmpty()) {
                        // Empty player argument - already caught by required check if it exists
                        continue;
                    }
                    // Check if it's an online player
                    Player targetPlayer = Bukkit.getPlayer(playerName);
                    if (targetPlayer == null || !targetPlayer.isOnline()) {
                        return false; // Not a valid online player
                    }
                }
            }
        }
        
        // Use isValidArgument for the remaining checks
        return argsConfig.isValidArgument(argumentsString);
    }
    
    /**
     * Validate arguments against ArgumentsConfig without an arguments array (player arguments are not checked)
     * @param argumentsString Full arguments as string
     * @param argsConfig ArgumentsConfig to validate against
     * @return true if all arguments are valid
     */
    private boolean validateArguments(String argumentsString, ArgumentsConfig argsConfig) {
        return validateArguments(argumentsString, argsConfig, null, 0);
    }
    
    /**
     * Build full subcommand path for logging
     * 
     * @param commandName Main command name
     * @param args Arguments array
     * @return Full subcommand path as string
     */
    private String buildSubcommandPath(String commandName, String[] args) {
        StringBuilder path = new StringBuilder(commandName);
        for (String arg : args) {
            path.append(" ").append(arg);
        }
        return path.toString();
    }
    
}
