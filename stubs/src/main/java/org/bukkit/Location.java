// Stand-in for the Paper API: a point in a world.
package org.bukkit;

/**
 * A point in a world.
 */
public class Location {

    private final double x;
    private final double y;
    private final double z;

    /** Makes the point (x, y, z). */
    public Location(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Returns the x of the block that holds the point. */
    public int getBlockX() {
        return (int) Math.floor(x);
    }

    /** Returns the y of the block that holds the point. */
    public int getBlockY() {
        return (int) Math.floor(y);
    }

    /** Returns the z of the block that holds the point. */
    public int getBlockZ() {
        return (int) Math.floor(z);
    }
}
