package me.pelvirio.customcommands.utils;

import java.util.concurrent.Callable;

import org.bstats.charts.CustomChart;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * bStats metrics of the plugin, handed on to the bStats library
 */
public class Metrics {
    
    private final org.bstats.bukkit.Metrics metrics;
    
    /**
     * Start bStats for the plugin under its bStats plugin ID
     */
    public Metrics(JavaPlugin plugin, int pluginId, PluginLogger logger) {
        this.metrics = new org.bstats.bukkit.Metrics(plugin, pluginId);
        logger.debug("bStats metrics started for plugin ID " + pluginId);
    }
    
    /**
     * Add a chart that bStats evaluates each time it collects data
     */
    public void addCustomChart(CustomChart chart) {
        metrics.addCustomChart(chart);
    }
    
    /**
     * Stop the bStats submissions
     */
    public void shutdown() {
        metrics.shutdown();
    }
    
    /**
     * A chart of one number over time
     */
    public static class SingleLineChart extends org.bstats.charts.SingleLineChart {
        
        /**
         * Create the chart whose value the callable gives
         */
        public SingleLineChart(String chartId, Callable<Integer> callable) {
            super(chartId, callable);
        }
    }
}
