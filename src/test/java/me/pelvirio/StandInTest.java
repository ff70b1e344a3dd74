package me.pelvirio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInSender;

/**
 * Enables the plugin from the class path on the Paper stand-in, as the start loads it, in a new folder each test.
 */
abstract class StandInTest {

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

    /** Dispatches the line as the sender and returns the messages it got meanwhile, the logger's lines left out. */
    List<String> run(CommandSender sender, String line) {
        List<String> received = ((StandInSender) sender).getReceived();
        int before = received.size();
        server.dispatchCommand(sender, line);
        return received.subList(before, received.size()).stream()
                .filter(message -> !message.startsWith("\u001B")).collect(Collectors.toList());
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

    /** Returns configured text with its '&' codes as the plugin sends them. */
    static String coded(String text) {
        return text.replace('&', '§');
    }
}
