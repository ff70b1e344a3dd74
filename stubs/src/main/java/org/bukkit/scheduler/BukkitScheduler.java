// Stand-in for the Paper API: runs tasks on the server's main thread.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * The scheduler of the server's main thread.
 */
public interface BukkitScheduler {

    /** Runs the task on the main thread, in turn. */
    BukkitTask runTask(Plugin plugin, Runnable task);
}
