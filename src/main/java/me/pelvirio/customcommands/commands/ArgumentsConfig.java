package me.pelvirio.customcommands.commands;

import java.util.Collections;
import java.util.List;

/**
 * Configuration for custom command arguments
 * Handles argument validation
 */
public class ArgumentsConfig {
    
    /**
     * Lists are stored as given, not copied. A null whitelist becomes [""], which accepts only a
     * blank argument.
     */
    private final List<String> whitelist;
    private final boolean whitelistOnly;
    private final boolean noArguments;
    private final String invalidMessage;
    private final List<Integer> playerArgs;
    private final List<Integer> requiredArgs;
    
    public ArgumentsConfig(List<String> whitelist, boolean whitelistOnly,
                          boolean noArguments, String invalidMessage,
                          List<Integer> playerArgs,
                          List<Integer> requiredArgs) {
        this.whitelist = whitelist != null ? whitelist : Collections.singletonList("");
        this.whitelistOnly = whitelistOnly;
        this.noArguments = noArguments;
        this.invalidMessage = invalidMessage != null ? invalidMessage : "&cInvalid arguments.";
        // Empty lists here make isPlayerArg and isRequiredArg false for every index.
        this.playerArgs = playerArgs != null ? playerArgs : Collections.emptyList();
        this.requiredArgs = requiredArgs != null ? requiredArgs : Collections.emptyList();
    }
        
    /**
     * Get default arguments configuration (only an empty argument is allowed)
     */
    public static ArgumentsConfig getDefault() {
        return new ArgumentsConfig(
            Collections.singletonList(""),
            true,
            true,
            "&cInvalid arguments.",
            Collections.emptyList(),
            Collections.emptyList()
        );
    }
    
    /**
     * Get whitelist of allowed arguments
     * @return List of allowed arguments
     */
    public List<String> getWhitelist() {
        return whitelist;
    }
    
    /**
     * Check if only whitelisted arguments are allowed
     * @return true if only whitelisted arguments allowed
     */
    public boolean isWhitelistOnly() {
        return whitelistOnly;
    }
    
    /**
     * Check if command can be used without arguments
     * @return true if command can be used without arguments
     */
    public boolean isNoArguments() {
        return noArguments;
    }
    
    /**
     * Get invalid argument message
     * @return Error message for invalid arguments
     */
    public String getInvalidMessage() {
        return invalidMessage;
    }
    
    /**
     * Get list of arguments that should be treated as player names
     * @return List of player argument indices (0-based)
     */
    public List<Integer> getPlayerArgs() {
        return playerArgs;
    }
    
    /**
     * Check if an argument at given index should be treated as a player name
     * @param index Argument index (0-based)
     * @return true if this argument is a player name
     */
    public boolean isPlayerArg(int index) {
        // contains boxes the int, so it matches Integer entries by value.
        return playerArgs != null && playerArgs.contains(index);
    }
    
    /**
     * Validate if an argument is valid according to configured rules
     * @param argument The argument to validate
     * @return true if the argument is valid, false otherwise
     */
    public boolean isValidArgument(String argument) {
        // Check if no arguments are provided
        if (argument == null || argument.trim().isEmpty()) {
            // Blank covers null and whitespace-only input such as "  ". Because the whitelist
            // defaults to [""], a blank argument passes even when noArguments is false, unless a
            // whitelist without "" was given.
            return noArguments || whitelist.contains("");
        }
        
        if (whitelistOnly) {
            // Exact, case-sensitive match on the untrimmed argument: "Foo" and " foo" both fail
            // against "foo".
            return whitelist.contains(argument);
        }
        
        // Without whitelistOnly, any non-blank argument is accepted.
        return true;
    }
    
    /**
     * Check if a non-empty whitelist is configured
     * @return true if the whitelist has entries
     */
    public boolean hasWhitelist() {
        // The default [""] counts as a whitelist, so this is true even when none was configured.
        return whitelist != null && !whitelist.isEmpty();
    }
    
    /**
     * Get required argument indices
     * @return Required argument indices
     */
    public List<Integer> getRequiredArgs() {
        return requiredArgs;
    }
    
    /**
     * Check if a specific argument index is required
     * @param index Argument index (0-based)
     * @return true if argument is required
     */
    public boolean isRequiredArg(int index) {
        return requiredArgs != null && requiredArgs.contains(index);
    }
}
