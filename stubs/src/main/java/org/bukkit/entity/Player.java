// Stand-in for the Paper API: a player on the server.
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/**
 * A player, who sends commands and receives messages.
 */
public interface Player extends CommandSender {

    /** Returns the name shown for the player. */
    Component displayName();

    /** Returns the world the player is in. */
    World getWorld();

    /** Returns where the player stands. */
    Location getLocation();

    /** Tells whether the player is still online. */
    boolean isOnline();

    /** Returns the scheduler of the player's region, which only Folia has. */
    EntityScheduler getScheduler();
}
