// Part of the Paper stand-in: a player who joined at the console, in the world "world" at a fixed spawn.
package standin;

import java.util.Set;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * A player holding the permission nodes given when it joined; its messages are printed behind its name.
 */
public class StandInPlayer extends StandInSender implements Player {

    private static final World WORLD = new World("world");
    private final String name;
    private final Set<String> permissions;
    private volatile boolean online = true;

    /** Makes an online player. */
    public StandInPlayer(String name, String... permissions) {
        super("[" + name + "] ");
        this.name = name;
        this.permissions = Set.of(permissions);
    }

    /** Takes the player offline. */
    public void quit() {
        online = false;
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Component displayName() {
        return Component.text(name);
    }

    @Override
    public World getWorld() {
        return WORLD;
    }

    @Override
    public Location getLocation() {
        return new Location(0.5, 64, 0.5);
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    /** The stand-in is Paper, not Folia, so no player has a region scheduler. */
    @Override
    public EntityScheduler getScheduler() {
        throw new UnsupportedOperationException("Folia's region schedulers are not part of the Paper stand-in");
    }
}
