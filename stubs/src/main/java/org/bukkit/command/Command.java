// Stand-in for the Paper API: a command, with its name, aliases, description and permission.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/**
 * A command that the command map runs and completes.
 */
public abstract class Command {

    private final String name;
    private List<String> aliases = new ArrayList<>();
    private String description = "";
    private String permission;

    /** Makes a command of that name. */
    protected Command(String name) {
        this.name = name;
    }

    /** Runs the command for the sender, typed under the label. */
    public abstract boolean execute(CommandSender sender, String label, String[] args);

    /** Returns the completions of the last argument. */
    public abstract List<String> tabComplete(CommandSender sender, String alias, String[] args);

    /** Returns the command's name. */
    public String getName() {
        return name;
    }

    /** Returns the command's aliases. */
    public List<String> getAliases() {
        return aliases;
    }

    /** Sets the command's aliases. */
    public void setAliases(List<String> aliases) {
        this.aliases = new ArrayList<>(aliases);
    }

    /** Sets the command's description. */
    public void setDescription(String description) {
        this.description = description;
    }

    /** Sets the permission node the command is meant for. */
    public void setPermission(String permission) {
        this.permission = permission;
    }
}
