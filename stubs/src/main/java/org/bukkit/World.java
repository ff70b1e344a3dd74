// Stand-in for the Paper API: a world, known by its name.
package org.bukkit;

/**
 * A world of the server.
 */
public class World {

    private final String name;

    /** Makes a world of that name. */
    public World(String name) {
        this.name = name;
    }

    /** Returns the world's name. */
    public String getName() {
        return name;
    }
}
