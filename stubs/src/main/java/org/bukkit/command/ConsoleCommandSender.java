// Stand-in for the Paper API: the server's console.
package org.bukkit.command;

/**
 * The server's console.
 */
public interface ConsoleCommandSender extends CommandSender {
}
