// Stand-in for the Paper API: who sends commands and receives messages.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

/**
 * Sends commands and receives messages, as text or as components.
 */
public interface CommandSender extends Audience {

    /** Sends a message of legacy text. */
    void sendMessage(String message);

    /** Tells whether the sender holds the permission node. */
    boolean hasPermission(String permission);

    /** Returns the sender's name. */
    String getName();
}
