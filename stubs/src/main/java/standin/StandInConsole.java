// Part of the Paper stand-in: the console, which holds every permission.
package standin;

import org.bukkit.command.ConsoleCommandSender;

/**
 * The server's console; its messages are printed as they are.
 */
public class StandInConsole extends StandInSender implements ConsoleCommandSender {

    /** Makes the console. */
    public StandInConsole() {
        super("");
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }
}
