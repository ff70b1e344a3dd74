// Part of the Paper stand-in: a sender that prints and keeps what it receives.
package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.command.CommandSender;

/**
 * Prints each message it receives, text as it is and a component in MiniMessage form, which shows colours and click
 * links, and keeps it for the tests.
 */
public abstract class StandInSender implements CommandSender {

    private final List<String> received = new CopyOnWriteArrayList<>();
    private final String prefix;

    /** Makes a sender whose messages are printed behind the prefix. */
    protected StandInSender(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public void sendMessage(String message) {
        receive(message);
    }

    @Override
    public void sendMessage(Component message) {
        receive(MiniMessage.miniMessage().serialize(message));
    }

    /** Prints and keeps a message. */
    private void receive(String message) {
        received.add(message);
        System.out.println(prefix + message);
    }

    /** Returns the messages received so far, as printed without the prefix. */
    public List<String> getReceived() {
        return received;
    }
}
