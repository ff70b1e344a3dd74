// Part of the Paper stand-in: the main thread's queue of tasks.
package standin;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Tasks given from any thread, run in turn by the thread that stands for the server's main thread.
 */
public class StandInScheduler implements BukkitScheduler {

    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        tasks.add(task);
        return new BukkitTask() {
        };
    }

    /** Runs the next task, waiting for one up to the time given; false when none came. */
    public boolean runNext(long timeoutMillis) throws InterruptedException {
        Runnable task = tasks.poll(timeoutMillis, TimeUnit.MILLISECONDS);
        if (task == null) {
            return false;
        }
        // A task that throws is told, as the server does, and the main thread goes on.
        try {
            task.run();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return true;
    }
}
