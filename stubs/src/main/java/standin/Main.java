// Part of the Paper stand-in: the start. It loads the plugin jars of <folder>/plugins as the server does and takes
// console lines from standard input, a terminal or a pipe.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

/**
 * Runs the stand-in server. A plain line is a console command, with or without a leading "/"; besides, the lines
 * "@join NAME [PERMISSION...]", "@quit NAME", "@as NAME COMMAND", "@tab COMMAND", "@tabas NAME COMMAND" and "stop".
 */
public final class Main {

    private static volatile boolean running = true;

    private Main() {
    }

    /** Starts the server in the folder given, the working folder by default, and runs its main thread until stop. */
    public static void main(String[] args) throws InterruptedException {
        Server server = new Server(new File(args.length > 0 ? args[0] : "."));
        Bukkit.setServer(server);
        for (Plugin plugin : server.getPluginManager().loadPlugins()) {
            server.getPluginManager().enablePlugin(plugin);
        }
        Thread reader = new Thread(() -> read(server), "Console");
        reader.setDaemon(true);
        reader.start();
        while (running) {
            server.getScheduler().runNext(1000);
        }
    }

    /** Hands each console line to the main thread, in turn with the plugins' tasks; stop and the end of input stop. */
    private static void read(Server server) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
            String line;
            while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
                String typed = line.stripLeading();
                server.getScheduler().runTask(null, () -> console(server, typed));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        server.getScheduler().runTask(null, () -> stop(server));
    }

    /** Runs the tasks still coming, then disables the plugins and ends the main thread. */
    private static void stop(Server server) {
        try {
            // A plugin's own threads hand their tasks on a moment after a command returns; those run first.
            while (server.getScheduler().runNext(200)) {
                continue;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server.getPluginManager().disablePlugins();
        running = false;
    }

    /** Runs one console line. */
    private static void console(Server server, String line) {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] named = rest.split(" ", 2);
        CommandSender player = server.getPlayer(named[0]);
        switch (words[0]) {
            case "":
                return;
            case "@join":
                server.join(named[0], named.length > 1 ? named[1].trim().split(" +") : new String[0]);
                System.out.println(named[0] + " joined the game");
                return;
            case "@quit":
                server.quit(named[0]);
                System.out.println(named[0] + " left the game");
                return;
            case "@tab":
                System.out.println("Completions: " + server.getCommandMap().tabComplete(server.getConsoleSender(), command(rest)));
                return;
            case "@as":
            case "@tabas":
                if (player == null || named.length < 2) {
                    System.out.println("No player " + named[0] + " is online; " + words[0] + " takes NAME COMMAND");
                } else if (words[0].equals("@as")) {
                    server.dispatchCommand(player, command(named[1]));
                } else {
                    System.out.println("Completions: " + server.getCommandMap().tabComplete(player, command(named[1])));
                }
                return;
            default:
                server.dispatchCommand(server.getConsoleSender(), command(line));
        }
    }

    /** Returns a typed command line without its leading "/". */
    private static String command(String line) {
        return line.startsWith("/") ? line.substring(1) : line;
    }
}
