// Stand-in for the Paper API: the server's commands by label, which dispatch and complete command lines.
package org.bukkit.command;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * The commands of the server by label.
 */
public class CommandMap {

    private final Map<String, Command> commands = new ConcurrentHashMap<>();

    /** Registers the command under its name, aliases and prefix:label; a label already taken keeps its first owner. */
    public boolean register(String fallbackPrefix, Command command) {
        String prefix = fallbackPrefix.toLowerCase(Locale.ROOT) + ":";
        boolean registered = commands.putIfAbsent(command.getName().toLowerCase(Locale.ROOT), command) == null;
        commands.put(prefix + command.getName().toLowerCase(Locale.ROOT), command);
        for (String alias : command.getAliases()) {
            commands.putIfAbsent(alias.toLowerCase(Locale.ROOT), command);
            commands.put(prefix + alias.toLowerCase(Locale.ROOT), command);
        }
        return registered;
    }

    /** Returns the command under the label, or null. */
    public Command getCommand(String label) {
        return commands.get(label.toLowerCase(Locale.ROOT));
    }

    /** Runs a command line for the sender; an unknown command is answered as the server answers it. */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        Command command = getCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = new String[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        command.execute(sender, parts[0], args);
        return true;
    }

    /** Returns the completions of a partly typed command line: labels, or the command's own. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        int space = commandLine.indexOf(' ');
        if (space < 0) {
            return commands.keySet().stream().filter(label -> label.startsWith(commandLine.toLowerCase(Locale.ROOT)))
                    .sorted().collect(Collectors.toList());
        }
        Command command = getCommand(commandLine.substring(0, space));
        // The limit -1 keeps a trailing empty argument: a line that ends in a space asks for the next one.
        return command == null ? List.of()
                : command.tabComplete(sender, commandLine.substring(0, space), commandLine.substring(space + 1).split(" ", -1));
    }
}
