// Stand-in for the Paper API: the server, holding all of its state, for the start and the tests alike.
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

import standin.StandInConsole;
import standin.StandInPlayer;
import standin.StandInScheduler;

/**
 * The server: its folder, console, players, commands, plugins and main-thread tasks.
 */
public class Server {

    private final File folder;
    private final StandInConsole console = new StandInConsole();
    private final Map<String, StandInPlayer> players = new ConcurrentHashMap<>();
    private final CommandMap commandMap = new CommandMap();
    private final PluginManager pluginManager = new PluginManager(this);
    private final StandInScheduler scheduler = new StandInScheduler();
    private final List<String> dispatched = new CopyOnWriteArrayList<>();

    /** Makes a server that works in the folder, its plugins in plugins/ there. */
    public Server(File folder) {
        this.folder = folder;
    }

    /** Returns the folder the server works in. */
    public File getFolder() {
        return folder;
    }

    /** Returns the console's sender, which holds every permission. */
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** Returns the plugin manager. */
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Returns the plugin command under that label, or null. */
    public PluginCommand getPluginCommand(String name) {
        Command command = commandMap.getCommand(name);
        return command instanceof PluginCommand ? (PluginCommand) command : null;
    }

    /** Returns the command map. */
    public CommandMap getCommandMap() {
        return commandMap;
    }

    /** Prints and records the command line with its sender, then runs it through the command map. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String entry = sender.getName() + " issued server command: /" + commandLine;
        dispatched.add(entry);
        System.out.println(entry);
        return commandMap.dispatch(sender, commandLine);
    }

    /** Returns the lines dispatched so far, as printed. */
    public List<String> getDispatched() {
        return dispatched;
    }

    /** Returns the online player of that name, in any case, or null. */
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    /** Returns the players online. */
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    /** Returns the player limit. */
    public int getMaxPlayers() {
        return 20;
    }

    /** Returns the main thread's scheduler. */
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    /** Returns the server software's name. */
    public String getName() {
        return "Paper stand-in";
    }

    /** Returns the server software's version. */
    public String getVersion() {
        return "1.0";
    }

    /** Tells whether players are authenticated: the stand-in does not. */
    public boolean getOnlineMode() {
        return false;
    }

    /** Lets a player of that name join, holding the permission nodes given. */
    public StandInPlayer join(String name, String... permissions) {
        StandInPlayer player = new StandInPlayer(name, permissions);
        players.put(name.toLowerCase(Locale.ROOT), player);
        return player;
    }

    /** Lets the player of that name quit. */
    public void quit(String name) {
        StandInPlayer player = players.remove(name.toLowerCase(Locale.ROOT));
        if (player != null) {
            player.quit();
        }
    }
}
