// Stand-in for the Paper API: the static door to the one running server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Static access to the server that the start or a test has set.
 */
public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    /** Sets the running server; a later server replaces an earlier one. */
    public static void setServer(Server running) {
        server = running;
    }

    /** Returns the running server. */
    public static Server getServer() {
        return server;
    }

    /** Returns the console's sender. */
    public static ConsoleCommandSender getConsoleSender() {
        return server.getConsoleSender();
    }

    /** Returns the online player of that name, or null. */
    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }

    /** Returns the players online. */
    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    /** Returns the player limit. */
    public static int getMaxPlayers() {
        return server.getMaxPlayers();
    }

    /** Returns the main thread's scheduler. */
    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    /** Runs a command line as the sender. */
    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }

    /** Returns the server software's name. */
    public static String getName() {
        return server.getName();
    }

    /** Returns the server software's version. */
    public static String getVersion() {
        return server.getVersion();
    }

    /** Tells whether players are authenticated. */
    public static boolean getOnlineMode() {
        return server.getOnlineMode();
    }
}
