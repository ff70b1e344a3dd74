/*
 * Holds one loaded subcommand level: its resolved permission, messages, commands to run, run type
 * and arguments. It also holds a map of child levels keyed in lower case, which forms a tree under
 * a CustomCommand. CustomCommandManager builds each instance once, and after that instances are
 * only read.
 */
package me.pelvirio.customcommands.commands;

import java.util.List;
import java.util.Map;

/**
 * Generic model class representing a custom subcommand configuration
 * Can contain nested subcommands for unlimited depth
 */
public class CustomSubcommand {
    
    private final String name;
    private final String permission;
    private final List<String> messages;
    private final List<String> commands; // Commands to execute
    private final String type; // Console or Player
    private final Map<String, CustomSubcommand> subcommands; // Nested subcommands
    private final ArgumentsConfig arguments;
    
    public CustomSubcommand(String name, String permission, List<String> messages, 
                          List<String> commands, String type, Map<String, CustomSubcommand> subcommands, 
                          ArgumentsConfig arguments) {
        // A null type becomes Console and null arguments become the default config; the lists and
        // the map are stored as passed, without copying.
        this.name = name;
        this.permission = permission;
        this.messages = messages;
        this.commands = commands;
        this.type = type != null ? type : "Console";
        this.subcommands = subcommands;
        this.arguments = arguments != null ? arguments : ArgumentsConfig.getDefault();
    }
    
    public String getName() {
        return name;
    }
    
    public String getPermission() {
        return permission;
    }
    
    public List<String> getMessages() {
        return messages;
    }
    
    public List<String> getCommands() {
        return commands;
    }
    
    public boolean hasCommands() {
        return commands != null && !commands.isEmpty();
    }
    
    public String getType() {
        return type;
    }
    
    public boolean isPlayerType() {
        // The match ignores case; any other value, including the Console default, is treated as
        // not a player run.
        return "Player".equalsIgnoreCase(type);
    }
    
    public Map<String, CustomSubcommand> getSubcommands() {
        return subcommands;
    }
    
    public CustomSubcommand getSubcommand(String name) {
        // The name is lower-cased to match the keys the manager stores, and a null map gives null
        // instead of throwing.
        return subcommands != null ? subcommands.get(name.toLowerCase()) : null;
    }
    
    public boolean hasSubcommands() {
        return subcommands != null && !subcommands.isEmpty();
    }
    
    public ArgumentsConfig getArguments() {
        return arguments;
    }
}
