// Stand-in for the Paper API: what completes a plugin's command.
package org.bukkit.command;

import java.util.List;

/**
 * Completes a plugin's command.
 */
public interface TabCompleter {

    /** Returns the completions of the last argument. */
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
