package me.pelvirio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInSender;

/**
 * Enables the plugin from the class path on the Paper stand-in, as the start loads it, in a new folder each test.
 */
abstract class StandInTest {

    /** Commands of each kind the jobs use; "broken" is no section, and GM and To are typed in lower case. */
    static final String CONFIG = """
            commands:
              broken: just text
              greet:
                alias: [hi]
                message: ['&aHello {args} / {arg:1} {arg:2} {arg:3}']
                commands: ['say {player} {args} {arg:1}']
                arguments: {whitelist-only: false}
              spawn:
                type: Player
                commands: ['me goes to spawn']
              pay:
                permission: cc.pay
                cooldown: 30
                arguments: {whitelist-only: false, player-args: [1], required-args: [0, 1], invalid-message: '&cUsage'}
                subcommands:
                  To:
                    arguments: {whitelist-only: false, player-args: [1], invalid-message: '&cUsage'}
              GM:
                cooldown: 30
                message: ['&aMode {arg:1}']
                arguments: {whitelist: [survival, creative], no-arguments: false, invalid-message: '&cPick a mode'}
              team:
                permission: cc.team
                type: Player
                subcommands:
                  join: {}
                  admin:
                    message: ['Admin {arg:1}']
                    arguments: {whitelist-only: false}
                    subcommands:
                      kick:
                        message: ['&aKick {arg:1}']
                        commands: ['kick {arg:1}']
                        arguments: {whitelist-only: false, player-args: [0]}
              link:
                message: ['&7See (the site)[<https://example.com>]&7!', '&7a )[< b >] (c']
            """;

    @TempDir
    File folder;
    Server server;
    Plugin plugin;

    /** Returns the plugin's folder. */
    File dataFolder() {
        return new File(folder, "plugins/CustomCommands");
    }

    /** Writes a file into the plugin's folder. */
    void write(String name, String text) throws IOException {
        File file = new File(dataFolder(), name);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    /** Enables the plugin; a config given is written as config.yml first. */
    void enable(String config) throws Exception {
        if (config != null) {
            write("config.yml", config);
        }
        server = new Server(folder);
        Bukkit.setServer(server);
        try (InputStream in = getClass().getResourceAsStream("/plugin.yml")) {
            plugin = server.getPluginManager().loadPlugin(new PluginDescriptionFile(in), getClass().getClassLoader());
        }
        server.getPluginManager().enablePlugin(plugin);
    }

    /** Disables the plugin. */
    @AfterEach
    void disable() {
        if (server != null) {
            server.getPluginManager().disablePlugins();
        }
    }

    /** Dispatches the line as the sender and returns the messages it got meanwhile. */
    List<String> run(CommandSender sender, String line) {
        int before = ((StandInSender) sender).getReceived().size();
        server.dispatchCommand(sender, line);
        return received(sender, before);
    }

    /** Returns the messages the sender got from the index on, the logger's coloured lines left out. */
    static List<String> received(CommandSender sender, int from) {
        List<String> all = ((StandInSender) sender).getReceived();
        return all.subList(from, all.size()).stream().filter(message -> !message.startsWith("\u001B")).collect(Collectors.toList());
    }

    /** Runs the main thread's tasks until the sender has dispatched the line, for five seconds at most. */
    void awaitDispatched(CommandSender sender, String line) throws InterruptedException {
        String entry = sender.getName() + " issued server command: /" + line;
        long deadline = System.currentTimeMillis() + 5000;
        while (!server.getDispatched().contains(entry) && System.currentTimeMillis() < deadline) {
            server.getScheduler().runNext(50);
        }
        assertTrue(server.getDispatched().contains(entry), entry + " in " + server.getDispatched());
    }

    /** Returns latest.log once it holds the text, waiting five seconds at most for the logger's thread. */
    String awaitLog(String text) throws Exception {
        Path log = new File(dataFolder(), "logs/latest.log").toPath();
        long deadline = System.currentTimeMillis() + 5000;
        String content = "";
        while (!content.contains(text) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            content = Files.exists(log) ? Files.readString(log) : "";
        }
        assertTrue(content.contains(text), text + " in " + content);
        return content;
    }

    /** Returns the console. */
    StandInSender console() {
        return (StandInSender) server.getConsoleSender();
    }

    /** Returns a message of the plugin's messages.yml as the plugin sends it. */
    String message(String key) {
        YamlConfiguration messages = YamlConfiguration.loadConfiguration(new File(dataFolder(), "messages.yml"));
        return coded(messages.getString(key).replace("{prefix}", messages.getString("prefix")));
    }

    /** Returns configured text with its '&' codes as the plugin sends them. */
    static String coded(String text) {
        return text.replace('&', '§');
    }
}
