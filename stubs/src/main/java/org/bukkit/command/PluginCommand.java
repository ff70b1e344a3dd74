// Stand-in for the Paper API: a command owned by a plugin, run by its executor and completed by its tab completer.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * A plugin's command.
 */
public final class PluginCommand extends Command {

    private CommandExecutor executor;
    private TabCompleter completer;

    /** Makes a command of the plugin; not public, as on the server. */
    protected PluginCommand(String name, Plugin owner) {
        super(name);
    }

    /** Sets what runs the command. */
    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Sets what completes the command. */
    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    /** Runs the executor. */
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor != null && executor.onCommand(sender, this, label, args);
    }

    /** Asks the tab completer. */
    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer != null ? completer.onTabComplete(sender, this, alias, args) : new ArrayList<>();
    }
}
