// Stand-in for the Paper API: what runs a plugin's command.
package org.bukkit.command;

/**
 * Runs a plugin's command.
 */
public interface CommandExecutor {

    /** Runs the command; false asks the server to print its usage. */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
