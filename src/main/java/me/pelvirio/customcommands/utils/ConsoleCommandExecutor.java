/*
 * Runs a list of configured command strings for a sender after filling in player, server and
 * argument placeholders, then hands each finished command to the server's scheduler for dispatch.
 * The public overloads all lead to the five-argument method, supplying executeAs "Console",
 * arguments "" and args null as needed. Placeholder work happens on the future's thread, while
 * each dispatch is scheduled. Normally that goes through Bukkit's main-thread scheduler. When
 * Bukkit exposes getGlobalRegionScheduler, it goes through a region or entity scheduler reached by
 * reflection. getAvailableVariables lists the placeholder names for display.
 */
package me.pelvirio.customcommands.utils;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ConsoleCommandExecutor {
    
    private final PluginLogger logger;
    private final Plugin plugin;
    /**
     * Decided once at construction by probing for getGlobalRegionScheduler; it selects the
     * dispatch path for every command.
     */
    private final boolean isFolia;
    
    public ConsoleCommandExecutor(PluginLogger logger, Plugin plugin) {
        this.logger = logger;
        this.plugin = plugin;
        this.isFolia = checkFolia();
    }
    
    private boolean checkFolia() {
        try {
            Bukkit.class.getMethod("getGlobalRegionScheduler");
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
    
    public CompletableFuture<Void> executeConsoleCommands(CommandSender sender, List<String> commands) {
        return executeConsoleCommands(sender, commands, "Console");
    }
    
    public CompletableFuture<Void> executeConsoleCommands(CommandSender sender, List<String> commands, String executeAs, String arguments) {
        return executeConsoleCommands(sender, commands, executeAs, arguments, null);
    }
    
    /**
     * The returned future completes once every command has been substituted and scheduled, not
     * when the commands have run, and dispatch errors are logged rather than passed to it. A null
     * or empty list makes it complete at once without reading the sender.
     */
    public CompletableFuture<Void> executeConsoleCommands(CommandSender sender, List<String> commands, String executeAs, String arguments, String[] args) {
        return CompletableFuture.runAsync(() -> {
            if (commands == null || commands.isEmpty()) {
                return;
            }
            
            // A non-player sender gets fixed fallbacks: name and display name "Console", world
            // "world" and coordinates "0".
            String playerName = sender instanceof Player ? sender.getName() : "Console";
            String displayName = sender instanceof Player ? 
                LegacyComponentSerializer.legacySection().serialize(((Player) sender).displayName()) : "Console";
            String world = sender instanceof Player ? ((Player) sender).getWorld().getName() : "world";
            String x = sender instanceof Player ? String.valueOf(((Player) sender).getLocation().getBlockX()) : "0";
            String y = sender instanceof Player ? String.valueOf(((Player) sender).getLocation().getBlockY()) : "0";
            String z = sender instanceof Player ? String.valueOf(((Player) sender).getLocation().getBlockZ()) : "0";
            
            // The match ignores case, so "player" or "PLAYER" also count; a player run requested
            // for a non-player sender falls back to the console sender.
            boolean needsPlayer = "Player".equalsIgnoreCase(executeAs);
            CommandSender commandSender = needsPlayer && sender instanceof Player ? sender : Bukkit.getConsoleSender();
            
            for (String command : commands) {
                // Blank entries are skipped instead of being dispatched as empty commands.
                if (command == null || command.trim().isEmpty()) {
                    continue;
                }
                
                String safeArgs = arguments != null ? arguments : "";
                
                // Plain literal replacement in a fixed order; a placeholder that does not appear
                // in the command leaves it unchanged.
                String processedCommand = command
                    .replace("{player}", playerName)
                    .replace("{displayname}", displayName)
                    .replace("{world}", world)
                    .replace("{x}", x)
                    .replace("{y}", y)
                    .replace("{z}", z)
                    .replace("{online_players}", String.valueOf(Bukkit.getOnlinePlayers().size()))
                    .replace("{max_players}", String.valueOf(Bukkit.getMaxPlayers()));
                
                if (processedCommand.contains("{args}")) {
                    if (safeArgs == null) {
                        safeArgs = "";
                    }
                    // Caps the inserted argument text at 10000 characters, so a 12000-character
                    // string is cut to its first 10000.
                    if (safeArgs.length() > 10000) {
                        safeArgs = safeArgs.substring(0, 10000);
                    }
                    processedCommand = processedCommand.replace("{args}", safeArgs);
                }
                
                if (args != null) {
                    // Numbering is one-based. For args {"a","b"}, {arg:1} becomes "a" and {arg:2}
                    // becomes "b", a null entry becomes empty, and {arg:3} stays as literal text.
                    // The closing brace keeps {arg:1} from matching inside {arg:10}.
                    for (int i = 0; i < args.length; i++) {
                        String placeholder = "{arg:" + (i + 1) + "}";
                        String argValue = args[i] != null ? args[i] : "";
                        processedCommand = processedCommand.replace(placeholder, argValue);
                    }
                    
                    // {arg:0} is an alias for the first argument, so with args {"a","b"} it also
                    // becomes "a".
                    if (args.length > 0 && args[0] != null) {
                        processedCommand = processedCommand.replace("{arg:0}", args[0]);
                    }
                }
                
                final String finalCommand = processedCommand;
                
                if (isFolia) {
                    // Shared by both reflective scheduler paths, so dispatch and its success or
                    // failure logging are the same on each.
                    Runnable commandTask = () -> {
                        try {
                            Bukkit.dispatchCommand(commandSender, finalCommand);
                            String executorName = needsPlayer && sender instanceof Player ? playerName : "Console";
                            logger.debug("Executed " + (needsPlayer ? "player" : "console") + " command: " + finalCommand + " by: " + executorName);
                        } catch (Exception e) {
                            logger.error("Failed to execute " + (needsPlayer ? "player" : "console") + " command: " + finalCommand, e);
                        }
                    };
                    
                    if (needsPlayer && commandSender instanceof Player) {
                        // Run on the player's entity scheduler via reflection
                        try {
                            Player player = (Player) commandSender;
                            // The scheduler is taken from the player, so the task is tied to that
                            // entity rather than to the global region.
                            Object entityScheduler = player.getScheduler();
                            Class<?> consumerClass = Class.forName("java.util.function.Consumer");
                            // A dynamic proxy stands in for the Consumer the scheduler expects:
                            // only a call to accept runs the task, and every method returns null.
                            Object consumer = Proxy.newProxyInstance(
                                consumerClass.getClassLoader(),
                                new Class<?>[]{consumerClass},
                                (proxy, method, methodArgs) -> {
                                    if (method.getName().equals("accept")) {
                                        commandTask.run();
                                    }
                                    return null;
                                }
                            );
                            
                            Method runMethod = entityScheduler.getClass()
                                .getMethod("run", Plugin.class, consumerClass, Runnable.class);
                            
                            // Matches run(Plugin, Consumer, Runnable); the Runnable slot is passed
                            // as null.
                            runMethod.invoke(entityScheduler, plugin, consumer, null);
                        } catch (Exception e) {
                            logger.error("Failed to execute player command on Folia: " + e.getClass().getSimpleName() + " - " + e.getMessage(), e);
                        }
                    } else {
                        // Run on the global region scheduler via reflection
                        try {
                            Method getGlobalRegionSchedulerMethod = Bukkit.class.getMethod("getGlobalRegionScheduler");
                            Object scheduler = getGlobalRegionSchedulerMethod.invoke(null);
                            
                            Class<?> consumerClass = Class.forName("java.util.function.Consumer");
                            Object consumer = Proxy.newProxyInstance(
                                consumerClass.getClassLoader(),
                                new Class<?>[]{consumerClass},
                                (proxy, method, methodArgs) -> {
                                    if (method.getName().equals("accept")) {
                                        commandTask.run();
                                    }
                                    return null;
                                }
                            );
                            
                            // Looked up on the scheduler's runtime class with the two-parameter
                            // signature run(Plugin, Consumer).
                            Method runMethod = scheduler.getClass()
                                .getMethod("run", Plugin.class, consumerClass);
                            
                            runMethod.invoke(scheduler, plugin, consumer);
                        } catch (NoSuchMethodException e) {
                            logger.error("Folia API method not found: " + e.getMessage() + ". Please report this to the plugin author.", e);
                        } catch (Exception e) {
                            logger.error("Failed to execute command on Folia: " + e.getClass().getSimpleName() + " - " + e.getMessage(), e);
                        }
                    }
                } else {
                    // Without a region scheduler, dispatch is queued onto the main thread with
                    // runTask, because the surrounding loop runs off that thread.
                    Bukkit.getScheduler().runTask(plugin, () -> {
                        try {
                            Bukkit.dispatchCommand(commandSender, finalCommand);
                            String executorName = needsPlayer && sender instanceof Player ? playerName : "Console";
                            logger.debug("Executed " + (needsPlayer ? "player" : "console") + " command: " + finalCommand + " by: " + executorName);
                        } catch (Exception e) {
                            logger.error("Failed to execute " + (needsPlayer ? "player" : "console") + " command: " + finalCommand, e);
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Leaves arguments empty and args null, so {args} is replaced with nothing and {arg:N}
     * placeholders stay as literal text.
     */
    public CompletableFuture<Void> executeConsoleCommands(CommandSender sender, List<String> commands, String executeAs) {
        return executeConsoleCommands(sender, commands, executeAs, "");
    }
    
    /**
     * Returns a new array on each call; "{arg:N}" stands for the numbered form, and {arg:0} is
     * substituted even though it is not listed.
     */
    public static String[] getAvailableVariables() {
        return new String[]{
            "{player}",
            "{displayname}",
            "{world}",
            "{x}",
            "{y}",
            "{z}",
            "{online_players}",
            "{max_players}",
            "{args}",
            "{arg:1}",
            "{arg:2}",
            "{arg:3}",
            "{arg:4}",
            "{arg:5}",
            "{arg:N}"
        };
    }
}
