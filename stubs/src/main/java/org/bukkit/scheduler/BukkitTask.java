// Stand-in for the Paper API: a task given to the scheduler.
package org.bukkit.scheduler;

/**
 * A task given to the scheduler.
 */
public interface BukkitTask {
}
