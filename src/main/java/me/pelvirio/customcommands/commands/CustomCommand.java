/*
 * Holds the settings of one configured custom command, read through getters. The constructor
 * stores names, lists and the subcommand map exactly as passed, without copying them. Only type
 * and arguments get fallbacks when null, so callers can rely on those two getters never returning
 * null.
 */
package me.pelvirio.customcommands.commands;

import java.util.List;
import java.util.Map;

/**
 * Represents a custom command configuration
 */
public class CustomCommand {
    
    private final String name;
    private final String permission;
    private final List<String> aliases;
    private final String description;
    private final List<String> messages;
    private final boolean enabled;
    private final int cooldown;
    /**
     * May be null; hasSubcommands treats null and empty alike.
     */
    private final Map<String, CustomSubcommand> subcommands;
    private final List<String> commands;
    
    private final String type; // "Console" or "Player"
    private final ArgumentsConfig arguments;
    
    public CustomCommand(String name, String permission, List<String> aliases, String description, 
                        List<String> messages, boolean enabled, int cooldown, 
                        Map<String, CustomSubcommand> subcommands, List<String> commands,
                        String type, ArgumentsConfig arguments) {
        this.name = name;
        this.permission = permission;
        this.aliases = aliases;
        this.description = description;
        this.messages = messages;
        this.enabled = enabled;
        this.cooldown = cooldown;
        this.subcommands = subcommands;
        this.commands = commands;
        // A null type becomes "Console", so isPlayerType then returns false.
        this.type = type != null ? type : "Console";
        // A null config falls back to the default, which accepts only an empty argument (whitelist
        // of "", whitelistOnly and noArguments both true).
        this.arguments = arguments != null ? arguments : ArgumentsConfig.getDefault();
    }
    
    // Getters
    public String getName() {
        return name;
    }
    
    public String getPermission() {
        return permission;
    }
    
    public List<String> getAliases() {
        return aliases;
    }
    
    public String getDescription() {
        return description;
    }
    
    public List<String> getMessages() {
        return messages;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public int getCooldown() {
        return cooldown;
    }
    
    public Map<String, CustomSubcommand> getSubcommands() {
        return subcommands;
    }
    
    public CustomSubcommand getSubcommand(String name) {
        // Requires a non-null subcommand map, since get is called on it directly; check
        // hasSubcommands first when the map may be null.
        return subcommands.get(name);
    }
    
    public boolean hasSubcommands() {
        return subcommands != null && !subcommands.isEmpty();
    }
    
    public List<String> getCommands() {
        return commands;
    }
    
    public boolean hasCommands() {
        // Null and empty lists both count as having no commands.
        return commands != null && !commands.isEmpty();
    }
    
    /**
     * Get command type (Console or Player)
     * @return Command type
     */
    public String getType() {
        return type;
    }
    
    /**
     * Check if this is a player-type command
     * @return true if command is for players only
     */
    public boolean isPlayerType() {
        // The match ignores case, so "player" or "PLAYER" also count; any other value, including
        // "Console", is not a player type.
        return "Player".equalsIgnoreCase(type);
    }
    
    /**
     * Get arguments configuration
     * @return Arguments configuration
     */
    public ArgumentsConfig getArguments() {
        return arguments;
    }
    
}
